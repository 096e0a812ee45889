/*
 * Binds a WeatherAddCity's two views from a source view by resource id, failing in the constructor
 * if either view is missing or is not the declared type; unbind clears both fields and drops the
 * target.
 */
package com.miredor.weather;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WeatherAddCity_ViewBinding implements Unbinder {
  private WeatherAddCity target;

  public WeatherAddCity_ViewBinding(WeatherAddCity target, View source) {
    this.target = target;

    target.againLocation = Utils.findRequiredViewAsType(source, 2131296297, "field 'againLocation'", TextView.class);
    target.permissionDialog = Utils.findRequiredViewAsType(source, 2131296960, "field 'permissionDialog'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WeatherAddCity target = this.target;
    // A second call to unbind throws, because the first call sets the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.againLocation = null;
    target.permissionDialog = null;
  }
}
