/*
 * Connects the hour page's time label. The constructor finds the view with id time under source
 * and stores it in the fragment's timeText, and throws if the view is absent or is not a TextView.
 * unbind clears that field and throws if it is called twice.
 */
package com.miredor.weather.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miredor.weather.R;

public class HourDetailFragment_ViewBinding implements Unbinder {
  private HourDetailFragment target;

  public HourDetailFragment_ViewBinding(HourDetailFragment target, View source) {
    this.target = target;

    target.timeText = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeText'", TextView.class);
  }

  @Override
  public void unbind() {
    HourDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeText = null;
  }
}
