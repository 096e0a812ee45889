/*
 * start and startWithTitle put the URL and the title into the Intent. onCreate reads them, enables
 * JavaScript and loads the URL after passing it through ServerHost.rewrite. When no title was
 * given, the title bar takes the page's own title each time a page finishes loading. Back walks
 * the WebView history before closing the screen.
 */
package com.miredor.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.miredor.weather.utils.ServerHost;

/**
 * The app's page screen: loads the URL it is given (extra "url" or "KEY_URL") in a WebView, with the
 * page's title (extra "KEY_TITLE", else the page's own) and a back button.
 */
public class WebViewActivity extends AppCompatActivity {
    private WebView webView;
    private TextView titleView;

    public static void start(Context context, String url) {
        startWithTitle(context, url, null);
    }

    public static void startWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("KEY_TITLE", title);
        // Android needs NEW_TASK to start an activity from a context that is not an Activity, such
        // as a service or the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        titleView = findViewById(R.id.title_text);
        findViewById(R.id.back_button_layout).setOnClickListener(v -> onBackPressed());
        Intent intent = getIntent();
        // "url" wins whenever the key exists, even with a null value, which start always puts in;
        // only an Intent without "url" falls back to "KEY_URL".
        String url = intent.hasExtra("url") ? intent.getStringExtra("url") : intent.getStringExtra("KEY_URL");
        final String title = intent.getStringExtra("KEY_TITLE");
        titleView.setText(title);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loaded) {
                // The title is fixed at creation, so with no title given every later page in the
                // same WebView also replaces the bar text.
                if (TextUtils.isEmpty(title)) {
                    titleView.setText(view.getTitle());
                }
            }
        });
        // With a null or empty URL nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(ServerHost.rewrite(url));
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
