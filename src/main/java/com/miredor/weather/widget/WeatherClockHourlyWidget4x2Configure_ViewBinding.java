/*
 * Binds the views of a widget configuration screen to fields of its target and sends clicks from
 * four buttons to the target's single onClick handler. The constructor looks up each view by id
 * inside the source view. If an id is missing, it throws an exception that names the field or
 * method being bound. unbind must then be called exactly once to drop the field references and
 * detach the listeners.
 */
package com.miredor.weather.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WeatherClockHourlyWidget4x2Configure_ViewBinding implements Unbinder {
  private WeatherClockHourlyWidget4x2Configure target;

  private View backView;

  private View confirmView;

  private View optionView;

  private View clearCacheView;

  /**
   * Five views are written straight into the target's fields. The four clickable views are also
   * kept in fields here so that unbind can later remove their listeners.
   */
  public WeatherClockHourlyWidget4x2Configure_ViewBinding(final WeatherClockHourlyWidget4x2Configure target,
      View source) {
    this.target = target;

    View view;
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recyclerview, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.bg_alpha, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.alpha_text, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_color_recyclerview, "field 'bgRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    // The debouncing listener forwards the click to doClick. Because all four buttons share one
    // onClick, the target must tell them apart from the View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.option, "method 'onClick'");
    optionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_cache, "method 'onClick'");
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WeatherClockHourlyWidget4x2Configure target = this.target;
    // A second call to unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewBg = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    // Clearing each listener releases the anonymous class that holds the target, so a view that
    // outlives the screen no longer keeps the target reachable.
    backView.setOnClickListener(null);
    backView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    optionView.setOnClickListener(null);
    optionView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
  }
}
