/*
 * Attaches WeatherMonthFragment's views: the constructor looks up recycler_calendar into
 * mRecyclerView and sends switch_calendar clicks to onClick through a debouncing listener. unbind
 * nulls target first, so a second call throws, then clears the field and detaches the listener.
 */
package com.miredor.weather.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.weather.R;

public class WeatherMonthFragment_ViewBinding implements Unbinder {
    private WeatherMonthFragment target;

    /**
     * Kept only so unbind can remove its click listener.
     */
    private View switchCalendarView;

    public WeatherMonthFragment_ViewBinding(final WeatherMonthFragment target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_calendar, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.switch_calendar, "method 'onClick'");
        switchCalendarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        WeatherMonthFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;

        switchCalendarView.setOnClickListener(null);
        switchCalendarView = null;
    }
}
