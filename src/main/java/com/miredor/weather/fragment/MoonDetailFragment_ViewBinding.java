/*
 * Binds each view field of MoonDetailFragment to the view with the matching id under the given
 * root, and routes clicks on moon_text_layout to the fragment's onClick. ButterKnife's required
 * lookups throw when a view is missing or has the wrong type. unbind reverses the work by nulling
 * the fields and removing the click listener, and it may run only once per binding.
 */
package com.miredor.weather.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.weather.R;
import com.miredor.weather.view.LunarPhaseView;

public class MoonDetailFragment_ViewBinding implements Unbinder {
  private MoonDetailFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View onClickView;

  public MoonDetailFragment_ViewBinding(final MoonDetailFragment target, View source) {
    this.target = target;

    View view;
    target.moonText = Utils.findRequiredViewAsType(source, R.id.moon_text, "field 'moonText'", TextView.class);
    target.moonRatioText = Utils.findRequiredViewAsType(source, R.id.moon_ratio_text, "field 'moonRatioText'", TextView.class);
    target.moonTimeText = Utils.findRequiredViewAsType(source, R.id.moon_time_text, "field 'moonTimeText'", TextView.class);
    target.moonsetText = Utils.findRequiredViewAsType(source, R.id.moon_set_text, "field 'moonsetText'", TextView.class);
    target.moonriseText = Utils.findRequiredViewAsType(source, R.id.moon_rise_text, "field 'moonriseText'", TextView.class);
    target.nextFullMoonText = Utils.findRequiredViewAsType(source, R.id.next_full_moon_text, "field 'nextFullMoonText'", TextView.class);
    target.nextNewMoonText = Utils.findRequiredViewAsType(source, R.id.next_new_moon_text, "field 'nextNewMoonText'", TextView.class);
    target.earthDistanceText = Utils.findRequiredViewAsType(source, R.id.earth_distance_text, "field 'earthDistanceText'", TextView.class);
    target.azimuthElevationText = Utils.findRequiredViewAsType(source, R.id.azimuth_elevation_text, "field 'azimuthElevationText'", TextView.class);
    target.lunarPhaseView = Utils.findRequiredViewAsType(source, R.id.lunar_phase_view, "field 'lunarPhaseView'", LunarPhaseView.class);
    target.moonriseDayTip = Utils.findRequiredViewAsType(source, R.id.moon_rise_next_day_tip, "field 'moonriseDayTip'", TextView.class);
    target.moonsetDayTip = Utils.findRequiredViewAsType(source, R.id.moon_set_next_day_tip, "field 'moonsetDayTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.moon_text_layout, "method 'onClick'");
    onClickView = view;
    // The debouncing listener ignores a tap that arrives before the previous tap has been handled,
    // so quick repeat taps do not open a second dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MoonDetailFragment target = this.target;
    // target is cleared on the first call, so a second call to unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the fragment holding no references to views from the layout after
    // unbinding.
    target.moonText = null;
    target.moonRatioText = null;
    target.moonTimeText = null;
    target.moonsetText = null;
    target.moonriseText = null;
    target.nextFullMoonText = null;
    target.nextNewMoonText = null;
    target.earthDistanceText = null;
    target.azimuthElevationText = null;
    target.lunarPhaseView = null;
    target.moonriseDayTip = null;
    target.moonsetDayTip = null;

    onClickView.setOnClickListener(null);
    onClickView = null;
  }
}
