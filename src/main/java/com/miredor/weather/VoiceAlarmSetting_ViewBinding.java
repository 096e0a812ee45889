/*
 * Connects a VoiceAlarmSetting screen to its inflated layout. The constructor finds each required
 * view by id in the source view, casts it into the matching target field, and sends taps on ten
 * views to the target's one onClick method through debouncing listeners. Each clickable view is
 * also kept in a private field so unbind can detach its listener later. unbind may run once after
 * construction: it clears the target's view fields and the listeners, then drops its own
 * references.
 */
package com.miredor.weather;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.weather.view.ClockDatePicker;

public class VoiceAlarmSetting_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value here is how unbind detects that it
   * already ran.
   */
  private VoiceAlarmSetting target;

  /**
   * Click-bound views are held apart from the target's fields, so unbind can still remove their
   * listeners after those fields are nulled.
   */
  private View viewBack;

  private View viewMonText;

  private View viewTuesText;

  private View viewWedText;

  private View viewThurText;

  private View viewFriText;

  private View viewSatText;

  private View viewSunText;

  private View viewDeleteBt;

  private View viewStation;

  public VoiceAlarmSetting_ViewBinding(final VoiceAlarmSetting target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, using the given description, when the id is absent from the source
    // view. A layout that lacks any of these ids therefore fails at bind time, not on the first
    // tap.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", TextView.class);
    viewBack = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one is
    // handled, so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All ten click bindings call the same target method with the tapped view, so any
        // per-button behaviour has to branch on v.
        target.onClick(v);
      }
    });
    // The picker is only cast and assigned; it gets no click listener and so no saved view field.
    target.clockDatePicker = Utils.findRequiredViewAsType(source, R.id.time_picker_layout, "field 'clockDatePicker'", ClockDatePicker.class);
    view = Utils.findRequiredView(source, R.id.mon_text, "field 'monText' and method 'onClick'");
    target.monText = Utils.castView(view, R.id.mon_text, "field 'monText'", TextView.class);
    viewMonText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tues_text, "field 'tuesText' and method 'onClick'");
    target.tuesText = Utils.castView(view, R.id.tues_text, "field 'tuesText'", TextView.class);
    viewTuesText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wed_text, "field 'wedText' and method 'onClick'");
    target.wedText = Utils.castView(view, R.id.wed_text, "field 'wedText'", TextView.class);
    viewWedText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.thur_text, "field 'thurText' and method 'onClick'");
    target.thurText = Utils.castView(view, R.id.thur_text, "field 'thurText'", TextView.class);
    viewThurText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fri_text, "field 'friText' and method 'onClick'");
    target.friText = Utils.castView(view, R.id.fri_text, "field 'friText'", TextView.class);
    viewFriText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sat_text, "field 'satText' and method 'onClick'");
    target.satText = Utils.castView(view, R.id.sat_text, "field 'satText'", TextView.class);
    viewSatText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sun_text, "field 'sunText' and method 'onClick'");
    target.sunText = Utils.castView(view, R.id.sun_text, "field 'sunText'", TextView.class);
    viewSunText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_bt, "field 'deleteBt' and method 'onClick'");
    target.deleteBt = Utils.castView(view, R.id.delete_bt, "field 'deleteBt'", TextView.class);
    viewDeleteBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // save_bt is bound only for clicks and has no target field; its view is kept in viewStation
    // purely so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
    viewStation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VoiceAlarmSetting target = this.target;
    // target is nulled right after this check, so a second unbind call throws here instead of
    // touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the target holds no references to the bound views.
    target.back = null;
    target.clockDatePicker = null;
    target.monText = null;
    target.tuesText = null;
    target.wedText = null;
    target.thurText = null;
    target.friText = null;
    target.satText = null;
    target.sunText = null;
    target.deleteBt = null;

    // Removing each listener breaks the link from the view back to the target through the
    // anonymous listener.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewMonText.setOnClickListener(null);
    viewMonText = null;
    viewTuesText.setOnClickListener(null);
    viewTuesText = null;
    viewWedText.setOnClickListener(null);
    viewWedText = null;
    viewThurText.setOnClickListener(null);
    viewThurText = null;
    viewFriText.setOnClickListener(null);
    viewFriText = null;
    viewSatText.setOnClickListener(null);
    viewSatText = null;
    viewSunText.setOnClickListener(null);
    viewSunText = null;
    viewDeleteBt.setOnClickListener(null);
    viewDeleteBt = null;
    viewStation.setOnClickListener(null);
    viewStation = null;
  }
}
