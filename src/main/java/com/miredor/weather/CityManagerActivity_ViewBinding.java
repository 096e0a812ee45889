/*
 * Binds the three annotated views of CityManagerActivity by id, with Utils.findRequiredViewAsType
 * throwing if one is missing or of the wrong type. unbind nulls those fields and the stored
 * target, so a second unbind call throws IllegalStateException.
 */
package com.miredor.weather;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CityManagerActivity_ViewBinding implements Unbinder {
  private CityManagerActivity target;

  public CityManagerActivity_ViewBinding(CityManagerActivity target, View source) {
    this.target = target;

    target.finishBt = Utils.findRequiredViewAsType(source, R.id.finishBt, "field 'finishBt'", TextView.class);
    target.editLayout = Utils.findRequiredViewAsType(source, R.id.editLayout, "field 'editLayout'", RelativeLayout.class);
    target.addLayout = Utils.findRequiredViewAsType(source, R.id.addLayout, "field 'addLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CityManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.finishBt = null;
    target.editLayout = null;
    target.addLayout = null;
  }
}
