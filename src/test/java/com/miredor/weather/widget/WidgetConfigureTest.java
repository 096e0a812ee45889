/*
 * Drives widget configuration screens under Robolectric by clicking children of their EcoGallery
 * and draining the main looper after each click. The first check places a widget through the
 * shadow AppWidgetManager and opens its configure screen twice with the same intent: backing out
 * must cancel and leave the preferences unchanged, while the discard_btn click must finish with
 * RESULT_OK, hand back the widget id and store the chosen position. The second opens the two-city
 * screen with a setting extra and no widget id, and expects a stored choice, a still-cancelled
 * result and an update broadcast.
 */
package com.miredor.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.miredor.weather.R;
import com.miredor.weather.view.ecogallery.EcoGallery;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigureTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both tests read their expectations from this preferences file, so the configure screens must
     * write their background choices under these keys.
     */
    private final SharedPreferences widgetPrefs = context.getSharedPreferences("widgetPre", Context.MODE_PRIVATE);

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void choose(Activity screen, int galleryId, int position) {
        ((EcoGallery) screen.findViewById(galleryId)).getChildAt(position).performClick();
        // Idling the main looper runs whatever the click posted, so saved choices and results are
        // in place before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void placedWidgetSavesTheChosenBackgroundOrCancelsOnBack() {
        int widgetId = shadowOf(AppWidgetManager.getInstance(context)).createWidget(WeatherBigClockWidget4x2.class, R.layout.weather_widget_clock_4x2);
        Intent placed = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The snapshot is taken before any screen opens, so the equality check after backing out
        // shows that selecting a style alone wrote nothing.
        Map<String, ?> before = widgetPrefs.getAll();
        WeatherBigClockWidget4x2Configure backedOut = open(WeatherBigClockWidget4x2Configure.class, placed);
        choose(backedOut, R.id.style_gallery, 1);
        backedOut.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backedOut).getResultCode());
        assertEquals(before, widgetPrefs.getAll());

        WeatherBigClockWidget4x2Configure screen = open(WeatherBigClockWidget4x2Configure.class, placed);
        choose(screen, R.id.style_gallery, 1);
        screen.findViewById(R.id.discard_btn).performClick();
        ShadowActivity result = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(widgetId, result.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // Gallery position 1 was clicked, so a stored 1 shows the clicked index is saved as it is.
        assertEquals(1, widgetPrefs.getInt("weather_widget_clock_4x2_bg", -1));
    }

    @Test
    public void twoCityScreenFromTheGalleryTellsThePlacedWidgetsInsteadOfAHostResult() {
        WeatherTwoCityWidget4x2Configure screen = open(WeatherTwoCityWidget4x2Configure.class, new Intent().putExtra("setting", true));
        choose(screen, R.id.theme_choose_gallery, 2);
        screen.findViewById(R.id.tree_life).performClick();
        assertEquals(2, widgetPrefs.getInt("weather_widget_4x2_two_city_bg", -1));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.miredor.weather.widget.update".equals(sent.getAction())));
    }
}
