/*
 * Connects a LivingManagerActivity to views found under a source view. The constructor stores two
 * RecyclerViews and a RelativeLayout in the activity's fields, and sends clicks on the back button
 * and the save item to the activity's onClick through debouncing listeners. unbind undoes this
 * once, clearing the fields and both listeners; a second call throws IllegalStateException.
 */
package com.miredor.weather;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LivingManagerActivity_ViewBinding implements Unbinder {
  private LivingManagerActivity target;

  private View backView;

  private View saveView;

  public LivingManagerActivity_ViewBinding(final LivingManagerActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.unSubRecyclerView = Utils.findRequiredViewAsType(source, R.id.unsub_recycler_view, "field 'unSubRecyclerView'", RecyclerView.class);
    target.unsubheadTitle = Utils.findRequiredViewAsType(source, R.id.unsubhead_title, "field 'unsubheadTitle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
    // Kept so unbind can remove this listener later; saveView is kept for the same reason.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_save, "method 'onClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LivingManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail at the check above.
    this.target = null;

    target.recyclerView = null;
    target.unSubRecyclerView = null;
    target.unsubheadTitle = null;

    backView.setOnClickListener(null);
    backView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
