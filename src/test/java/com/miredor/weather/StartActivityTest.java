/*
 * Drives StartActivity under Robolectric against a WeatherServer started once for the class. On a
 * first launch an agreement dialog appears, and each of its buttons is checked for the screen it
 * opens and the WeatherPrefs flags it leaves. A later launch skips the dialog and opens
 * MainActivity after a delay. Accepting sends a config request off the main thread, so
 * awaitNextActivity alternates draining the main looper with real sleeps; the other cases need
 * only the looper.
 */
package com.miredor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.WeatherPrefs;
import stubserver.WeatherServer;

/** The launcher, first run (agreement) and later runs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * The server is shared by every test in the class, so it starts once before any activity sends
     * a request.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    /** Lets the main looper and the config request's thread run until the activity starts another. */
    static Intent awaitNextActivity(android.app.Activity activity) throws InterruptedException {
        // Runs up to 100 rounds with a 50 ms real sleep in each, about five seconds of wall time,
        // then returns null. Idling the looper alone would not wait for the request's thread.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void firstRunAcceptSendsTheConfigRequestAndOpensMain() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing starts while the dialog is up; the next screen waits for the user's choice.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Set to -1 before the click, so the later check for 5 can only pass if the accept flow
        // writes the counter.
        App.counter = -1;
        dialog.findViewById(R.id.dialog_ok).performClick();
        Intent next = awaitNextActivity(activity);

        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The stand-in's preps for the manifest's channel (stubs/data/config.json "default").
        assertEquals(5, App.counter);
        // Accepting clears the agreement flag, so the next launch takes the later-run path.
        assertFalse(new WeatherPrefs(activity).isShowAgreement());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunDeclineFinishes() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Declining leaves the flag set, so the dialog comes back on the next launch.
        assertTrue(new WeatherPrefs(activity).isShowAgreement());
    }

    @Test
    public void samsungDeclineOffersTheVisitorMode() {
        // This changes the installed package's channel meta-data before the activity is built, so
        // StartActivity reads the new value. With that channel, cancel opens a second dialog
        // instead of finishing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.miredor.weather")
                .applicationInfo.metaData.putString("BaiduMobAd_CHANNEL", "samsung");
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertFalse(activity.isFinishing());

        // getLatestDialog now returns the second dialog, the one holding the visitor button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tourist).performClick();
        WeatherPrefs prefs = new WeatherPrefs(activity);
        assertTrue(prefs.isVisitorMode());
        assertFalse(prefs.isShowAgreement());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("location_fail", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterRunOpensMainAfterTheDelayWithTheExtras() {
        // Clearing the agreement flag first makes StartActivity skip the dialog.
        new WeatherPrefs(RuntimeEnvironment.getApplication()).setShowAgreement(false);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)
                .putExtra("from_widget_in", true).putExtra("cityid", "39").putExtra("beTriggered", true);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // Nothing has started at 700 ms of looper time, but something has by 800 ms, so the launch
        // delay lies between the two. Moving it past either end fails one of the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launcher copies these three extras from its own intent onto MainActivity's.
        assertTrue(next.getBooleanExtra("from_widget_in", false));
        assertEquals("39", next.getStringExtra("cityid"));
        assertTrue(next.getBooleanExtra("beTriggered", false));
        // No city is cached yet, so MainActivity is told that location has not given one.
        assertTrue(next.getBooleanExtra("location_fail", false));
    }
}
