/*
 * Wires the back view of WeatherMonthActivity to that activity's OnClick and removes the listener
 * again on unbind. The constructor finds the view and attaches a debounced listener. unbind clears
 * the activity reference and detaches the listener, and it throws if the bindings were already
 * cleared.
 */
package com.miredor.weather;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WeatherMonthActivity_ViewBinding implements Unbinder {
    private WeatherMonthActivity target;

    private View clickView1;

    public WeatherMonthActivity_ViewBinding(final WeatherMonthActivity target, View source) {
        this.target = target;

        // A required lookup: construction fails if source has no back_view_layout view.
        clickView1 = Utils.findRequiredView(source, R.id.back_view_layout, "method 'OnClick'");
        clickView1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // unbind uses target as its cleared flag: once it is null, any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        // Removing the listener drops the anonymous class that captured the activity.
        clickView1.setOnClickListener(null);
        clickView1 = null;
    }
}
