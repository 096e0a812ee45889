/*
 * Checks the update button on MyFragment, which is built here as an activity, against the latest
 * version the WeatherServer reports. checkUpdate clicks the button and returns the text of the
 * first toast shown. By default the server's data reports a later version; the second test serves
 * an appupdate.json with the app's own version instead.
 */
package com.miredor.weather.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miredor.weather.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.WeatherServer;

/** The me page's update check against the stand-in's latest version (the app is version 1). */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    /**
     * Runs after every test, even a failing one, so the next test reads the server's bundled data
     * again.
     */
    @After
    public void bundledData() {
        System.clearProperty("stubserver.data");
    }

    private String checkUpdate() throws Exception {
        MyFragment page = Robolectric.buildActivity(MyFragment.class).setup().get();
        page.findViewById(R.id.update).performClick();
        // Polls up to 100 times at 100 ms, about 10 seconds, idling the main looper so the
        // answer's toast can be posted.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aLaterVersionOnTheServerIsReported() throws Exception {
        assertEquals("发现新版本", checkUpdate());
    }

    @Test
    public void theSameVersionIsNoUpdate() throws Exception {
        Path data = Files.createTempDirectory("stubdata");
        // versionCode 1 matches the app's own version, so no update is found.
        Files.write(data.resolve("appupdate.json"), "{\"com.miredor.weather\": {\"versionCode\": 1}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubserver.data", data.toString());
        assertEquals("已是最新版本", checkUpdate());
    }
}
