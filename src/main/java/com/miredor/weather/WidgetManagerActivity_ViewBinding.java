/*
 * Binds WidgetManagerActivity's views by looking up the layout, the list and two buttons in the
 * source view, storing the first two in the activity's fields and routing both buttons' clicks to
 * the activity's onClick. unbind reverses this, clearing the fields and listeners, and it can run
 * only once.
 */
package com.miredor.weather;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WidgetManagerActivity_ViewBinding implements Unbinder {
    private WidgetManagerActivity target;

    /**
     * Kept so unbind can detach the click listeners.
     */
    private View backView;
    private View helpView;

    public WidgetManagerActivity_ViewBinding(final WidgetManagerActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view has the wrong type, naming the field in the
        // message.
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        backView = view;
        // A DebouncingOnClickListener ignores rapid repeat clicks, so a double tap calls onClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_help, "method 'onClick'");
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        WidgetManagerActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws instead of touching
        // released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.recyclerView = null;

        backView.setOnClickListener(null);
        backView = null;
        helpView.setOnClickListener(null);
        helpView = null;
    }
}
