/*
 * Connects the four clickable views of the inflated layout to WeatherViewPager.OnClick and
 * detaches them on unbind. The constructor looks up each view by id, failing if one is absent, and
 * keeps it in a field so unbind can remove its listener.
 */
package com.miredor.weather.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.weather.R;

public class WeatherViewPager_ViewBinding implements Unbinder {
  private WeatherViewPager target;

  private View summaryView;

  private View addCityView;

  private View skinView;

  private View ilView;

  public WeatherViewPager_ViewBinding(final WeatherViewPager target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_summary, "method 'OnClick'");
    summaryView = view;
    // Each listener is a DebouncingOnClickListener, which ignores clicks that come too close
    // together and forwards the rest to OnClick with the clicked view, so OnClick can tell the
    // views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_city, "method 'OnClick'");
    addCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_skin, "method 'OnClick'");
    skinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_il, "method 'OnClick'");
    ilView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws instead of passing silently; clearing target and each view reference
    // afterwards lets them be released.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    summaryView.setOnClickListener(null);
    summaryView = null;
    addCityView.setOnClickListener(null);
    addCityView = null;
    skinView.setOnClickListener(null);
    skinView = null;
    ilView.setOnClickListener(null);
    ilView = null;
  }
}
