/*
 * Binds three fields of WeatherDetailFragment to views by id. The constructor finds the wind text,
 * wind direction and scroll view in the given root and throws if any is missing or of the wrong
 * type. unbind nulls those fields, and a second unbind throws IllegalStateException.
 */
package com.miredor.weather.fragment;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miredor.weather.R;

public class WeatherDetailFragment_ViewBinding implements Unbinder {
  private WeatherDetailFragment target;

  public WeatherDetailFragment_ViewBinding(WeatherDetailFragment target, View source) {
    this.target = target;

    target.windText = Utils.findRequiredViewAsType(source, R.id.wind_text, "field 'windText'", TextView.class);
    target.windDirection = Utils.findRequiredViewAsType(source, R.id.wind_direction, "field 'windDirection'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    WeatherDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.windText = null;
    target.windDirection = null;
    target.scrollView = null;
  }
}
