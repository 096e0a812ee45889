/*
 * ButterKnife-style binding for SettingActivity. The constructor finds each required view in the
 * source view, assigns it to the target's @BindView field, and attaches a
 * DebouncingOnClickListener that forwards clicks to target.onClick. Every clickable view is also
 * kept in its own field, so unbind can detach the listener later. unbind clears the target's
 * fields and removes the listeners, and a second call throws IllegalStateException because target
 * is nulled first.
 */
package com.miredor.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and used as the flag that shows whether the bindings
   * are still live.
   */
  private SettingActivity target;

  /**
   * The view fields are kept only so unbind can remove their click listeners.
   */
  private View viewSwitchWeather;

  private View viewLocInfoSwitch;

  private View viewButtonLayout;

  private View viewAutoUpdateButton;

  private View viewWidgetAutoLocButton;

  private View viewVoiceAlarmButton;

  private View viewFontSizeButton;

  /**
   * The description strings name the field or method that needed the view, and they are used in
   * the error raised when a required ID is missing from the layout.
   */
  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.autoUpdateText = Utils.findRequiredViewAsType(source, R.id.auto_update_text, "field 'autoUpdateText'", TextView.class);
    target.widgetAutoLocText = Utils.findRequiredViewAsType(source, R.id.widget_auto_loc_text, "field 'widgetAutoLocText'", TextView.class);
    // switchWeather is both a field and a click source, so the view is found once, cast to
    // ImageView for the field, and then reused for the listener.
    view = Utils.findRequiredView(source, R.id.switch_weather, "field 'switchWeather' and method 'onClick'");
    target.switchWeather = Utils.castView(view, R.id.switch_weather, "field 'switchWeather'", ImageView.class);
    viewSwitchWeather = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.loc_info_switch, "field 'locInfoSwitch' and method 'onClick'");
    target.locInfoSwitch = Utils.castView(view, R.id.loc_info_switch, "field 'locInfoSwitch'", ImageView.class);
    viewLocInfoSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.appInfoLayout = Utils.findRequiredViewAsType(source, R.id.app_info_layout, "field 'appInfoLayout'", RelativeLayout.class);
    target.appInfoText = Utils.findRequiredViewAsType(source, R.id.app_info_text, "field 'appInfoText'", TextView.class);
    // button_layout and the next three buttons have no fields; they are looked up only to attach a
    // click listener.
    view = Utils.findRequiredView(source, R.id.button_layout, "method 'onClick'");
    viewButtonLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.auto_update_button, "method 'onClick'");
    viewAutoUpdateButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.widget_auto_loc_button, "method 'onClick'");
    viewWidgetAutoLocButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_alarm_button, "method 'onClick'");
    viewVoiceAlarmButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.font_size_button, "method 'onClick'");
    viewFontSizeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared first, so a repeated unbind finds null
    // and throws.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.autoUpdateText = null;
    target.widgetAutoLocText = null;
    target.switchWeather = null;
    target.locInfoSwitch = null;
    target.appInfoLayout = null;
    target.appInfoText = null;

    // Clearing the listeners stops these views from holding references to the activity through the
    // anonymous listener classes.
    viewSwitchWeather.setOnClickListener(null);
    viewSwitchWeather = null;
    viewLocInfoSwitch.setOnClickListener(null);
    viewLocInfoSwitch = null;
    viewButtonLayout.setOnClickListener(null);
    viewButtonLayout = null;
    viewAutoUpdateButton.setOnClickListener(null);
    viewAutoUpdateButton = null;
    viewWidgetAutoLocButton.setOnClickListener(null);
    viewWidgetAutoLocButton = null;
    viewVoiceAlarmButton.setOnClickListener(null);
    viewVoiceAlarmButton = null;
    viewFontSizeButton.setOnClickListener(null);
    viewFontSizeButton = null;
  }
}
