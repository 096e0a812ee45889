/*
 * Shows one hour of a city's forecast on a detail page. The factory stores the city key, a
 * location flag and the hour's position as arguments. onCreateView inflates the page and binds its
 * views, the time label through ButterKnife and the rest by hand. onActivityCreated then looks the
 * city up, takes today's sunset and sunrise hours from the daily list, and fills the labels and
 * icon from the chosen hourly entry. A helper fills the air quality row last, from the same entry.
 */
package com.miredor.weather.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miredor.weather.R;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.DailyChartPoint;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.WeatherIconUtils;
import com.miredor.weather.skin.SkinFragment;
import com.miredor.weather.view.RoundTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import dates.DateUtils;

public class HourDetailFragment extends SkinFragment {

    /**
     * Bound by ButterKnife in onCreateView; every other view below is looked up in bindViews.
     */
    @BindView(R.id.time)
    TextView timeText;

    private ImageView weatherIcon;
    private TextView temperatureText;

    private TextView aqiDescText;
    private TextView feelsLikeText;//云量
    private TextView visibilityText;//能见度
    private TextView pressureText;//压力
    private TextView humidityText;//湿度
    /**
     * Holds the hour's PM2.5 value; the precipitation rate goes to rainfallText.
     */
    private TextView precipText;


    private TextView weatherDescText;
    private TextView windDirText;
    private TextView windSpeedText;

    private TextView rainfallText;
    private TextView solarRadiationText;
    RelativeLayout aqiLayout;
    private RoundTextView aqiText;


    /**
     * City weather found by key in onActivityCreated; when the lookup returns null, the method
     * returns before any view is filled.
     */
    private WeatherInfo2 weatherData;
    /**
     * Holds the hour of today's sunset, and dayEndHour holds the hour of today's sunrise. Both
     * stay 0 when no daily entry for today is found, and together they choose between the day and
     * night icon.
     */
    private int dayStartHour;
    private int dayEndHour;

    private int selectedIndex;//当前选中索引位置
    private View rootView;

    /**
     * Fills the air quality row from the hour's aqi string. An empty value becomes the marker
     * 1000, which shows the no_description text and leaves the badge as it was. Any other value
     * must parse as an integer, or Integer.parseInt throws. For aqi 75 the description label reads
     * 75, and the badge gets the level text from WeatherIconUtils with 污染 removed, plus that
     * level's colour. An aqi of 0 hides the whole row; every other value, the marker included,
     * shows it.
     */
    private void showAirQuality(WeatherInfo2.HourlyForecast hourly) {
        if (hourly == null) return;


        int aqi;
        String aqiDesc;
        if (!StringUtils.isEmpty(hourly.getAqi())) {
            int iAqi = Integer.parseInt(hourly.getAqi());
            aqi = iAqi;
        } else {
            aqi = 1000;
        }
        if (aqi != 1000) {
            aqiDesc = aqi + "";
            aqiText.setText(WeatherIconUtils.getAqiDescription(getContext(), aqi).replace("污染",""));
            aqiText.setRoundColor(getContext().getResources().getColor(WeatherIconUtils.getAqiColorRes(aqi)), 10);
        } else {
            aqiDesc = getResources().getString(R.string.no_description);
        }

        if (aqi == 0) {
            aqiLayout.setVisibility(View.GONE);
        } else {
            aqiLayout.setVisibility(View.VISIBLE);
        }


        aqiDescText.setText(aqiDesc);
    }


    /**
     * 绑定控件
     */
    private void bindViews() {
        // Runs after rootView is inflated. An id missing from cell_hourdetail leaves its field
        // null, and the later setText call on it throws NullPointerException.
        weatherIcon = rootView.findViewById(R.id.icon);
        temperatureText = rootView.findViewById(R.id.temperature);
        weatherDescText = rootView.findViewById(R.id.weather_desc);
        aqiDescText = rootView.findViewById(R.id.air_quality_desc);

        windDirText = rootView.findViewById(R.id.wind_direction_desc);
        windSpeedText = rootView.findViewById(R.id.wind_velocity_desc);
        aqiLayout = rootView.findViewById(R.id.aqi_layout);
        aqiText = rootView.findViewById(R.id.aqi_text);
        precipText = rootView.findViewById(R.id.pricepitation_desc);
        feelsLikeText = rootView.findViewById(R.id.feels_temperature);
        visibilityText = rootView.findViewById(R.id.visibilty_desc);
        pressureText = rootView.findViewById(R.id.pressure_desc);
        humidityText = rootView.findViewById(R.id.humidity_desc);
        rainfallText = rootView.findViewById(R.id.rainfall_desc);
        solarRadiationText = rootView.findViewById(R.id.solar_radiation_desc);
    }


    /**
     * @param pos        当前选中的是第几个时间
     */
    public static HourDetailFragment newInstance(String cityId, boolean isLocation, int pos) {
        // pos must be a valid index into the city's hourly list, because onActivityCreated calls
        // get(pos) with no bounds check.
        HourDetailFragment mFragment = new HourDetailFragment();
        // These keys are read back by onActivityCreated and must match the names used there.
        Bundle args = new Bundle();
        args.putString("cityId", cityId);
        args.putBoolean("isLocation", isLocation);
        args.putInt("pos", pos);
        mFragment.setArguments(args);
        return mFragment;
    }

    /**
     * Resolves the city and the hour, then writes every field of the page. It writes to views that
     * only onCreateView assigns, so it runs after it. A city that cannot be found leaves the page
     * as inflated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            String weatherKey = b.getString("cityId");
            boolean isLocation = b.getBoolean("isLocation");
            // When no city matches, this stays null and the method returns before touching any
            // view.
            weatherData = CityWeatherManager.findCityByKey(getContext(), weatherKey, isLocation);
            // Read only when arguments exist. Without them selectedIndex stays 0, but weatherData
            // is also null, so nothing is shown.
            selectedIndex = getArguments().getInt("pos");
        }

        if (weatherData == null) return;

        List<ForecastDay> daily = weatherData.getForecastConditions();
        // Needs at least two daily entries. A one-day list skips the sunset and sunrise lookup and
        // leaves both hours at 0.
        if (daily != null) if (daily.size() > 1) {
            String date;
            for (ForecastDay forecast2 : daily) {
                date = forecast2.getDate();
                // Only dates with three dash-separated parts are used and other entries are passed
                // over. A non-numeric part makes Integer.parseInt throw.
                if (!StringUtils.isEmpty(date) && date.contains("-")) {
                    DailyChartPoint mpoint = new DailyChartPoint();
                    String[] dates = date.split("-");
                    if (dates.length > 2) {
                        mpoint.setDate(dates[1] + "/" + dates[2]);
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.set(Calendar.YEAR, Integer.parseInt(dates[0]));// 获得年份
                        mCalendar.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);// 获得月份注意月是从零开始算
                        mCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));// 获得天数
                        // A dayDiff of 0 marks the entry for the current day. The loop stops at
                        // the first such entry, so a later entry for the same day is ignored.
                        if (DateUtils.dayDiff(mCalendar, Calendar.getInstance()) == 0) {

                            Calendar s = Calendar.getInstance();
                            String sunset = forecast2.getSunset();
                            String sunrice = forecast2.getSunrise();
                            // Only the hour of the parsed sunset time is kept; for a sunset at
                            // 18:40, dayStartHour becomes 18.
                            s.setTime(DateUtils.parseTime(sunset));
                            dayStartHour = s.get(Calendar.HOUR_OF_DAY);

                            Calendar e = Calendar.getInstance();
                            e.setTime(DateUtils.parseTime(sunrice));
                            dayEndHour = e.get(Calendar.HOUR_OF_DAY);
                            break;
                        }
                    }
                }
            }
        }

        ArrayList<WeatherInfo2.HourlyForecast> hourly = weatherData.getHourly();
        if (hourly != null)
            if (hourly.size() > 0) {
                WeatherInfo2.HourlyForecast hourlyForecast = hourly.get(selectedIndex);

                if (hourlyForecast != null) {
                    //09:00   08/01
                    if (StringUtils.isEmpty(hourlyForecast.getFullTime())) {
                        timeText.setText(hourlyForecast.getHour() + "时");
                    } else {
                        // Reformats a full time in yyyy-MM-dd HH:mm form as hour and minute, three
                        // spaces, then month/day. A time that does not parse falls back to the
                        // hour followed by 时, which is the same text shown when there is no full
                        // time.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm   MM/dd ");
                        Date da;
                        try {
                            da = sdf.parse(hourlyForecast.getFullTime());
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(da);
                            timeText.setText(sdf2.format(da));
                        } catch (ParseException e1) {
                            timeText.setText(hourlyForecast.getHour() + "时");
                            e1.printStackTrace();
                        }
                    }

                    // Sets the day icon first; the day and night test below then sets the icon
                    // again.
                    if (!StringUtils.isEmpty(hourlyForecast.getIconDay())) {
                        weatherIcon.setBackgroundResource(WeatherIconMapper.getDayIconRes(Integer.valueOf(hourlyForecast.getIconDay())));
                    }
                    //时间在 日落到 日出的区间 显示夜间天气编号

                    int hour = Integer.parseInt(hourlyForecast.getHour());
                    // Day covers hours after the sunrise hour, up to and including the sunset
                    // hour. With sunrise 6 and sunset 18, hour 12 shows the day icon, while 6, 19
                    // and 23 show the night icon. When both hours are 0 the test is never true, so
                    // every hour takes the night branch.
                    if (hour <= dayStartHour && hour > dayEndHour) {
                        // An empty icon code keeps the current icon. Integer.valueOf throws
                        // NumberFormatException here on a non-numeric icon code.
                        if (!StringUtils.isEmpty(hourlyForecast.getIconDay())) {
                            weatherIcon.setBackgroundResource(WeatherIconMapper.getDayIconRes(Integer.valueOf(hourlyForecast.getIconDay())));
                        }
                    } else {
                        // The night code goes through the same getDayIconRes mapping. Unlike the
                        // day branch, no emptiness check guards it.
                        weatherIcon.setBackgroundResource(WeatherIconMapper.getDayIconRes(Integer.valueOf(hourlyForecast.getIconNight())));
                    }

                    // The temperature is shown exactly as given, followed by a degree sign.
                    temperatureText.setText(hourlyForecast.getTemp() + "°");

                    weatherDescText.setText(hourlyForecast.getCondition());
                    // Each value below is shown with its unit appended, or as the dash placeholder
                    // when it is empty.
                    if (!StringUtils.isEmpty(hourlyForecast.getWindDir())) {
                        windDirText.setText(hourlyForecast.getWindDir());
                    } else {
                        windDirText.setText("  - -");
                    }
                    if (!StringUtils.isEmpty(hourlyForecast.getWindSpeed())) {
                        windSpeedText.setText(hourlyForecast.getWindSpeed() + "m/s");
                    } else {
                        windSpeedText.setText("  - -");
                    }
                    //pm2.5
                    if (!StringUtils.isEmpty(hourlyForecast.getPm25())) {
                        precipText.setText(hourlyForecast.getPm25());
                    } else {
                        precipText.setText("  - -");
                    }
                    //云量
                    if (!StringUtils.isEmpty(hourlyForecast.getCloudRate())) {
                        feelsLikeText.setText(hourlyForecast.getCloudRate());
                    } else {
                        feelsLikeText.setText("  - -");
                    }
                    //能见度
                    if (!StringUtils.isEmpty(hourlyForecast.getVisibility())) {
                        visibilityText.setText(hourlyForecast.getVisibility() + "km");
                    } else {
                        visibilityText.setText("  - -");
                    }
                    if (!StringUtils.isEmpty(hourlyForecast.getPressure())) {
                        pressureText.setText(hourlyForecast.getPressure() + "hpa");
                    } else {
                        pressureText.setText("  - -");
                    }
                    if (!StringUtils.isEmpty(hourlyForecast.getHumidity())) {
                        humidityText.setText(hourlyForecast.getHumidity() + "%");
                    } else {
                        humidityText.setText("  - -");
                    }
                    // A missing precipitation value reads as 0mm/h rather than the dash
                    // placeholder used by the other fields.
                    if (!StringUtils.isEmpty(hourlyForecast.getPrecipitation())) {
                        rainfallText.setText(hourlyForecast.getPrecipitation() + "mm/h");
                    } else {
                        rainfallText.setText("0mm/h");
                    }
                    //太阳辐射
                    if (!StringUtils.isEmpty(hourlyForecast.getDswrf())) {
                        solarRadiationText.setText(hourlyForecast.getDswrf() + "W/m2");
                    } else {
                        solarRadiationText.setText("  - -");
                    }
                    // Runs after all other labels are filled, and only for a non-null entry.
                    showAirQuality(hourlyForecast);
                }
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates a new page on every call, using the fragment's context rather than the passed
        // inflater, and does not attach it to container.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.cell_hourdetail, container,
                false);
        // timeText must be bound before onActivityCreated writes to it. bindViews looks up the remaining views by
        // hand.
        ButterKnife.bind(this, rootView);
        bindViews();
        return rootView;
    }

}
