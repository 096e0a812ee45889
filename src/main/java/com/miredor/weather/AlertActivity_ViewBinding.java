/*
 * Fills the four view fields of AlertActivity from a root view and clears them again on unbind.
 * Each lookup requires the view to exist with the stated type and fails with the given field
 * description otherwise.
 */
package com.miredor.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miredor.weather.view.magicindicator.MagicIndicator;

public class AlertActivity_ViewBinding implements Unbinder {
  private AlertActivity target;

  public AlertActivity_ViewBinding(AlertActivity target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'magicIndicator'", MagicIndicator.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlertActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.layout = null;
    target.mViewPager = null;
    target.magicIndicator = null;
    target.back = null;
  }
}
