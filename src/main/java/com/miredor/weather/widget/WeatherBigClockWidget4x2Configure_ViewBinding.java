/*
 * Binds a WeatherBigClockWidget4x2Configure screen to its layout. The constructor looks up five
 * required views from the source view and stores them in the target's fields. It then gives four
 * more views debouncing click listeners that all forward to the target's one onClick method. Those
 * four views are kept here so that unbind can detach their listeners later. unbind clears the
 * fields and listeners, and a second call throws.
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

public class WeatherBigClockWidget4x2Configure_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null value means the bindings are already
   * cleared.
   */
  private WeatherBigClockWidget4x2Configure target;

  private View viewBack;

  private View viewBtnAdd;

  private View viewOptions;

  private View viewSaveImage;

  public WeatherBigClockWidget4x2Configure_ViewBinding(final WeatherBigClockWidget4x2Configure target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type, so the
    // layout must hold each id with the matching widget class.
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.previewBg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recycler_view, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.bg_alpha_seekbar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recycler_view, "field 'bgRecyclerView'", RecyclerView.class);
    // All four listeners call the same onClick, so any per-button behaviour depends on the view
    // passed in.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    // DebouncingOnClickListener filters rapid repeated clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onClick'");
    viewBtnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.options, "method 'onClick'");
    viewOptions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_image, "method 'onClick'");
    viewSaveImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WeatherBigClockWidget4x2Configure target = this.target;
    // The field is copied to a local before it is nulled, so the rest of the method can still
    // clear the target's fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewBg = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    // Removing each listener drops the anonymous listener's reference to the target.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;
    viewOptions.setOnClickListener(null);
    viewOptions = null;
    viewSaveImage.setOnClickListener(null);
    viewSaveImage = null;
  }
}
