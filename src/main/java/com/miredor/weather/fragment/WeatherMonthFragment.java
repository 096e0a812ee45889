/*
 * Shows a month of daily forecasts as a seven-column calendar grid in a horizontally paged
 * RecyclerView and reports the chosen day to a listener. newInstance stores the forecast list,
 * three TrendData statistics, a position and the four-row flag as arguments. onActivityCreated
 * reads them back, runs setWeatherList to turn the list into DayItem cells, then builds the
 * adapter over those cells and wires item clicks. setWeatherList, the click handler and
 * getSelectedWeather share selectedIndex and selectedWeather. onCreateView must bind mRecyclerView
 * before onActivityCreated uses it, and a switch_calendar click flips expanded and reruns
 * updateRecyclerLayout.
 */
package com.miredor.weather.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.weather.R;
import com.miredor.weather.adapter.MonthCalendarAdapter;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.HorizontalPageLayoutManager;
import com.miredor.weather.entities.WeatherInfo2.TrendData;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.skin.SkinFragment;

import dates.DateUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherMonthFragment extends SkinFragment {
    /**
     * Forecast list read back from the arguments; when it is absent, onActivityCreated stops
     * before any adapter is created.
     */
    private List<ForecastDay> weatherList;
    private View rootView;
    @BindView(R.id.recycler_calendar)
    RecyclerView mRecyclerView;
    OnWeatherSelectedListener listener;
    MonthCalendarAdapter adapter;
    /**
     * Forecast dates are parsed and padding dates are formatted with this one pattern, so padding
     * cells carry dates in the same form as forecast days.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Grid cells in display order: leading padding, then one cell per forecast day, then trailing
     * padding. Its size also decides the expanded row count.
     */
    List<DayItem> items = new ArrayList<>();
    /**
     * Index into items, not into the forecast list, so leading padding shifts it: with three
     * leading cells, the first forecast day is index 3.
     */
    int selectedIndex = 0;
    /**
     * A statistic marks each cell whose date string appears in its getDates(); a null statistic or
     * date list marks nothing.
     */
    TrendData highTempStat = null;
    TrendData lowTempStat = null;
    TrendData precipStat = null;
    ForecastDay selectedWeather = null;
    /**
     * Only when this is 0 does setWeatherList pick today's cell, notify the listener and refresh
     * on reload. Only then does onActivityCreated pass the selection to the adapter.
     */
    int position = 0;
    /**
     * When true, the expanded grid is always four rows and is padded forward to at least 28 cells;
     * otherwise trailing padding only completes the last week.
     */
    boolean showFourLine = false;

    /**
     * The argument keys here must match those read back in onActivityCreated. The cast throws ClassCastException
     * if the list type is not Serializable.
     */
    public static WeatherMonthFragment newInstance(List<ForecastDay> wfc, TrendData highTempStat,
                                                   TrendData lowTempStat, TrendData precipStat, int position, boolean showFourLine) {
        WeatherMonthFragment fragment = new WeatherMonthFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("wfc", (Serializable) wfc);
        bundle.putSerializable("highTempStat", highTempStat);
        bundle.putSerializable("lowTempStat", lowTempStat);
        bundle.putSerializable("precipStat", precipStat);
        bundle.putInt("position", position);
        bundle.putBoolean("showFourLine", showFourLine);
        fragment.setArguments(bundle);
        return fragment;
    }

    boolean expanded = true;

    /**
     * Picks a seven-column layout with 90dp per row. Collapsed gives 1 row at 90dp. Expanded gives
     * 4 rows at 360dp when showFourLine is set or items holds more than 22 cells, and 3 rows at
     * 270dp otherwise. For example, 23 expanded cells give four rows and 21 give three.
     */
    private void updateRecyclerLayout() {
        // setWeatherList and onClick can run before the view is bound, or after unbind has cleared
        // mRecyclerView.
        if (mRecyclerView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
        HorizontalPageLayoutManager manager = null;
        if (expanded) {
            if (showFourLine) {
                manager = new HorizontalPageLayoutManager(4, 7);
                lp.height = AppUtils.dpToPxWithSystemDensity(360.0F);
            } else {
                if (items.size() > 22) {
                    manager = new HorizontalPageLayoutManager(4, 7);
                    lp.height = AppUtils.dpToPxWithSystemDensity(360.0F);
                } else {
                    manager = new HorizontalPageLayoutManager(3, 7);
                    lp.height = AppUtils.dpToPxWithSystemDensity(270.0F);
                }
            }
        } else {
            manager = new HorizontalPageLayoutManager(1, 7);
            lp.height = AppUtils.dpToPxWithSystemDensity(90.0F);
        }
        // A new layout manager is created on every call, and the edited params are set back so the
        // view lays out again at the new height.
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setLayoutParams(lp);
        mRecyclerView.setHorizontalScrollBarEnabled(true);
    }

    public ForecastDay getSelectedWeather() {
        return selectedWeather;
    }

    /**
     * Rebuilds items from scratch on every call. A null list, or one with fewer than two days,
     * leaves items empty but still updates the layout. Only when position is 0 does it choose a
     * selection and, if isForReload, notify the adapter; for other positions the adapter is not
     * notified here.
     */
    public void setWeatherList(List<ForecastDay> wfc, boolean isForReload) {
        items.clear();
        if (wfc != null && wfc.size() > 1) {
            // 第一天之前补齐
            ForecastDay firstDay = wfc.get(0);
            String strFirstDay = firstDay.getDate();
            if (!StringUtils.isEmpty(strFirstDay) && strFirstDay.contains("-")) {
                try {
                    Calendar ccl = Calendar.getInstance();
                    ccl.setTime(dateFormat.parse(strFirstDay));
                    // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so week is the number of
                    // days before the first date in a row that starts on Sunday. For a Wednesday,
                    // week is 3 and the loop adds Sunday, Monday and Tuesday, with diff 3, 2 and
                    // 1.
                    int week = ccl.get(Calendar.DAY_OF_WEEK) - 1;
                    if (week > 0) {
                        for (int i = 0; i < week; i++) {
                            int diff = week - i;
                            if (diff == 0) {
                                break;
                            }
                            ForecastDay wf = new ForecastDay();
                            Calendar gc = (Calendar) ccl.clone();
                            gc.add(Calendar.DATE, -diff);
                            String date = dateFormat.format(gc.getTime());
                            wf.setDate(date);
                            DayItem item = new DayItem();
                            item.weather = wf;
                            item.highTempMatch = false;
                            item.lowTempMatch = false;
                            item.precipMatch = false;
                            items.add(item);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            for (int i = 0, len = wfc.size(); i < len; i++) {
                ForecastDay wf = wfc.get(i);
                DayItem item = new DayItem();
                item.weather = wf;
                item.highTempMatch = false;
                item.lowTempMatch = false;
                item.precipMatch = false;
                String date = wf.getDate();
                // Dates are matched by exact string comparison against each statistic's list, so
                // both must use the same format.
                if (highTempStat != null && highTempStat.getDates() != null
                        && highTempStat.getDates().contains(date)) {
                    item.highTempMatch = true;
                }
                if (lowTempStat != null && lowTempStat.getDates() != null
                        && lowTempStat.getDates().contains(date)) {
                    item.lowTempMatch = true;
                }
                if (precipStat != null && precipStat.getDates() != null
                        && precipStat.getDates().contains(date)) {
                    item.precipMatch = true;
                }
                items.add(item);
            }

            if (showFourLine) {
                // 四行显示时补足28天
                int size = items.size();
                // The count of 28 includes leading padding. With 3 leading cells and 20 days, size
                // is 23 and the five days after the last forecast date are added; at 28 or more,
                // nothing is added.
                if (size < 28) {
                    int diff = 28 - size;
                    ForecastDay lastDay = wfc.get(wfc.size() - 1);
                    String strLastDay = lastDay.getDate();
                    if (!StringUtils.isEmpty(strLastDay) && strLastDay.contains("-")) {
                        try {
                            Calendar ccl = Calendar.getInstance();
                            ccl.setTime(dateFormat.parse(strLastDay));
                            for (int i = 1; i < diff + 1; i++) {
                                ForecastDay wf = new ForecastDay();
                                Calendar gc = (Calendar) ccl.clone();
                                gc.add(Calendar.DATE, i);
                                String date = dateFormat.format(gc.getTime());
                                wf.setDate(date);
                                DayItem item = new DayItem();
                                item.weather = wf;
                                item.highTempMatch = false;
                                item.lowTempMatch = false;
                                item.precipMatch = false;
                                items.add(item);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // 最后一天之后补齐
                ForecastDay lastDay = wfc.get(wfc.size() - 1);
                String strLastDay = lastDay.getDate();
                if (!StringUtils.isEmpty(strLastDay) && strLastDay.contains("-")) {
                    try {
                        Calendar ccl = Calendar.getInstance();
                        ccl.setTime(dateFormat.parse(strLastDay));
                        int week = ccl.get(Calendar.DAY_OF_WEEK) - 1;
                        // No trailing cells are added when the last day is a Saturday (week 6);
                        // otherwise 6 - week days follow it, so a Thursday (week 4) adds Friday
                        // and Saturday.
                        if (week < 6) {
                            for (int i = 1; i < 7 - week; i++) {
                                ForecastDay wf = new ForecastDay();
                                Calendar gc = (Calendar) ccl.clone();
                                gc.add(Calendar.DATE, i);
                                String date = dateFormat.format(gc.getTime());
                                wf.setDate(date);
                                DayItem item = new DayItem();
                                item.weather = wf;
                                item.highTempMatch = false;
                                item.lowTempMatch = false;
                                item.precipMatch = false;
                                items.add(item);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The layout is chosen only after items is rebuilt, because the expanded row count depends
        // on items.size().
        updateRecyclerLayout();

        // Selects the first cell for which DateUtils.INSTANCE.daysBetween with the current time
        // returns 0. selectedIndex is not reset first, so when no cell matches, the previous index
        // (0 at first) is used if it is still in range.
        if (position == 0) {
            ForecastDay selectedDate = null;
            if (items != null && items.size() > 1) {
                Calendar ccl = Calendar.getInstance();
                for (int i = 0; i < items.size(); i++) {
                    selectedDate = items.get(i).weather;
                    String date = selectedDate.getDate();
                    try {
                        if (!StringUtils.isEmpty(date)) {
                            ccl.setTime(dateFormat.parse(date));
                            if (DateUtils.INSTANCE.daysBetween(ccl.getTime(), Calendar.getInstance().getTime()) == 0) {
                                selectedIndex = i;
                                break;
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (selectedDate != null && items != null && items.size() > selectedIndex) {
                selectedWeather = items.get(selectedIndex).weather;
                // On the first call from onActivityCreated the adapter does not exist yet, so
                // onActivityCreated applies selectedIndex itself after creating it.
                if (adapter != null) {
                    adapter.setSelectedPosition(selectedIndex);
                }
                if (listener != null) {
                    listener.onWeatherSelected(selectedWeather);
                }
            }

            if (isForReload) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void setListener(OnWeatherSelectedListener listener) {
        this.listener = listener;
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One grid cell: either a forecast day or a padding day with only a date set, plus flags
     * telling whether its date appears in each statistic.
     */
    public class DayItem {
        public ForecastDay weather;
        public boolean highTempMatch = false;
        public boolean lowTempMatch = false;
        public boolean precipMatch = false;
    }

    /**
     * Reads back the keys written by newInstance and builds items before creating the adapter, so
     * the adapter starts with every cell. For position 0 it also passes the chosen index to the
     * adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            weatherList = (List<ForecastDay>) getArguments().getSerializable("wfc");
            highTempStat = (TrendData) getArguments().getSerializable("highTempStat");
            lowTempStat = (TrendData) getArguments().getSerializable("lowTempStat");
            precipStat = (TrendData) getArguments().getSerializable("precipStat");
            position = getArguments().getInt("position");
            showFourLine = getArguments().getBoolean("showFourLine");
        }
        if (weatherList == null)
            return;
        setWeatherList(weatherList, false);
        adapter = new MonthCalendarAdapter(getContext(), items);
        if (position == 0) {
            adapter.setSelectedPosition(selectedIndex);
        }
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MonthCalendarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // This position is the clicked adapter index and shadows the field. A click on a
                // cell for which StringUtils.isEmpty(getTempDay()) holds changes nothing.
                ForecastDay wf = items.get(position).weather;
                if (!StringUtils.isEmpty(wf.getTempDay())) {
                    selectedWeather = wf;
                    selectedIndex = position;
                    adapter.setSelectedPosition(position);
                    if (listener != null) {
                        listener.onWeatherSelected(wf);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to container; ButterKnife.bind then fills mRecyclerView and
        // routes switch_calendar clicks to onClick.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_calendar, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick({R.id.switch_calendar})
    public void onClick(View v) {
        if (v.getId() == R.id.switch_calendar) {
            expanded = !expanded;
            updateRecyclerLayout();
        }
    }

    /**
     * Called with the chosen day from setWeatherList when position is 0, and from clicks on cells
     * that have a day temperature.
     */
    public interface OnWeatherSelectedListener {
        void onWeatherSelected(ForecastDay weather);
    }


}
