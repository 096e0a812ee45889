/*
 * Starts WebViewActivity through startWithTitle and checks two things: the WebView loads the URL
 * after ServerHost.rewrite, and the title bar shows the given title.
 */
package com.miredor.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.miredor.weather.utils.ServerHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsThePageItIsStartedWith() {
        String url = "https://www.app-agreement.example/legal/userAgreement.html";
        WebViewActivity.startWithTitle(RuntimeEnvironment.getApplication(), url, "用户协议");
        // The helper starts from the application context, so the intent is read back from the
        // application's shadow and used to build the activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertEquals(ServerHost.rewrite(url), shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
    }
}
