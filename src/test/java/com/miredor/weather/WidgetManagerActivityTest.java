/*
 * Places one 4x2 widget through the AppWidgetManager shadow, then opens WidgetManagerActivity. It
 * checks that the widget's row is active and that tapping it opens WeatherWidget4x2Configure with
 * setting true.
 */
package com.miredor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.widget.WeatherWidget4x2;
import com.miredor.weather.widget.WeatherWidget4x2Configure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget gallery opens the configure screen of a placed widget. */
@RunWith(RobolectricTestRunner.class)
public class WidgetManagerActivityTest {

    @Test
    public void placedWidgetOpensItsConfigureScreen() {
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(WeatherWidget4x2.class, R.layout.widget4x2);
        WidgetManagerActivity gallery = Robolectric.buildActivity(WidgetManagerActivity.class).setup().get();
        // The row is found by its widget class rather than a fixed index, so the gallery's order
        // does not matter.
        int row = 0;
        while (gallery.widgetList.get(row).activityClass != WeatherWidget4x2.class) {
            row++;
        }
        assertTrue(gallery.widgetList.get(row).active);
        // The holder is made and bound by hand, so the click reaches whatever the adapter binds
        // for that row without waiting for layout.
        RecyclerView.ViewHolder holder = gallery.widgetAdapter.onCreateViewHolder(gallery.recyclerView, 0);
        gallery.widgetAdapter.onBindViewHolder(holder, row);
        holder.itemView.performClick();

        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(WeatherWidget4x2Configure.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("setting", false));
    }
}
