/*
 * Binds a WeatherClockDayWidget4x2Configure's view fields and click handlers to views found inside
 * a given source view, and later undoes that binding. The constructor looks up five required views
 * and assigns them to the target's fields. It then finds four buttons, keeps each in a field, and
 * routes their clicks through a debouncing listener to the target's single onClick method. unbind
 * may succeed only once; it clears the target's fields and the buttons' listeners.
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

public class WeatherClockDayWidget4x2Configure_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as already cleared.
   */
  private WeatherClockDayWidget4x2Configure target;

  private View view2131296376;

  private View view2131296291;

  private View view2131296665;

  private View view2131297141;

  public WeatherClockDayWidget4x2Configure_ViewBinding(final WeatherClockDayWidget4x2Configure target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // mismatch fails here at construction.
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.previewBg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.bg_alpha_seekBar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progressText, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.closeButton, "method 'onClick'");
    // Kept so unbind can detach this button's listener.
    view2131296376 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four buttons call this same method, so onClick must tell them apart by the view it
        // receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirmButton, "method 'onClick'");
    view2131296291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.optionButton, "method 'onClick'");
    view2131296665 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.saveButton, "method 'onClick'");
    view2131297141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WeatherClockDayWidget4x2Configure target = this.target;
    // A second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewBg = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    // Removing the listeners drops the anonymous classes' references to target from the view tree.
    view2131296376.setOnClickListener(null);
    view2131296376 = null;
    view2131296291.setOnClickListener(null);
    view2131296291 = null;
    view2131296665.setOnClickListener(null);
    view2131296665 = null;
    view2131297141.setOnClickListener(null);
    view2131297141 = null;
  }
}
