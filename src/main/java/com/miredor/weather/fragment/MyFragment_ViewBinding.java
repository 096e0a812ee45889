/*
 * Connects MyFragment's layout to its fields and its click handler. The constructor looks up the
 * two version labels and thirteen clickable views under source. Each clickable view gets a
 * listener that forwards the click to MyFragment.onClick, which tells the views apart by id. Each
 * clickable view is also kept in a field so that unbind can detach its listener before clearing
 * the fields and the stored target.
 */
package com.miredor.weather.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.weather.R;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null target marks the binding as already cleared.
   */
  private MyFragment target;

  /**
   * Each of these fields keeps one clickable view so that unbind can remove its listener. They are
   * set in the constructor and cleared in unbind.
   */
  private View backView;

  private View settingsView;

  private View helpView;

  private View rateView;

  private View feedbackView;

  private View widgetsView;

  private View updateView;

  private View pushAlarmView;

  private View privacyView;

  private View agreementView;

  private View serviceView;

  private View disclaimerView;

  private View recordNumberView;

  /**
   * findRequiredView and findRequiredViewAsType throw IllegalStateException, naming the field or
   * method, when an id is missing from the layout. So every view listed here must exist in
   * activity_my.
   */
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    target.versionText = Utils.findRequiredViewAsType(source, R.id.version_text, "field 'versionText'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, which keeps a double tap from starting a screen twice. The clicked view is passed
    // on, and its id selects the case in onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings, "method 'onClick'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help, "method 'onClick'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rate, "method 'onClick'");
    rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.widgets, "method 'onClick'");
    widgetsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.update, "method 'onClick'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.push_alarm, "method 'onClick'");
    pushAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "method 'onClick'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.agreement, "method 'onClick'");
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.service, "method 'onClick'");
    serviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.disclaimer, "method 'onClick'");
    disclaimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_push_record_number, "method 'onClick'");
    recordNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Throws on a second call. Listeners are removed before the fields are nulled, so the views stop
   * calling into the activity, and clearing target and the view fields lets both be released.
   */
  @Override
  public void unbind() {
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionText = null;
    target.version = null;

    backView.setOnClickListener(null);
    backView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    rateView.setOnClickListener(null);
    rateView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    widgetsView.setOnClickListener(null);
    widgetsView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    pushAlarmView.setOnClickListener(null);
    pushAlarmView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    serviceView.setOnClickListener(null);
    serviceView = null;
    disclaimerView.setOnClickListener(null);
    disclaimerView = null;
    recordNumberView.setOnClickListener(null);
    recordNumberView = null;
  }
}
