/*
 * Connects LivingIndexDialog to its views. The constructor fills tipsLayout from the source view
 * and sends backIcon clicks through a debouncing listener to target.onClick. unbind clears the
 * field and the listener.
 */
package com.miredor.weather;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LivingIndexDialog_ViewBinding implements Unbinder {
  private LivingIndexDialog target;

  private View backIconView;

  public LivingIndexDialog_ViewBinding(final LivingIndexDialog target, View source) {
    this.target = target;

    View view;
    target.tipsLayout = Utils.findRequiredViewAsType(source, R.id.tipsLayout, "field 'tipsLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.backIcon, "method 'onClick'");
    backIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LivingIndexDialog target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipsLayout = null;

    backIconView.setOnClickListener(null);
    backIconView = null;
  }
}
