/*
 * Connects VoiceAlertFullScreen's annotated view fields and its click handler to the views of an
 * inflated layout, and clears them again. The constructor looks up each required view by id and
 * assigns it to the target field, and it routes both the snooze and dismiss buttons to
 * target.onClick. unbind reverses this: it nulls every field and removes both listeners. unbind
 * may be called only once.
 */
package com.miredor.weather.voice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.weather.R;

public class VoiceAlertFullScreen_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can null the fields. It is set to null on unbind to mark the bindings as
   * cleared.
   */
  private VoiceAlertFullScreen target;

  /**
   * The button views are kept only so unbind can detach their listeners.
   */
  private View snoozeView;

  private View dismissView;

  public VoiceAlertFullScreen_ViewBinding(final VoiceAlertFullScreen target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error reported when the view is missing or has the
    // wrong type, so a layout without one of these ids fails here.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.currCity = Utils.findRequiredViewAsType(source, R.id.currCity, "field 'currCity'", TextView.class);
    target.currTemp = Utils.findRequiredViewAsType(source, R.id.currTemp, "field 'currTemp'", TextView.class);
    target.currWind = Utils.findRequiredViewAsType(source, R.id.currWind, "field 'currWind'", TextView.class);
    target.currCond = Utils.findRequiredViewAsType(source, R.id.currCond, "field 'currCond'", TextView.class);
    target.currAqi = Utils.findRequiredViewAsType(source, R.id.currAqi, "field 'currAqi'", TextView.class);
    target.dayTemp = Utils.findRequiredViewAsType(source, R.id.dayTemp, "field 'dayTemp'", TextView.class);
    target.dayWind = Utils.findRequiredViewAsType(source, R.id.dayWind, "field 'dayWind'", TextView.class);
    target.dayImg = Utils.findRequiredViewAsType(source, R.id.dayImg, "field 'dayImg'", ImageView.class);
    target.dayCond = Utils.findRequiredViewAsType(source, R.id.dayCond, "field 'dayCond'", TextView.class);
    target.nightTemp = Utils.findRequiredViewAsType(source, R.id.nightTemp, "field 'nightTemp'", TextView.class);
    target.nightWind = Utils.findRequiredViewAsType(source, R.id.nightWind, "field 'nightWind'", TextView.class);
    target.nightImg = Utils.findRequiredViewAsType(source, R.id.nightImg, "field 'nightImg'", ImageView.class);
    target.nightCond = Utils.findRequiredViewAsType(source, R.id.nightCond, "field 'nightCond'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.hit = Utils.findRequiredViewAsType(source, R.id.hit, "field 'hit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.snooze, "method 'onClick'");
    snoozeView = view;
    // The debouncing listener ignores a click that arrives right after one it has just handled, so
    // a double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dismiss, "method 'onClick'");
    dismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VoiceAlertFullScreen target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.currCity = null;
    target.currTemp = null;
    target.currWind = null;
    target.currCond = null;
    target.currAqi = null;
    target.dayTemp = null;
    target.dayWind = null;
    target.dayImg = null;
    target.dayCond = null;
    target.nightTemp = null;
    target.nightWind = null;
    target.nightImg = null;
    target.nightCond = null;
    target.date = null;
    target.hit = null;

    // Removing the listeners drops the buttons' references to the activity held by the anonymous
    // listeners.
    snoozeView.setOnClickListener(null);
    snoozeView = null;
    dismissView.setOnClickListener(null);
    dismissView = null;
  }
}
