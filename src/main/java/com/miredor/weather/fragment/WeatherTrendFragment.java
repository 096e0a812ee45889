/*
 * Shows a city's multi-day weather trend: a summary of hot, cold and rainy spells, a line chart of
 * day and night temperatures, and a paged month grid with a detail line for the chosen day.
 * onActivityCreated and loadWeather both resolve a WeatherInfo2 and then call updateSummary,
 * setupChart and setupMonthPager in that order, because the later two read the forecast list and
 * the three trend events that updateSummary stores in fields. Touches on the chart and selections
 * in the month pages both end in text updates on this fragment's views. The month pages report the
 * chosen day back through the OnWeatherSelectedListener callback, and taps on the three summary
 * blocks open a TrendDetailDialog for the stored event.
 */
package com.miredor.weather.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.miredor.weather.R;
import com.miredor.weather.adapter.HourlyWeatherAdapter;
import com.miredor.weather.adapter.MonthPagerAdapter;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.skin.SkinFragment;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.SpaceItemDecoration;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.WeatherIconUtils;
import com.miredor.weather.view.TrendDetailDialog;
import com.miredor.weather.view.ViewPagerForScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;


/**
 * Owns every view of the trend screen and the state shared between the summary, the chart, the
 * touch handling and the month pager; all of it is rebuilt from one WeatherInfo2 held in
 * cityWeather.
 */
public class WeatherTrendFragment extends SkinFragment implements
        WeatherMonthFragment.OnWeatherSelectedListener
{

    @BindView(R.id.city_text)
    TextView cityText;

    @BindView(R.id.date_text)
    TextView dateText;

    @BindView(R.id.temp_text)
    TextView tempText;

    @BindView(R.id.condition_text)
    TextView conditionText;

    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.temp_high_hint_text)
    TextView tempHighHintText;

    @BindView(R.id.temp_low_hint_text)
    TextView tempLowHintText;

    @BindView(R.id.temp_high_text)
    TextView tempHighText;

    @BindView(R.id.temp_low_text)
    TextView tempLowText;

    @BindView(R.id.year_text)
    TextView yearText;

    @BindView(R.id.month_day_text)
    TextView monthDayText;

    @BindView(R.id.month_condition_text)
    TextView monthConditionText;

    @BindView(R.id.month_temp_text)
    TextView monthTempText;

    @BindView(R.id.month_aqi_text)
    TextView monthAqiText;

    @BindView(R.id.high_temp_date_text)
    TextView highTempDateText;

    @BindView(R.id.high_temp_desc_text)
    TextView highTempDescText;

    @BindView(R.id.high_temp_num_text)
    TextView highTempNumText;

    @BindView(R.id.high_temp_arrow_mark)
    ImageView higheTempArrowMark;

    @BindView(R.id.low_temp_date_text)
    TextView lowTempDateText;

    @BindView(R.id.low_temp_desc_text)
    TextView lowTempDescText;

    @BindView(R.id.low_temp_num_text)
    TextView lowTempNumText;

    @BindView(R.id.rain_date_text)
    TextView rainDateText;

    @BindView(R.id.rain_desc_text)
    TextView rainDescText;

    @BindView(R.id.rain_num_text)
    TextView rainNumText;

    @BindView(R.id.rain_arrow_mark)
    ImageView rainArrowMark;

    @BindView(R.id.current_info)
    RelativeLayout currentInfo;

    @BindView(R.id.temp_tend_title)
    TextView tempTrendTitle;

    @BindView(R.id.high_temp_layout)
    LinearLayout highTempLayout;

    @BindView(R.id.low_temp_layout)
    LinearLayout lowTempLayout;

    @BindView(R.id.rian_layout)
    LinearLayout rianLayout;

    @BindView(R.id.point_icon)
    ImageView pointIcon;

    @BindView(R.id.point_icon1)
    ImageView pointIcon1;

    @BindView(R.id.point_icon_layout)
    RelativeLayout pointIconLayout;

    /**
     * Pattern used to parse every date string in this class; a string in any other shape throws
     * ParseException, which each caller catches and logs before going on.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    View rootView;
    WeatherInfo2 cityWeather;
    /**
     * Forecast days followed by any season days that updateSummary appends; the chart x index, the
     * recycler items and the month pages all count positions in this one list.
     */
    List<ForecastDay> dailyWeathers;
    LineChart lineChart;
    SpaceItemDecoration spaceDecoration;
    /**
     * Axis labels, one per entry of dailyWeathers in the same order, so label i names the day
     * drawn at x index i.
     */
    List<String> xLabels = new ArrayList<>();
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    FrameLayout markerLayout;
    ImageView markerDot;

    /**
     * Where the current touch on the chart began; the move handler measures its horizontal and
     * vertical travel from this point.
     */
    int touchDownX;
    int touchDownY;
    int lastTouchX;
    int lastTouchY;
    private float deltaX;
    private float deltaY;

    @BindView(R.id.view_pager)
    ViewPagerForScrollView viewPager;

    /**
     * Pages handed to the MonthPagerAdapter: one page, or two when a long forecast is split.
     */
    private List<Fragment> pageFragments;
    WeatherMonthFragment monthFragment;
    WeatherMonthFragment nextMonthFragment;
    /**
     * Index of the pager page last selected; setupMonthPager reads it to decide which dot is drawn
     * as current.
     */
    int currentPage = 0;
    /**
     * The events the three summary blocks open on tap; each stays null while no matching data has
     * been found, and a tap on a block with a null event does nothing.
     */
    WeatherInfo2.TrendData highTempEvent = null;
    WeatherInfo2.TrendData lowTempEvent = null;
    WeatherInfo2.TrendData rainEvent = null;
    /**
     * True when the high block shows high-temperature data and false when it shows a
     * temperature-rise count; it only picks the dialog title.
     */
    boolean isMaxTempShown = false;
    /**
     * Date of the day chosen in the month grid, written by onWeatherSelected before showMonthDay
     * reads it.
     */
    Calendar selectedDate = Calendar.getInstance();
    /**
     * Stores the city key and location flag as arguments; onActivityCreated reads them to find the
     * city.
     */
    public static WeatherTrendFragment newInstance(String cityId, boolean isLocation)
    {
        WeatherTrendFragment fragment = new WeatherTrendFragment();
        Bundle args = new Bundle();
        args.putString("cityId", cityId);
        args.putBoolean("isLocation", isLocation);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the city name and the three summary blocks, and stores dailyWeathers and the events
     * that the chart and month pager read later, so it must run before setupChart and
     * setupMonthPager.
     */
    private void updateSummary()
    {
        // While the city's data is still pending, the current city name from CityWeatherManager is
        // shown if it has one, with the stored city name used otherwise.
        if (cityWeather.getPending())
        {
            String currentCity = CityWeatherManager.getCurrentCityName(getContext());
            if (!StringUtils.isEmpty(currentCity))
            {
                cityText.setText(currentCity);
            }
            else
            {
                cityText.setText(cityWeather.getCityName());
            }
        }
        else
        {
            cityText.setText(cityWeather.getCityName());
        }
        String chartInfo = cityWeather.getTempTrend();
        // When no forecast list is available, dailyWeathers is left as it was and only the trend
        // blocks below are updated.
        if (cityWeather.getForecastConditions() != null)
        {
            dailyWeathers = cityWeather.getForecastConditions();
            if (dailyWeathers == null)
            {
                return;
            }
            List<ForecastDay> seasons = cityWeather.getSeason();
            if (dailyWeathers != null && seasons != null && seasons.size() > 0)
            {
                // Season days go on the end of the list returned by getForecastConditions, so
                // every later user of dailyWeathers sees them after the forecast days.
                dailyWeathers.addAll(seasons);
            }
            int size = dailyWeathers.size();
            int maxTemp = 0;
            int minTemp = 0;
            String maxDate = "";
            String minDate = "";
            // Finds the days whose dates equal the reported max and min temperature days; the max
            // takes that day's day temperature and the min its night temperature, and if several
            // days share the date the last match wins.
            for (int i = 0; i < size; i++)
            {
                ForecastDay forecastDay = dailyWeathers.get(i);
                String tempDate = forecastDay.getDate();
                if (StringUtils.isEmpty(tempDate))
                {
                    continue;
                }
                if (tempDate.equals(cityWeather.getMaxTempDay()))
                {
                    // The temperatures are stored as strings; a non-numeric value makes
                    // Integer.valueOf throw NumberFormatException, which only the ParseException
                    // handlers below do not cover.
                    maxTemp = Integer.valueOf(forecastDay.getTempDay());
                    maxDate = tempDate;
                }
                if (tempDate.equals(cityWeather.getMinTempDay()))
                {
                    minTemp = Integer.valueOf(forecastDay.getTempNight());
                    minDate = tempDate;
                }
            }
            // This first pass fills the blocks with the single hottest and coldest day; the
            // high-temperature, rise and fall data below replace these values when present.
            highTempLayout.setVisibility(View.VISIBLE);
            highTempNumText.setText(maxTemp + "°");
            highTempDescText.setText("最高");
            try
            {
                if (StringUtils.isEmpty(maxDate))
                {

                }
                else
                {
                    // Wraps the single date in a TrendData so a tap on the block can open the
                    // detail dialog for that one day.
                    ArrayList<String> dates = new ArrayList<>();
                    dates.add(maxDate);
                    WeatherInfo2.TrendData trendData = new WeatherInfo2.TrendData();
                    trendData.setDates(dates);
                    highTempEvent = trendData;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateFormat.parse(maxDate));
                    // Calendar.MONTH counts from 0, hence the +1, so a parsed date in March shows
                    // month 3.
                    highTempDateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) +
                            "日");
                    higheTempArrowMark.setVisibility(View.VISIBLE);
                }
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            lowTempLayout.setVisibility(View.VISIBLE);
            lowTempNumText.setText(minTemp + "°");
            lowTempDescText.setText("最低");
            try
            {
                if (StringUtils.isEmpty(minDate))
                {

                }
                else
                {
                    ArrayList<String> dates = new ArrayList<>();
                    dates.add(minDate);
                    WeatherInfo2.TrendData trendData = new WeatherInfo2.TrendData();
                    trendData.setDates(dates);
                    lowTempEvent = trendData;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateFormat.parse(minDate));
                    lowTempDateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) +
                            "日");
                }
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        //计算高温描述
        WeatherInfo2.TrendData highTempInfo = cityWeather.getHighTemp();
        // A high-temperature count above zero wins; otherwise a temperature-rise count is shown,
        // and with neither the block keeps the max temperature day set above.
        if (highTempInfo == null || highTempInfo.getCount() <= 0)
        {
            //未找到天高温
            //找次升温
            WeatherInfo2.TrendData tempRise = cityWeather.getTempRise();
            if (tempRise == null || tempRise.getCount() <= 0)
            {
                //没有次升温
                isMaxTempShown = true;
            }
            else
            {
                isMaxTempShown = false;
                highTempEvent = tempRise;
                highTempLayout.setVisibility(View.VISIBLE);
                highTempNumText.setText("" + tempRise.getCount());
                highTempDescText.setText("次升温");
                tempHighHintText.setText("升温");
                // Only the first date of the event is shown on the block; the full list goes to
                // the detail dialog.
                ArrayList<String> dates = tempRise.getDates();
                if (dates != null && dates.size() > 0)
                {
                    String date = dates.get(0);
                    if (StringUtils.isEmpty(date))
                    {

                    }
                    else
                    {
                        try
                        {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dateFormat.parse(date));
                            highTempDateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get
                                    (Calendar.DATE)
                                    + "日");
                            higheTempArrowMark.setVisibility(View.VISIBLE);
                        }
                        catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        else
        {
            isMaxTempShown = true;
            highTempEvent = highTempInfo;
            highTempLayout.setVisibility(View.VISIBLE);
            highTempNumText.setText("" + highTempInfo.getCount());
            highTempDescText.setText("天高温");
            tempHighHintText.setText("高温");
            ArrayList<String> dates = highTempInfo.getDates();
            if (dates != null && dates.size() > 0)
            {
                String date = dates.get(0);
                if (StringUtils.isEmpty(date))
                {

                }
                else
                {
                    try
                    {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dateFormat.parse(date));
                        highTempDateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get
                                (Calendar.DATE)
                                + "日");
                        higheTempArrowMark.setVisibility(View.VISIBLE);
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        //判断是否有降温
        if (StringUtils.isEmpty(chartInfo))
        {
        }
        else
        {
            WeatherInfo2.TrendData tempLower = cityWeather.getTempLower();
            if (tempLower == null || tempLower.getCount() <= 0)
            {
            }
            else
            {
                lowTempEvent = tempLower;
                lowTempLayout.setVisibility(View.VISIBLE);
                lowTempNumText.setText("" + tempLower.getCount());
                lowTempDescText.setText("次降温");
                ArrayList<String> dates = tempLower.getDates();
                if (dates != null && dates.size() > 0)
                {
                    String date = dates.get(0);
                    if (StringUtils.isEmpty(date))
                    {

                    }
                    else
                    {
                        try
                        {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dateFormat.parse(date));
                            lowTempDateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get
                                    (Calendar.DATE)
                                    + "日");
                        }
                        catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        //获取降水次数
        WeatherInfo2.TrendData precip = cityWeather.getPrecip();
        // A missing or zero precipitation count clears the block and its event, so a tap on it
        // opens nothing until a later update finds rain.
        if (precip == null || precip.getCount() <= 0)
        {
            rainEvent = null;
            rainNumText.setText("");
            rainDateText.setText("");
            rainDescText.setText("无降水");
            rainArrowMark.setVisibility(View.GONE);
        }
        else
        {
            rainEvent = precip;
            rainNumText.setText("" + precip.getCount());
            rainDescText.setText("天降水");
            rainArrowMark.setVisibility(View.VISIBLE);
            ArrayList<String> dates = precip.getDates();
            if (dates != null && dates.size() > 0)
            {
                String date = dates.get(0);
                if (StringUtils.isEmpty(date))
                {

                }
                else
                {
                    try
                    {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dateFormat.parse(date));
                        rainDateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) +
                                "日");
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Fills the current-day text for the chart point nearest the given touch position and places
     * the info box, the marker layout and the marker dot over it; a touch that hits no highlight
     * changes nothing.
     */
    private void showPointInfo(float x, float y)
    {
        Highlight h = lineChart.getHighlightByTouchPoint(x, y);
        // Only entries carry the ForecastDay as their data, so the text update needs a non-null
        // entry while the marker move only needs the highlight.
        Entry entry = lineChart.getEntryByTouchPoint(x, y);
        if (h != null)
        {
            if (entry != null)
            {
                ForecastDay forecastDay = (ForecastDay) entry.getData();
                Date date = null;
                try
                {
                    date = dateFormat.parse(forecastDay.getDate());
                }
                catch (ParseException ex)
                {
                    ex.printStackTrace();
                }
                String condition = forecastDay.getConditionDay();
                String nightCondition = forecastDay.getConditionNight();
                // Day and night conditions are joined with "转" unless both are non-empty and
                // equal, in which case only one is shown.
                if (StringUtils.isEmpty(condition) || StringUtils.isEmpty(nightCondition)
                        || !condition.equals(nightCondition))
                {
                    condition = condition + "转" + nightCondition;
                }
                if (date != null)
                {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    dateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");
                }
                tempText.setText(forecastDay.getTempNight() + "~" + forecastDay.getTempDay() + "°");
                conditionText.setText(condition);
                // Measuring with UNSPECIFIED specs gives the info box's natural width for the new
                // text, before it is next laid out.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h_ = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                currentInfo.measure(w, h_);
                int currentInfoWidth = currentInfo.getMeasuredWidth();
                int infoHalfWidth = currentInfoWidth / 2;
                int screenWidth = AppUtils.getScreenWidth(getContext());
                float msToX = 0;
                // Centres the info box on the point but keeps it on screen: with a 1080 px screen,
                // a 300 px box and a 15 dp margin of 45 px, a point at x 100 (under half the
                // width, 150) puts the box at the 20 dp inset, a point at x 1000 leaves 35 px so
                // the box goes to 1080 - 300 - 45 = 735, and a point at x 500 gives 500 - 150 =
                // 350.
                if (infoHalfWidth > h.getXPx())
                {
                    msToX = AppUtils.dpToPxWithSystemDensity(20);
                }
                else if (screenWidth - h.getXPx() - AppUtils.dpToPxWithSystemDensity(15) < infoHalfWidth)
                {
                    msToX = screenWidth - currentInfoWidth - AppUtils.dpToPxWithSystemDensity(15);
                }
                else
                {
                    msToX = h.getXPx() - infoHalfWidth;
                }
                currentInfo.setTranslationX(msToX);
            }
            // Centres the marker layout on the point's x, and the dot on both x and y, by taking
            // off half of each view's current size.
            markerLayout.setTranslationX(h.getXPx() - markerLayout.getWidth() / 2);
            markerDot.setTranslationX(h.getXPx() - markerDot.getWidth() / 2);
            markerDot.setTranslationY(h.getYPx() - markerDot.getHeight() / 2);
        }
    }

    /**
     * Builds the month pages from dailyWeathers: one page when there are fewer than 20 days,
     * otherwise a first page sized to the week layout plus a second page for the rest.
     */
    private void setupMonthPager()
    {
        if (dailyWeathers == null || dailyWeathers.size() <= 0)
        {
            return;
        }
        String firstDate = dailyWeathers.get(0).getDate();
        int weekBlankCount = 0;
        // A date that is empty or has no dash leaves the blank count at 0, so the first page
        // starts on its first cell.
        if (StringUtils.isEmpty(firstDate) || !firstDate.contains("-"))
        {

        }
        else
        {
            try
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateFormat.parse(firstDate));
                int week = calendar.get(Calendar.DAY_OF_WEEK);//注意周日是1不是0
                week = week - 1;//转成一周的索引，0-6
                // The loop adds one per pass and its break is never reached, so weekBlankCount
                // ends equal to week: a first date on a Wednesday gives DAY_OF_WEEK 4, week 3 and
                // three blank cells.
                if (week > 0)
                {
                    for (int i = 0; i < week; i++)
                    {
                        if (week - i == 0)
                        {
                            break;
                        }
                        weekBlankCount++;
                    }
                }
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        pointIconLayout.setVisibility(View.GONE);
        // A reload builds the pages again, so the listener of the old pages goes first.
        viewPager.clearOnPageChangeListeners();
        pageFragments = new ArrayList<>();
        // The same 20-day cut separates 15-day from 40-day forecasts in setupChart, so the titles
        // there and the page count here follow the same size test.
        if (dailyWeathers.size() < 20)
        {
            monthFragment = WeatherMonthFragment.newInstance(dailyWeathers, highTempEvent, lowTempEvent, rainEvent, 0, false);
            monthFragment.setListener(this);
            pageFragments.add(monthFragment);
        }
        else
        {
            // The first page holds 28 cells in all, blanks included: with 3 blanks and 40 days it
            // takes 25 days and the second page gets the other 15; a list shorter than 28 minus
            // the blanks all goes on the first page.
            int currentWeekMax = Math.min(28 - weekBlankCount, dailyWeathers.size());
            int size = dailyWeathers.size();
            // Each page gets its own copy of its sublist, so later changes to dailyWeathers do not
            // reach the pages.
            monthFragment = WeatherMonthFragment.newInstance(new ArrayList<>(dailyWeathers.subList(0, currentWeekMax)), highTempEvent, lowTempEvent, rainEvent, 0, true);
            monthFragment.setListener(this);
            pageFragments.add(monthFragment);
            // A second page is only built when at least two days are left after the first page;
            // with exactly one day left over no second page is made and that day is on no page.
            if (size <= currentWeekMax + 1)
            {
            }
            else
            {
                //显示点
                nextMonthFragment = WeatherMonthFragment.newInstance(new ArrayList<>(dailyWeathers.subList(currentWeekMax, size)), highTempEvent, lowTempEvent, rainEvent, 1, true);
                nextMonthFragment.setListener(this);
                pageFragments.add(nextMonthFragment);
                pointIconLayout.setVisibility(View.VISIBLE);
                // pager_point3 marks the current page; reading currentPage here keeps the dots in
                // step with the page being shown.
                if (currentPage == 0)
                {
                    pointIcon.setBackgroundResource(R.drawable.pager_point3);
                    pointIcon1.setBackgroundResource(R.drawable.pager_point2);
                }
                else
                {
                    pointIcon.setBackgroundResource(R.drawable.pager_point2);
                    pointIcon1.setBackgroundResource(R.drawable.pager_point3);
                }
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
                {
                    @Override
                    public void onPageScrolled(int position, float offset, int offsetPixels)
                    {


                    }

                    @Override
                    public void onPageSelected(int position)
                    {
                        // Selecting a page shows that page's own chosen day in the detail line, if
                        // it has one, and moves the current-page dot.
                        currentPage = position;
                        if (position == 0)
                        {
                            //选中了第一个fragment
                            ForecastDay selectedWeather = monthFragment.getSelectedWeather();
                            if (selectedWeather != null)
                            {
                                onWeatherSelected(selectedWeather);
                            }
                            pointIcon.setBackgroundResource(R.drawable.pager_point3);
                            pointIcon1.setBackgroundResource(R.drawable.pager_point2);
                        }
                        else
                        {
                            //第二个fragment
                            ForecastDay selectedWeather = nextMonthFragment.getSelectedWeather();
                            if (selectedWeather != null)
                            {
                                onWeatherSelected(selectedWeather);
                            }
                            pointIcon.setBackgroundResource(R.drawable.pager_point2);
                            pointIcon1.setBackgroundResource(R.drawable.pager_point3);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state)
                    {

                    }
                });
            }
        }
        // The adapter is set last, once the page list is complete.
        viewPager.setAdapter(new MonthPagerAdapter(getChildFragmentManager(), pageFragments));
    }

    /**
     * Called by the month pages when a day is chosen; a day with no day temperature is ignored,
     * and a date that fails to parse keeps the previous selectedDate while the other fields still
     * show the new day.
     */
    @Override
    public void onWeatherSelected(ForecastDay selectedWeather)
    {
        if (selectedWeather == null || StringUtils.isEmpty(selectedWeather.getTempDay()))
        {
            return;
        }
        String date = selectedWeather.getDate();
        try
        {
            if (StringUtils.isEmpty(date))
            {

            }
            else
            {
                selectedDate.setTime(dateFormat.parse(date));
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        showMonthDay(selectedWeather);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Only the first month page is asked to refresh here; the second page is left as it is.
        if (monthFragment != null)
        {
            monthFragment.refreshAdapter();
        }
    }

    /**
     * Shows the chosen day in the detail line, taking the date from selectedDate, so selectedDate
     * must already be set for this day.
     */
    private void showMonthDay(ForecastDay forecastDay)
    {
        monthDayText.setText((selectedDate.get(Calendar.MONTH) + 1) + "月" + selectedDate.get(Calendar.DATE) +
                "日");
        yearText.setText(selectedDate.get(Calendar.YEAR) + "年");
        monthTempText.setText(forecastDay.getTempNight() + "~" + forecastDay.getTempDay() +
                "°");
        String condition = forecastDay.getConditionDay();
        String nightCondition = forecastDay.getConditionNight();
        // The day condition must be non-null here, since equals is called on it directly; unlike
        // in showPointInfo, an empty or missing night condition is not tested first.
        if (!condition.equals(nightCondition))
        {
            condition = condition + "转" + nightCondition;
        }
        monthConditionText.setText(condition);
        // An empty or negative AQI value hides the badge by clearing its text and setting a fully
        // transparent background; a non-numeric value makes parseInt throw.
        if (StringUtils.isEmpty(forecastDay.getValue()) || Integer.parseInt(forecastDay.getValue()) < 0)
        {
            monthAqiText.setText("");
            monthAqiText.setBackgroundColor(0);
        }
        else
        {
            String aqi_range = WeatherIconUtils.getAqiDescription(getContext(), Integer.parseInt(forecastDay.getValue()));
            // Strips the "污染" part from the AQI description so the short badge shows only the
            // level before it.
            if (!StringUtils.isEmpty(aqi_range) && aqi_range.contains("污染"))
            {
                aqi_range = aqi_range.replace("污染", "");
            }
            monthAqiText.setText(aqi_range);
            monthAqiText.setBackgroundResource(WeatherIconUtils.getAqiIconRes(Integer.parseInt(forecastDay.getValue())));
        }
    }

    /**
     * Sets up the day list, the temperature chart, its touch handling and the header high and low;
     * it reads dailyWeathers, so updateSummary must have run first.
     */
    private void setupChart()
    {
        // The marker views are looked up before the null check, so showPointInfo can move them
        // even after a call that found no forecast data.
        markerLayout = rootView.findViewById(R.id.marker_view);
        markerDot = rootView.findViewById(R.id.marker_dot);
        markerDot.setBackgroundResource(R.drawable.marker_view_circle_background);
        if (dailyWeathers == null)
        {
            return;
        }
        // Fewer than 20 days is treated as a 15-day forecast and anything longer as a 40-day
        // forecast.
        if (dailyWeathers.size() < 20)
        {
            titleText.setText("未来15日将会有");
            tempTrendTitle.setText("15日趋势预报");
        }
        else
        {
            titleText.setText("未来40日将会有");
            tempTrendTitle.setText("40日趋势预报");
        }
        HourlyWeatherAdapter adapter = new HourlyWeatherAdapter(getContext(), dailyWeathers);
        // One column per day puts every day in a single row; the span must be at least 1, hence
        // the max for an empty list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), Math.max(1, dailyWeathers.size()));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        int itemSpace = AppUtils.dpToPx(getContext(), 15);
        // Spacing narrows to 2 dp only above 20 days, so a list of exactly 20 gets the 40-day
        // titles but the 15 dp spacing.
        if (dailyWeathers.size() > 20)
        {
            itemSpace = AppUtils.dpToPx(getContext(), 2);
        }
        // The decoration is made once and reused, so the spacing picked on the first call stays
        // for the life of this fragment.
        if (spaceDecoration == null)
        {
            spaceDecoration = new SpaceItemDecoration(itemSpace);
        }
        // Removing before adding keeps a reload from stacking a second copy of the same
        // decoration.
        mRecyclerView.removeItemDecoration(spaceDecoration);
        mRecyclerView.addItemDecoration(spaceDecoration);
        lineChart = rootView.findViewById(R.id.chart1);
        Description description = lineChart.getDescription();
        description.setEnabled(false);
        lineChart.setTouchEnabled(true);
        // Drag, pinch and scale are off so the chart never pans or zooms; touches only move the
        // selection.
        lineChart.setDragEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setScaleEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setDrawBorders(false);
        lineChart.setExtraBottomOffset(15);
        lineChart.setExtraTopOffset(15);
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
        {
            @Override
            public void onValueSelected(Entry e, Highlight highlight)
            {
                if (highlight != null)
                {
                    showPointInfo(highlight.getXPx(), highlight.getYPx());
                }
            }

            @Override
            public void onNothingSelected()
            {

            }
        });
        lineChart.getAxisRight().setEnabled(false);
        YAxis y = lineChart.getAxisLeft();
        y.setDrawGridLines(false);
        y.setDrawAxisLine(false);
        y.setDrawLabels(false);
        List<Entry> values = new ArrayList<>();
        List<Entry> values1 = new ArrayList<>();
        xLabels.clear();
        if (dailyWeathers != null && dailyWeathers.size() > 0)
        {
            // Days with no day temperature get no entry but still get a label, so x index i always
            // matches label i; a night temperature that is empty beside a day temperature makes
            // Float.valueOf throw.
            for (int i = 0; i < dailyWeathers.size(); i++)
            {
                ForecastDay day = dailyWeathers.get(i);
                if (!StringUtils.isEmpty(day.getTempDay()))
                {
                    values.add(new Entry(i, Float.valueOf(day.getTempDay()), day));
                    values1.add(new Entry(i, Float.valueOf(day.getTempNight()), day));
                }
                // A yyyy-MM-dd date becomes a month/day label; a value without three
                // dash-separated parts gets an empty label.
                String[] split = (day.getDate()).split("-");
                if (split != null && split.length > 2)
                {
                    xLabels.add(split[1] + "/" + split[2]);
                }
                else
                {
                    xLabels.add("");
                }
            }
        }
        XAxis x = lineChart.getXAxis();
        x.setEnabled(true);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setTextColor(SkinManager.getInstance().getColor2("des_color", R.color.colorAccent));
        x.setDrawGridLines(false);
        x.setGridColor(SkinManager.getInstance().getColor2("des_color", R.color.colorAccent));
        x.enableGridDashedLine(15f, 10f, 0f);
        // This grid colour replaces the skin colour set above, and with grid lines turned off
        // neither is drawn.
        x.setGridColor(Color.parseColor("#b0b5b9"));
        x.setCenterAxisLabels(false);
        x.setDrawAxisLine(false);
        x.setDrawLabels(true);
        // Granularity 1 keeps labels on whole indexes, which is what IndexAxisValueFormatter needs
        // to look up xLabels.
        x.setGranularity(1f);
        x.setAvoidFirstLastClipping(true);
        x.setTextSize(AppUtils.dpToPxWithSystemDensity(8));
        x.setValueFormatter(new IndexAxisValueFormatter(xLabels));
        LineDataSet set1 = new LineDataSet(values, "");
        set1.setDrawValues(false);
        set1.setCircleRadius(3f);
        set1.enableDashedHighlightLine(10f, 5f, 0f);
        set1.setHighlightLineWidth(2f);
        set1.setHighlightEnabled(true);
        set1.setHighLightColor(Color.RED);
        set1.setLineWidth(2f);
        set1.setDrawFilled(true);
        set1.setColor(getResources().getColor(R.color.colorPrimary));
        set1.setFillDrawable(getResources().getDrawable(R.drawable.view_circle_full_gradient_background));
        set1.setDrawCircles(false);
        set1.setHighlightEnabled(true);
        // The later transparent colour replaces the red one, so the highlight line is not drawn
        // while highlighting itself stays on for the marker and selection callbacks.
        set1.setHighLightColor(Color.TRANSPARENT);
        // Filling down to the left axis minimum shades the whole area under the day-temperature
        // curve; set2 does the same under the night curve.
        set1.setFillFormatter(new IFillFormatter()
        {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider)
            {
                return y.getAxisMinimum();
            }
        });
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        LineDataSet set2 = new LineDataSet(values1, "");
        set2.setDrawValues(false);
        set2.setLineWidth(2f);
        set2.setDrawFilled(true);
        set2.setColor(getResources().getColor(R.color.purple_low_temp));
        set2.setFillDrawable(getResources().getDrawable(R.drawable.view_circle_purple_gradient_background));
        set2.setDrawCircles(false);
        // Only the day-temperature set can be highlighted, so touches always select points on the
        // upper curve.
        set2.setHighlightEnabled(false);
        set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set2.setFillFormatter(new IFillFormatter()
        {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider)
            {
                return y.getAxisMinimum();
            }
        });
        // create a data object with the data sets
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);
        LineData data = new LineData(dataSets);
        // Decides whether the chart or its scrolling parent gets the gesture; returning false lets
        // the chart's own touch handling run as well.
        lineChart.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        //通知上级VIEW不要拦截
                        lineChart.getParent().requestDisallowInterceptTouchEvent(true);
                        //记录点击位置
                        touchDownX = (int) event.getX();
                        touchDownY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lastTouchX = (int) event.getX();
                        lastTouchY = (int) event.getY();
                        //计算偏移
                        deltaX = event.getX() - touchDownX;
                        deltaY = event.getY() - touchDownY;
                        // Mostly horizontal travel from the touch-down point keeps the gesture on
                        // the chart and moves the current-day info with the finger.
                        if (Math.abs(deltaX) > Math.abs(deltaY))
                        {
                            //左右滑动过程中,通知上级VIEW不要拦截
                            lineChart.getParent().requestDisallowInterceptTouchEvent(true);
                            //调用linechart 选中显示效果
                            showPointInfo(x, y);
                        }
                        else
                        {
                            // Vertical travel beyond 35 px in either direction hands the gesture
                            // back to the parent so the page can scroll; smaller vertical moves
                            // keep it on the chart.
                            if (deltaY < -35)
                            {
                                //向上滑动中间不拦截
                                lineChart.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            else if (deltaY > 35)
                            {
                                //向下滑动中间不拦截
                                lineChart.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            else
                            {
                                //纵向微动过程中，通知上级VIEW不要拦截
                                lineChart.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        lineChart.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // set data
        lineChart.setData(data);
        TrendMarkerView markerView = new TrendMarkerView(getContext(), R.layout.chart_weather_point_view);
        markerView.setChartView(lineChart); // For bounds control
        lineChart.setMarker(markerView); // Set the marker to the chart
        lineChart.invalidate();

        // After a 200 ms delay, once the chart has been laid out, a touch is simulated near the
        // left edge so the first point is shown without user input; a list under 20 days is spaced
        // wider, so its first point sits further right.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // dailyWeathers is read when the runnable runs, not when it is posted.
                if (dailyWeathers.size() < 20)
                {
                    showPointInfo(AppUtils.dpToPxWithSystemDensity(45), AppUtils.dpToPxWithSystemDensity(150));
                }
                else
                {
                    showPointInfo(AppUtils.dpToPxWithSystemDensity(20), AppUtils.dpToPxWithSystemDensity(150));
                }
            }
        }, 200);
        //设置最高最低气温文字
        if (dailyWeathers != null && dailyWeathers.size() > 0)
        {
            int size = dailyWeathers.size();
            // The header shows the highest day temperature and the lowest night temperature across
            // all days with a day temperature, including any appended season days.
            int[] high = new int[size];
            int[] low = new int[size];
            for (int i = 0; i < size; i++)
            {
                // A day without a day temperature gets MIN_VALUE for high and MAX_VALUE for low,
                // so it can never be picked as the highest or lowest value.
                if (StringUtils.isEmpty(dailyWeathers.get(i).getTempDay()))
                {
                    high[i] = Integer.MIN_VALUE;
                    low[i] = Integer.MAX_VALUE;
                    continue;
                }
                high[i] = Integer.valueOf(dailyWeathers.get(i).getTempDay());
                low[i] = Integer.valueOf(dailyWeathers.get(i).getTempNight());
            }
            int max = WeatherIconUtils.getMax(high);
            int min = WeatherIconUtils.getMin(low);
            tempHighText.setText(max + "°");
            tempLowText.setText(min + "°");
        }
    }

    /**
     * Inflates the layout and binds all the annotated views; every other method here needs these
     * bindings in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout
                .fragment_weather_trend_layout, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Must only be called after the view exists, since it writes to the bound views at once.
     */
    public void loadWeather(Context context)
    {
        // Reloads the current city and rebuilds the summary, the chart and the month pages, so
        // each page gets only its own days. The new pages open on the first one.
        cityWeather = CityWeatherManager.getCurrentCity(context);

        updateSummary();

        setupChart();

        // Without forecast days there is nothing to page, so the old pages stay.
        if (dailyWeathers == null)
        {
            return;
        }

        // The pager is only rebuilt when pages were built before; a first build is left to
        // onActivityCreated.
        if (monthFragment != null)
        {
            currentPage = 0;
            setupMonthPager();
        }
    }

    /**
     * Resolves the city from the arguments, falling back to the current city, then runs the three
     * setup steps in their required order; with no city found, the views stay unfilled.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            String cityId = bundle.getString("cityId");
            boolean isLocation = bundle.getBoolean("isLocation");
            cityWeather = CityWeatherManager.findCityByKey(getContext(), cityId, isLocation);
            // Clearing consumes the arguments, so a later pass finds a null city id and uses
            // whatever city that lookup returns, or the current city.
            bundle.clear();
        }
        if (cityWeather == null)
        {
            cityWeather = CityWeatherManager.getCurrentCity(getContext());
        }

        if (cityWeather == null)
        {
            return;
        }

        updateSummary();

        setupChart();

        setupMonthPager();
    }

    /**
     * Marker drawn by the chart at the highlighted point, using the chart_weather_point_view
     * layout.
     */
    public class TrendMarkerView extends MarkerView
    {

        public TrendMarkerView(Context context, int layoutResource)
        {
            super(context, layoutResource);
            TextView tvContent = findViewById(R.id.tvContent);
        }

        // callbacks every time the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight)
        {
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset()
        {
            // Shifting by half the width and the full height centres the marker above the point
            // instead of below and to its right.
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }
    }

    /**
     * Opens the detail dialog for whichever summary block was tapped, with that block's stored
     * event; a block whose event is null does nothing.
     */
    @OnClick({R.id.high_temp_layout, R.id.low_temp_layout, R.id.rian_layout})
    public void OnClick(View view)
    {
        int id = view.getId();
        if (id == R.id.high_temp_layout)
        {
            if (highTempEvent == null)
            {
                return;
            }
            String title = "";
            // The high block can hold either high-temperature days or a temperature-rise count, so
            // the title follows the flag updateSummary set.
            if (isMaxTempShown)
            {
                title = "高温日期详情";
            }
            else
            {
                title = "升温日期详情";
            }
            TrendDetailDialog dialog = new TrendDetailDialog(getContext(), cityWeather, highTempEvent, title);
            dialog.show();
        }
        else if (id == R.id.low_temp_layout)
        {
            if (lowTempEvent == null)
            {
                return;
            }
            TrendDetailDialog dialog = new TrendDetailDialog(getContext(), cityWeather, lowTempEvent, "降温日期详情");
            dialog.show();
        }
        else if (id == R.id.rian_layout)
        {
            if (rainEvent == null)
            {
                return;
            }
            TrendDetailDialog dialog = new TrendDetailDialog(getContext(), cityWeather, rainEvent, "降水日期详情");
            dialog.show();
        }
    }
}
