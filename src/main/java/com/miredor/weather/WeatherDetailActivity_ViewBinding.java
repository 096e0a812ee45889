/*
 * Connects the root layout of WeatherDetailActivity to its layout field and clears that field
 * again on unbind. unbind may run only once; a second call throws.
 */
package com.miredor.weather;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WeatherDetailActivity_ViewBinding implements Unbinder {
    private WeatherDetailActivity target;

    public WeatherDetailActivity_ViewBinding(WeatherDetailActivity target, View source) {
        this.target = target;

        // A required lookup: construction fails if source has no view with this id, or if that
        // view is not a RelativeLayout.
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        WeatherDetailActivity target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
    }
}
