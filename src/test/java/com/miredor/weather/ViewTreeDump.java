/*
 * Reads the activity class, city ids and PNG path from system properties, then works in a fixed
 * order. It starts the WeatherServer, gives the device its id, fetches each city synchronously and
 * builds the activity. It then follows up to three screen changes, lets late work settle, lays the
 * window out at a fixed size and prints it. Each hop builds the next activity from the intent the
 * last one started, so it gets the extras that intent carries. Output goes to standard out, one
 * view per line, indented by depth.
 */
package com.miredor.weather;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.miredor.weather.entities.CityFetchTask;
import com.miredor.weather.entities.WeatherInfo2;
import stubserver.WeatherServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test (surefire's name patterns skip it): {@link Run} runs it through JUnitCore to "start" an
 * activity under Robolectric, print its view tree and optionally save a PNG. It starts the stand-in
 * server first and caches the cities that run.cities names (comma separated ids, fetched from it as
 * the app does); then it follows the screens the activity opens (agreeing to the first-run privacy
 * dialog, waiting out the launcher's delay) and shows the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewTreeDump {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        String name = System.getProperty("run.activity", "com.miredor.weather.StartActivity");
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        System.out.println("stand-in server: " + WeatherServer.start());
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "5e1f7c9a3b2d4e60");
        // Splitting an empty property gives one empty string, which the trim check skips, so by
        // default no city is fetched.
        for (String cityId : System.getProperty("run.cities", "").split(",")) {
            if (!cityId.trim().isEmpty()) {
                CityFetchTask task = new CityFetchTask(RuntimeEnvironment.getApplication(), new CityFetchTask.CityFetchListener() {
                    @Override
                    public void onResult(Boolean success, WeatherInfo2 model) {
                        System.out.println("cached city " + model.getCityId() + " " + model.getCityName() + ": " + success);
                    }
                });
                task.execute("", "", cityId.trim(), false);
                // get blocks until the background work ends. The idle that follows lets the result
                // callback run on the main looper before the next city is fetched.
                task.get();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // At most three hops. Each round first agrees to a first-run dialog if one with an OK
        // button is showing, then waits for a started activity.
        for (int hop = 0; hop < 3; hop++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_ok) != null) {
                System.out.println("first run: agreeing to the privacy dialog");
                dialog.findViewById(R.id.dialog_ok).performClick();
            }
            Intent next = null;
            // Up to 100 rounds, each advancing the looper clock 50 ms and sleeping 20 ms of real
            // time. This lets a posted delay pass and gives background requests time to return.
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                next = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(20);
            }
            // A started activity counts as a hop only when the current one is finishing. One that
            // opens a screen but stays open is the one shown.
            if (next == null || !activity.isFinishing()) {
                break;
            }
            System.out.println(activity.getClass().getSimpleName() + " -> " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        }
        // About one second of real time, drained in 40 steps, for work the last screen started in
        // the background.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        View root = activity.getWindow().getDecorView();
        // 720 by 1280 pixels is the configured 360 by 640 dp at xhdpi's density of 2.
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        print(root, 0);
        String png = System.getProperty("run.png");
        if (png != null && !png.isEmpty()) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // getAbsoluteFile makes getParentFile non-null even for a bare file name, so mkdirs
            // always has a folder to work on.
            File out = new File(png).getAbsoluteFile();
            out.getParentFile().mkdirs();
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screenshot: " + out);
        }
    }

    /**
     * Prints one line per view, indented two spaces per level. Each line has the class name, the
     * id's resource entry name and hex value, a TextView's text in quotes, and a [gone] or
     * [invisible] mark. It then recurses into the children in order.
     */
    private static void print(View v, int depth) {
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" @").append(v.getResources().getResourceEntryName(v.getId()))
                        .append(String.format(" (0x%08x)", v.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(String.format(" (0x%08x)", v.getId()));
            }
        }
        if (v instanceof TextView) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.getVisibility() != View.VISIBLE) {
            line.append(v.getVisibility() == View.GONE ? " [gone]" : " [invisible]");
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), depth + 1);
            }
        }
    }
}
