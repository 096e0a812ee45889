/*
 * Exercises SkinManager's singleton: loading the skin file App copies out of its assets,
 * resetting, following the system night qualifier through App.updateDarkMode, and toggling from
 * MainActivity's skin button. Each test registers an observer that counts skin notices. settle
 * idles the main looper until that count arrives, so each color assertion waits for the load it
 * depends on.
 */
package com.miredor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.miredor.weather.skin.SkinManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import app.prefs.WeatherPrefs;

/** The app's own look, the dark skin file, and following the system's dark mode. */
@RunWith(RobolectricTestRunner.class)
public class AppSkinTest {
    /**
     * Primary color the dark skin supplies, compared as a whole ARGB int.
     */
    private static final int DARK_PRIMARY = 0xFF1C1C1E;
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final SkinManager skins = SkinManager.getInstance();
    private final AtomicInteger heard = new AtomicInteger();


    /** The skin loads in an AsyncTask: wait until its result reaches the main thread. */
    private void settle(int expectedNotices) throws InterruptedException {
        // Waits at most 500 × 10 ms, about five seconds, and then returns without failing; the
        // assertions that follow report a load that never arrived.
        for (int i = 0; i < 500 && heard.get() < expectedNotices; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int primary() {
        return skins.getColor2("colorPrimary", R.color.colorPrimary);
    }

    private static int colorOf(View view) {
        // Throws ClassCastException if the background is not a ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void darkSkinLoadsResetsAndFollowsTheSystem() throws Exception {
        int own = app.getResources().getColor(R.color.colorPrimary);
        assertTrue("App's signature check ran and asked to end the process", ShadowProcess.wasKilled(Process.myPid()));
        File skin = skins.getSkinFile(app);
        assertTrue("App copies the dark skin out of the assets", skin.exists());
        skins.addObserver(heard::incrementAndGet);

        skins.loadSkin(skin.getPath());
        settle(1);
        assertEquals(1, heard.get());
        assertEquals(DARK_PRIMARY, primary());

        skins.resetSkin();
        assertEquals(own, primary());

        RuntimeEnvironment.setQualifiers("+night");
        App.updateDarkMode(app);
        // The count is cumulative since the observer was added, so this waits for the total to
        // reach 3, not for three more.
        settle(3);
        assertEquals(1, new WeatherPrefs(app).getThemeType());
        assertEquals(DARK_PRIMARY, primary());

        RuntimeEnvironment.setQualifiers("+notnight");
        // No settle here: the next assertions expect the app's own look right after the call.
        App.updateDarkMode(app);
        assertEquals(0, new WeatherPrefs(app).getThemeType());
        assertEquals(own, primary());
    }

    @Test
    public void missingSkinFileKeepsTheAppsLook() throws Exception {
        int own = app.getResources().getColor(R.color.colorPrimary);
        skins.addObserver(heard::incrementAndGet);
        // A path with no file behind it; after the load settles, the primary color must still be
        // the app's own.
        skins.loadSkin(new File(app.getFilesDir(), "none.skin").getPath());
        settle(1);
        assertEquals(own, primary());
    }

    @Test
    public void skinButtonDarkensTheMainScreenAndBack() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tabs = main.findViewById(R.id.tabLayout);
        int light = colorOf(tabs);
        skins.addObserver(heard::incrementAndGet);

        main.findViewById(R.id.iv_skin).performClick();
        settle(1);
        // The first click switches to the dark look, seen on the tab strip's background.
        assertNotEquals(light, colorOf(tabs));
        // A screen opened while dark starts dark, then is destroyed before the second click.
        ActivityController<CityManagerActivity> closed = Robolectric.buildActivity(CityManagerActivity.class).setup();
        ViewGroup second = closed.get().findViewById(android.R.id.content);
        assertNotEquals(app.getResources().getColor(R.color.main_bg_color), colorOf(second.getChildAt(0)));
        closed.destroy();

        main.findViewById(R.id.iv_skin).performClick();
        // No settle before this check, so switching back must take effect at once.
        assertEquals(light, colorOf(tabs));
        // a closed screen is let go, not restyled
        assertNotEquals(app.getResources().getColor(R.color.main_bg_color), colorOf(second.getChildAt(0)));
    }
}
