/*
 * ButterKnife binding for VoiceAlarmActivity. The constructor assigns the required recyclerView
 * and wires the back and add_btn views to target.onClick through DebouncingOnClickListener,
 * keeping both views for later release. unbind reverses this: it nulls the target's field, removes
 * both listeners and drops every reference.
 */
package com.miredor.weather;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VoiceAlarmActivity_ViewBinding implements Unbinder {
  private VoiceAlarmActivity target;

  private View backView;

  private View addButtonView;

  public VoiceAlarmActivity_ViewBinding(final VoiceAlarmActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView variants throw, with the quoted field or method name in the message, when
    // the id is absent from source.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_btn, "method 'onClick'");
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VoiceAlarmActivity target = this.target;
    // target is nulled right after this check, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    backView.setOnClickListener(null);
    backView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
  }
}
