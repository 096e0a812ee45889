/*
 * Binds the views of the air-quality screen to fields of a WeatherAqiActivity and routes clicks on
 * six pollutant info views to that activity's OnClick method. The constructor fills the view
 * fields and attaches the click listeners. It keeps the activity and the six clickable views so
 * that unbind can later undo both steps. unbind must run at most once: a second call throws, and
 * after the first call the binding holds no references.
 */
package com.miredor.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WeatherAqiActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value is how unbind detects that
     * bindings were already cleared.
     */
    private WeatherAqiActivity target;

    /**
     * The six clickable views are kept only so unbind can remove their listeners; they are never
     * assigned to the activity.
     */
    private View clickView1;
    private View clickView2;
    private View clickView3;
    private View clickView4;
    private View clickView5;
    private View clickView6;

    /**
     * Every lookup is a required one: if source lacks any of these ids, or a view has another
     * type, construction fails. The layout given as source must therefore contain all sixteen
     * field views and all six info views.
     */
    public WeatherAqiActivity_ViewBinding(final WeatherAqiActivity target, View source) {
        this.target = target;

        // Each field is written straight onto the activity, so those fields must stay non-private
        // for this class to reach them.
        target.aqiLayout = Utils.findRequiredViewAsType(source, R.id.aqi_layout, "field 'aqiLayout'", RelativeLayout.class);
        target.aqiValue = Utils.findRequiredViewAsType(source, R.id.aqi_value, "field 'aqiValue'", TextView.class);
        target.aqiNum = Utils.findRequiredViewAsType(source, R.id.aqi_num, "field 'aqiNum'", TextView.class);
        target.pm25Value = Utils.findRequiredViewAsType(source, R.id.pm25_value, "field 'pm25Value'", TextView.class);
        target.pm25ValueLine = Utils.findRequiredViewAsType(source, R.id.pm25_value_line, "field 'pm25ValueLine'", TextView.class);
        target.pm10Value = Utils.findRequiredViewAsType(source, R.id.pm10_value, "field 'pm10Value'", TextView.class);
        target.pm10ValueLine = Utils.findRequiredViewAsType(source, R.id.pm10_value_line, "field 'pm10ValueLine'", TextView.class);
        target.so2Value = Utils.findRequiredViewAsType(source, R.id.so2_value, "field 'so2Value'", TextView.class);
        target.so2ValueLine = Utils.findRequiredViewAsType(source, R.id.so2_value_line, "field 'so2ValueLine'", TextView.class);
        target.no2Value = Utils.findRequiredViewAsType(source, R.id.no2_value, "field 'no2Value'", TextView.class);
        target.no2ValueLine = Utils.findRequiredViewAsType(source, R.id.no2_value_line, "field 'no2ValueLine'", TextView.class);
        target.coValue = Utils.findRequiredViewAsType(source, R.id.co_value, "field 'coValue'", TextView.class);
        target.coValueLine = Utils.findRequiredViewAsType(source, R.id.co_value_line, "field 'coValueLine'", TextView.class);
        target.o3Value = Utils.findRequiredViewAsType(source, R.id.o3_value, "field 'o3Value'", TextView.class);
        target.o3ValueLine = Utils.findRequiredViewAsType(source, R.id.o3_value_line, "field 'o3ValueLine'", TextView.class);
        target.aqiImg = Utils.findRequiredViewAsType(source, R.id.aqi_img, "field 'aqiImg'", ImageView.class);
        // The info views are looked up as plain View because only their click is needed.
        clickView1 = Utils.findRequiredView(source, R.id.pollutant_pm25_info, "method 'OnClick'");
        // All six listeners call the same target.OnClick with the view that was clicked, so any
        // per-pollutant behaviour has to be chosen inside OnClick from that view. The debouncing
        // listener drops rapid repeat clicks before doClick is reached.
        clickView1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        clickView2 = Utils.findRequiredView(source, R.id.pollutant_so2_info, "method 'OnClick'");
        clickView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        clickView3 = Utils.findRequiredView(source, R.id.pollutant_pm10_info, "method 'OnClick'");
        clickView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        clickView4 = Utils.findRequiredView(source, R.id.pollutant_no2_info, "method 'OnClick'");
        clickView4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        clickView5 = Utils.findRequiredView(source, R.id.pollutant_o3_info, "method 'OnClick'");
        clickView5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        clickView6 = Utils.findRequiredView(source, R.id.pollutant_co_info, "method 'OnClick'");
        clickView6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Copies to a local so that the field can be cleared first; later lines still need the
        // activity.
        WeatherAqiActivity target = this.target;
        // A second unbind finds null here and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view fields stops the activity from holding views after unbinding.
        target.aqiLayout = null;
        target.aqiValue = null;
        target.aqiNum = null;
        target.pm25Value = null;
        target.pm25ValueLine = null;
        target.pm10Value = null;
        target.pm10ValueLine = null;
        target.so2Value = null;
        target.so2ValueLine = null;
        target.no2Value = null;
        target.no2ValueLine = null;
        target.coValue = null;
        target.coValueLine = null;
        target.o3Value = null;
        target.o3ValueLine = null;
        target.aqiImg = null;

        // The listeners are anonymous classes that capture target. Removing them, then dropping
        // each view, leaves no path back to the activity.
        clickView1.setOnClickListener(null);
        clickView1 = null;
        clickView2.setOnClickListener(null);
        clickView2 = null;
        clickView3.setOnClickListener(null);
        clickView3 = null;
        clickView4.setOnClickListener(null);
        clickView4 = null;
        clickView5.setOnClickListener(null);
        clickView5 = null;
        clickView6.setOnClickListener(null);
        clickView6 = null;
    }
}
