/*
 * Attaches WeatherTrendFragment's view fields to the views of its layout and routes clicks on the
 * high-temperature, low-temperature and rain blocks to its OnClick method. The constructor fills
 * every field by id, and each Utils lookup throws with the quoted field name when a view is
 * missing or of another type, so the layout must contain every id used here. The three clickable
 * views are also kept here, so unbind can detach their listeners after clearing the fragment's
 * fields. unbind may run only once per instance.
 */
package com.miredor.weather.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.weather.R;
import com.miredor.weather.view.ViewPagerForScrollView;

public class WeatherTrendFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private WeatherTrendFragment target;

    /**
     * The three views whose click listeners unbind must remove; the matching fragment fields hold
     * the same views cast to LinearLayout.
     */
    private View highTempView;
    private View lowTempView;
    private View rainView;

    /**
     * Runs every lookup at once, in order, so the first missing id aborts construction with an
     * exception and leaves the fields set before it on target.
     */
    public WeatherTrendFragment_ViewBinding(final WeatherTrendFragment target, View source) {
        this.target = target;

        // Reused for each clickable block, first as the raw view found by id and then as the
        // source of its listener.
        View view;
        target.cityText = Utils.findRequiredViewAsType(source, R.id.city_text, "field 'cityText'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_calendar, "field 'mRecyclerView'", RecyclerView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPagerForScrollView.class);
        target.monthDayText = Utils.findRequiredViewAsType(source, R.id.month_day, "field 'monthDayText'", TextView.class);
        target.yearText = Utils.findRequiredViewAsType(source, R.id.year_text, "field 'yearText'", TextView.class);
        target.monthTempText = Utils.findRequiredViewAsType(source, R.id.month_temp_text, "field 'monthTempText'", TextView.class);
        target.monthConditionText = Utils.findRequiredViewAsType(source, R.id.month_condition_text, "field 'monthConditionText'", TextView.class);
        target.monthAqiText = Utils.findRequiredViewAsType(source, R.id.month_aqi, "field 'monthAqiText'", TextView.class);
        target.currentInfo = Utils.findRequiredViewAsType(source, R.id.current_info, "field 'currentInfo'", RelativeLayout.class);
        target.tempText = Utils.findRequiredViewAsType(source, R.id.temp_text, "field 'tempText'", TextView.class);
        target.conditionText = Utils.findRequiredViewAsType(source, R.id.condition_text, "field 'conditionText'", TextView.class);
        target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
        // Each clickable block is looked up as a plain view and cast separately, because the same
        // view serves both as a LinearLayout field and as the click source. All three blocks call
        // the same OnClick, which receives the clicked view and can tell them apart by its id.
        view = Utils.findRequiredView(source, R.id.high_temp_layout, "field 'highTempLayout' and method 'OnClick'");
        target.highTempLayout = Utils.castView(view, R.id.high_temp_layout, "field 'highTempLayout'", LinearLayout.class);
        highTempView = view;
        // DebouncingOnClickListener drops any debounced click that arrives before a re-enable
        // posted to the main thread has run, so a quick double tap calls OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        // Number, description and date texts of the high-temperature block; the low-temperature
        // and rain blocks below follow the same three-field pattern.
        target.highTempNumText = Utils.findRequiredViewAsType(source, R.id.month_hight_temp_text, "field 'highTempNumText'", TextView.class);
        target.highTempDescText = Utils.findRequiredViewAsType(source, R.id.month_temp_desc_text, "field 'highTempDescText'", TextView.class);
        target.highTempDateText = Utils.findRequiredViewAsType(source, R.id.month_temp_date_text, "field 'highTempDateText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.low_temp_layout, "field 'lowTempLayout' and method 'OnClick'");
        target.lowTempLayout = Utils.castView(view, R.id.low_temp_layout, "field 'lowTempLayout'", LinearLayout.class);
        lowTempView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.lowTempNumText = Utils.findRequiredViewAsType(source, R.id.month_low_temp_text, "field 'lowTempNumText'", TextView.class);
        target.lowTempDescText = Utils.findRequiredViewAsType(source, R.id.month_low_temp_desc_text, "field 'lowTempDescText'", TextView.class);
        target.lowTempDateText = Utils.findRequiredViewAsType(source, R.id.month_low_temp_date_text, "field 'lowTempDateText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rian_layout, "field 'rianLayout' and method 'OnClick'");
        target.rianLayout = Utils.castView(view, R.id.rian_layout, "field 'rianLayout'", LinearLayout.class);
        rainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.rainNumText = Utils.findRequiredViewAsType(source, R.id.month_rain_text, "field 'rainNumText'", TextView.class);
        target.rainDescText = Utils.findRequiredViewAsType(source, R.id.month_rain_desc_text, "field 'rainDescText'", TextView.class);
        target.rainDateText = Utils.findRequiredViewAsType(source, R.id.month_rain_date_text, "field 'rainDateText'", TextView.class);
        // The remaining fields are display-only and get no click handling here.
        target.rainArrowMark = Utils.findRequiredViewAsType(source, R.id.rain_arrow_mark, "field 'rainArrowMark'", ImageView.class);
        target.tempHighText = Utils.findRequiredViewAsType(source, R.id.temp_high_text, "field 'tempHighText'", TextView.class);
        target.tempLowText = Utils.findRequiredViewAsType(source, R.id.temp_low_text, "field 'tempLowText'", TextView.class);
        target.higheTempArrowMark = Utils.findRequiredViewAsType(source, R.id.higheTemp_arrow_mark, "field 'higheTempArrowMark'", ImageView.class);
        target.pointIconLayout = Utils.findRequiredViewAsType(source, R.id.point_layout, "field 'pointIconLayout'", RelativeLayout.class);
        target.pointIcon = Utils.findRequiredViewAsType(source, R.id.point_icon, "field 'pointIcon'", ImageView.class);
        target.pointIcon1 = Utils.findRequiredViewAsType(source, R.id.point_icon_1, "field 'pointIcon1'", ImageView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.tempTrendTitle = Utils.findRequiredViewAsType(source, R.id.temp_trend_title, "field 'tempTrendTitle'", TextView.class);
        target.tempHighHintText = Utils.findRequiredViewAsType(source, R.id.temp_high_hint_text, "field 'tempHighHintText'", TextView.class);
        target.tempLowHintText = Utils.findRequiredViewAsType(source, R.id.temp_low_hint_text, "field 'tempLowHintText'", TextView.class);
    }

    /**
     * Clears target before anything else, so a repeated call fails with IllegalStateException. It
     * then nulls each fragment field, so the fragment holds no references to these views.
     */
    @Override
    public void unbind() {
        WeatherTrendFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cityText = null;
        target.mRecyclerView = null;
        target.viewPager = null;
        target.monthDayText = null;
        target.yearText = null;
        target.monthTempText = null;
        target.monthConditionText = null;
        target.monthAqiText = null;
        target.currentInfo = null;
        target.tempText = null;
        target.conditionText = null;
        target.dateText = null;
        target.highTempLayout = null;
        target.highTempNumText = null;
        target.highTempDescText = null;
        target.highTempDateText = null;
        target.lowTempLayout = null;
        target.lowTempNumText = null;
        target.lowTempDescText = null;
        target.lowTempDateText = null;
        target.rianLayout = null;
        target.rainNumText = null;
        target.rainDescText = null;
        target.rainDateText = null;
        target.rainArrowMark = null;
        target.tempHighText = null;
        target.tempLowText = null;
        target.higheTempArrowMark = null;
        target.pointIconLayout = null;
        target.pointIcon = null;
        target.pointIcon1 = null;
        target.titleText = null;
        target.tempTrendTitle = null;
        target.tempHighHintText = null;
        target.tempLowHintText = null;

        // Listeners are removed last, through the views kept here, since the fragment fields are
        // already null.
        highTempView.setOnClickListener(null);
        highTempView = null;
        lowTempView.setOnClickListener(null);
        lowTempView = null;
        rainView.setOnClickListener(null);
        rainView = null;
    }
}
