/*
 * Connects the root layout of WeatherHourDetailActivity to its layout field and clears that field
 * on unbind. A second call to unbind throws instead of clearing again.
 */
package com.miredor.weather;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WeatherHourDetailActivity_ViewBinding implements Unbinder {
    private WeatherHourDetailActivity target;

    public WeatherHourDetailActivity_ViewBinding(WeatherHourDetailActivity target, View source) {
        this.target = target;

        // Fails during construction if source lacks this id, or if the view found is not a
        // RelativeLayout.
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        WeatherHourDetailActivity target = this.target;
        // After the first unbind the target is null, so any later call ends here with an
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
    }
}
