/*
 * Binds the configuration screen's views and click handlers for ButterKnife. The constructor looks
 * up five required views into the target's fields and gives four more views a debouncing click
 * listener, each forwarding to the target's single onClick. It keeps references to those four
 * views so that unbind can detach their listeners. Only the first call to unbind succeeds; a
 * second call throws.
 */
package com.miredor.weather.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.weather.R;

public class WeatherClockHourlyWidget4x3Configure_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind, which also marks the bindings as already cleared.
   */
  private WeatherClockHourlyWidget4x3Configure target;

  /**
   * Click-wired views are held in fields only so unbind can remove their listeners later.
   */
  private View closeView;

  private View confirmView;

  private View headerView;

  private View saveView;

  public WeatherClockHourlyWidget4x3Configure_ViewBinding(
      final WeatherClockHourlyWidget4x3Configure target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // string names the field in that error.
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.container_preview_bg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_font_color, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.hourly3x1_bg_alpha, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.hourly3x1_bg_alpha_progress, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_bg, "field 'bgRecyclerView'", RecyclerView.class);
    // All four listeners call the same onClick, so the target must tell the buttons apart by the
    // view it is passed.
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    closeView = view;
    // The debouncing listener suppresses rapid repeated clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header, "method 'onClick'");
    headerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.weather_save, "method 'onClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WeatherClockHourlyWidget4x3Configure target = this.target;
    // Reading target first lets a second unbind fail fast instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewBg = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    // Removing each listener drops the anonymous class's reference to the target.
    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    headerView.setOnClickListener(null);
    headerView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
