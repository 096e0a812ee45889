/*
 * Connects MainActivity's tab bar fields to views in the given source. The constructor fills the
 * tab layout plus one icon and one text view for each of the four tabs: weather, 15-day, calendar
 * and record. unbind nulls those same nine fields, so they must not be used afterwards.
 */
package com.miredor.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each required lookup throws if its id is absent from the source or is not of the stated
    // class, so a layout change shows up at bind time.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", LinearLayout.class);
    target.tabWeatherIcon = Utils.findRequiredViewAsType(source, R.id.tab_weather_icon, "field 'tabWeatherIcon'", ImageView.class);
    target.tabWeather15dayIcon = Utils.findRequiredViewAsType(source, R.id.tab_weather15day_icon, "field 'tabWeather15dayIcon'", ImageView.class);
    target.tabCalendarIcon = Utils.findRequiredViewAsType(source, R.id.tab_calendar_icon, "field 'tabCalendarIcon'", ImageView.class);
    target.tabRecordIcon = Utils.findRequiredViewAsType(source, R.id.tab_record_icon, "field 'tabRecordIcon'", ImageView.class);
    target.tabWeatherText = Utils.findRequiredViewAsType(source, R.id.tab_weather_text, "field 'tabWeatherText'", TextView.class);
    target.tabWeather15dayText = Utils.findRequiredViewAsType(source, R.id.tab_weather15day_text, "field 'tabWeather15dayText'", TextView.class);
    target.tabCalendarText = Utils.findRequiredViewAsType(source, R.id.tab_calendar_text, "field 'tabCalendarText'", TextView.class);
    target.tabRecordText = Utils.findRequiredViewAsType(source, R.id.tab_record_text, "field 'tabRecordText'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.tabWeatherIcon = null;
    target.tabWeather15dayIcon = null;
    target.tabCalendarIcon = null;
    target.tabRecordIcon = null;
    target.tabWeatherText = null;
    target.tabWeather15dayText = null;
    target.tabCalendarText = null;
    target.tabRecordText = null;
  }
}
