/*
 * Connects a MoonDetailActivity to views under a source view. It stores the location icon and both
 * moon arrow images in the activity's fields, and sends clicks on the two arrows to the activity's
 * onClick through debouncing listeners. unbind may run once; it clears the three fields and both
 * listeners, and a second call throws IllegalStateException.
 */
package com.miredor.weather;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MoonDetailActivity_ViewBinding implements Unbinder {
  private MoonDetailActivity target;

  private View moonLeftView;

  private View moonRightView;

  public MoonDetailActivity_ViewBinding(final MoonDetailActivity target, View source) {
    this.target = target;

    View view;
    target.locationIcon = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'locationIcon'", ImageView.class);
    // Each arrow view is looked up once and used both as the field value, after castView checks it
    // is an ImageView, and as the click source, so the error text names both uses.
    view = Utils.findRequiredView(source, R.id.moon_left, "field 'moonLeftIcon' and method 'onClick'");
    target.moonLeftIcon = Utils.castView(view, R.id.moon_left, "field 'moonLeftIcon'", ImageView.class);
    moonLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.moon_right, "field 'moonRightIcon' and method 'onClick'");
    target.moonRightIcon = Utils.castView(view, R.id.moon_right, "field 'moonRightIcon'", ImageView.class);
    moonRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MoonDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationIcon = null;
    target.moonLeftIcon = null;
    target.moonRightIcon = null;

    moonLeftView.setOnClickListener(null);
    moonLeftView = null;
    moonRightView.setOnClickListener(null);
    moonRightView = null;
  }
}
