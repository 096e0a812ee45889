/*
 * Checks the update download: the confirm button of UpdateDialog starts a service intent carrying
 * the apk URL. DownLoadService runs that intent under a German locale and finally starts the
 * install view. The file on disk is then found by the name formed from a digest of the URL and
 * today's date, and it is opened as a zip. The default locale is restored in finally so later
 * tests are not affected.
 */
package com.miredor.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.miredor.weather.R;
import com.miredor.weather.UpdateDialog;
import com.miredor.weather.utils.HashUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipFile;

import stubserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    /** The update dialog's confirm starts the download of its apkUrl. */
    @Test
    public void downloadsTheApkAndAsksToInstallIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = WeatherServer.baseUrl() + "/download/weather-2.1.0.apk";
        UpdateDialog dialog = Robolectric.buildActivity(UpdateDialog.class,
                new Intent(app, UpdateDialog.class).putExtra("apkUrl", url).putExtra("updateLog", "新版本")).setup().get();
        dialog.findViewById(R.id.update_bt).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(url, download.getStringExtra("downloadUrl"));
        Locale locale = Locale.getDefault();
        // a decimal comma in the size text ("3,00M") does not fail the download
        Locale.setDefault(Locale.GERMANY);
        Intent install = null;
        try {
            // Runs the service's start command with flags 0 and start id 1, as the system would
            // for a first start.
            Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
            // Polls up to 100 times at 100 ms, about 10 seconds, for the install activity started
            // once the download ends.
            for (int i = 0; i < 100 && install == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            Locale.setDefault(locale);
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The file name joins a digest of the URL's UTF-8 bytes, a fixed separator, today's date
        // formatted with the CHINA locale, and ".apk".
        String name = HashUtils.digest(url.getBytes(StandardCharsets.UTF_8)) + "$#&"
                + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + ".apk";
        File apk = new File(DownLoadManagerService.getDownloadDir(app), name);
        try (ZipFile zip = new ZipFile(apk)) {
            // 3145728 is 3 × 1024 × 1024, the 3M size whose text is written with a decimal comma
            // under the German locale.
            assertEquals(3145728, zip.getEntry("classes.dex").getSize());
        }
    }
}
