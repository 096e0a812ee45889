/*
 * Shows one forecast day for a city. It reads a city key, a locating flag and a day index from its
 * arguments, looks up that city's weather data, and fills the header, detail rows, life-index
 * grid, sun and moon arcs and almanac panel. onCreateView inflates the layout once and caches the
 * views through initViews. onActivityCreated then picks the day, decides whether it is today, and
 * calls showWeather (which ends in refreshLifeIndex) and showSunMoon. When the data's getPending()
 * is true, it also subscribes to system location updates to show altitude, and onDestroyView
 * unsubscribes.
 */
package com.miredor.weather.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.miredor.weather.R;
import com.miredor.weather.adapter.LifeIndexAdapter;
import com.miredor.weather.entities.MyGridLayoutManager;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.DailyChartPoint;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.utils.DistanceUtils;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.TimeWindowUtils;
import com.miredor.weather.utils.WeatherIconUtils;
import com.miredor.weather.view.MoonView;
import com.miredor.weather.view.SunriseView;
import com.miredor.weather.skin.SkinFragment;
import dates.DateUtils;
import app.prefs.LocationPrefs;
import almanac.AlmanacInfo;
import almanac.AlmanacProvider;
import app.horoscope.AlmanacFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherDetailFragment extends SkinFragment {

    /**
     * Sun and moon arc views and their labels are looked up in initViews, not bound through
     * ButterKnife.
     */
    SunriseView sunriseView;
    MoonView moonView;
    TextView sunsetLabel, sunsetText, sunriseLabel, sunriseText, moonriseLabel, moonriseText, moonsetLabel, moonsetText;

    /**
     * Only these three fields are filled by the generated binding class, which onCreateView runs
     * before initViews.
     */
    @BindView(R.id.scrollview)
    ScrollView scrollView;
    @BindView(R.id.wind_text)
    TextView windText;
    @BindView(R.id.wind_direction)
    TextView windDirection;

    /**
     * Set only by startLocationUpdates, so it stays null when getPending() is false; the location
     * icon click handler and onDestroyView both check for that null.
     */
    private LocationManager locationManager;
    /**
     * The best enabled provider for a coarse, altitude-capable, cost-free, low-power request. It
     * is null when none matches, and then no updates are requested.
     */
    private String providerName;

    //海拔高度
    private double altitude;
    //整数海拔高度，单位为米
    private int altitudeMeters;

    LifeIndexAdapter adapter;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<WeatherInfo.LifeIndex> lifeIndexItems = new ArrayList<>();
    private View rootView;
    private RecyclerView recyclerView;

    /**
     * Looked up in onActivityCreated. updateAltitude reads its getPending() on every location
     * callback.
     */
    private WeatherInfo2 weatherData;
    /**
     * position indexes the forecast list. iconCode and cityName hold the header's icon code and
     * condition text, which onActivityCreated derives from the day and night fields.
     */
    private int position, iconCode;
    private String cityName;
    /**
     * True when the selected day's date matches the current date. It is set in onActivityCreated
     * before showWeather reads it through refreshLifeIndex.
     */
    boolean isToday = false;
    LocationPrefs locationStore;
    TextView lunarDayText, lunarMonthText, festivalText, ganzhiText, almanacText;
    LinearLayout almanacLayout;

    private ImageView weatherIcon, locationIcon;
    private RelativeLayout altitudeLayout;//海拔layout
    private TextView temperatureText, temperatureRangeText, cityNameText, aqiText,
            windSpeedText, altitudeText, dewPointText, precipitationText,
            pressureText, humidityText, visibilityText, radiationText,
            uvText, dressingText, scheduleText;

    /**
     * Feeds each location fix to updateAltitude. It is registered in startLocationUpdates and
     * removed in onDestroyView.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            //当坐标改变时触发此函数
            updateAltitude(location);
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            //当Provider状态改变时触发，不可用时改用最后已知位置
            if (status != LocationProvider.OUT_OF_SERVICE) {
                // For any status other than OUT_OF_SERVICE, re-reads the provider's last known
                // fix. A null fix makes updateAltitude show the placeholder only if no altitude
                // text is set yet.
                updateAltitude(locationManager.getLastKnownLocation(providerName));
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            //当Provider被用户开启时触发，provider为开启的Provider名称
        }

        @Override
        public void onProviderDisabled(String provider) {
            //当Provider被用户关闭时触发，provider为被关闭的Provider名称
        }
    };

    /**
     * Rebuilds the grid list from the day's comfort, cold, UV and car-washing entries, adding each
     * only when it is non-null, with an empty description. For today, when current conditions
     * exist, that list is discarded. It is replaced by the current indexes whose names contain one
     * of four keywords, kept in source order; unnamed or non-matching indexes are dropped.
     */
    private void refreshLifeIndex(ForecastDay forecastDay) {
        lifeIndexItems.clear();
        ForecastDay.DayComfort comfort = forecastDay.getComfort();
        if (comfort != null) {
            WeatherInfo.LifeIndex lifeIndex = new WeatherInfo.LifeIndex();
            lifeIndex.setStatus(comfort.getDescription());
            lifeIndex.setName("穿衣指数");
            lifeIndex.setDescription("");
            lifeIndexItems.add(lifeIndex);
        }
        ForecastDay.ColdRisk coldRisk = forecastDay.getColdRisk();
        if (coldRisk != null) {
            WeatherInfo.LifeIndex lifeIndex = new WeatherInfo.LifeIndex();
            lifeIndex.setStatus(coldRisk.getDescription());
            lifeIndex.setName("感冒指数");
            lifeIndex.setDescription("");
            lifeIndexItems.add(lifeIndex);
        }
        ForecastDay.UvIndex uvIndex = forecastDay.getUvIndex();
        if (uvIndex != null) {
            WeatherInfo.LifeIndex lifeIndex = new WeatherInfo.LifeIndex();
            lifeIndex.setStatus(uvIndex.getDescription());
            lifeIndex.setName("紫外线指数");
            lifeIndex.setDescription("");
            lifeIndexItems.add(lifeIndex);
        }
        ForecastDay.CarWashing carWashing = forecastDay.getCarWashing();
        if (carWashing != null) {
            WeatherInfo.LifeIndex lifeIndex = new WeatherInfo.LifeIndex();
            lifeIndex.setStatus(carWashing.getDescription());
            lifeIndex.setName("洗车指数");
            lifeIndex.setDescription("");
            lifeIndexItems.add(lifeIndex);
        }
        // If getCurrentConditionsData() returns null, the forecast-derived entries built above
        // remain.
        if (isToday) {
            WeatherInfo currentConditions = weatherData.getCurrentConditionsData();
            if (currentConditions != null) {
                lifeIndexItems.clear();
                ArrayList<WeatherInfo.LifeIndex> indexes = currentConditions.getIndexes();
                for (int i = 0; i < indexes.size(); i++) {
                    WeatherInfo.LifeIndex lifeIndex = indexes.get(i);
                    if (!StringUtils.isEmpty(lifeIndex.getName())) {
                        // Substring matching, so any index name that contains a keyword qualifies,
                        // and an index matching several keywords is still added only once.
                        if (lifeIndex.getName().contains("穿衣")) {
                            lifeIndexItems.add(lifeIndex);
                        } else if (lifeIndex.getName().contains("感冒")) {
                            lifeIndexItems.add(lifeIndex);
                        } else if (lifeIndex.getName().contains("紫外线")) {
                            lifeIndexItems.add(lifeIndex);
                        } else if (lifeIndex.getName().contains("洗车")) {
                            lifeIndexItems.add(lifeIndex);
                        }
                    }
                }
            }
        }
        // Needed because the adapter shares this list and is not otherwise told of the in-place
        // changes.
        adapter.notifyDataSetChanged();
    }

    /**
     * The keys "cityId", "isLocation" and "pos" must match those read in onActivityCreated.
     */
    public static WeatherDetailFragment newInstance(String cityKey, boolean isLocating, int position) {
        WeatherDetailFragment fragment = new WeatherDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cityId", cityKey);
        bundle.putBoolean("isLocation", isLocating);
        bundle.putInt("pos", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Labels the sun and moon times and sets each arc's progress to the elapsed fraction between
     * rise and set, clamped to [0,1]. Sun progress is set only when DateUtils.isDaytime of the
     * parsed sunrise is true. Moon progress and labels are skipped entirely when either moon time
     * is empty.
     */
    private void showSunMoon(ForecastDay dayConditions) {
        if (dayConditions != null) {
            String sunriseStr = dayConditions.getSunrise();
            // The raw sunrise string is kept for parsing, while both times are also reformatted
            // for the labels, which put the word and the time on two lines.
            String sunsetStr = DateUtils.formatHourMinute(dayConditions.getSunset());
            String sunriseStr2 = DateUtils.formatHourMinute(sunriseStr);
            sunsetLabel.setText(getContext().getResources().getString(R.string.sunset_txt) + "\n" + sunsetStr);
            sunriseLabel.setText(getContext().getResources().getString(R.string.sunrise_txt) + "\n" + sunriseStr2);
            sunsetText.setText(sunsetStr);
            sunriseText.setText(sunriseStr2);
            String strTime = sunriseStr;
            Date riseDateTime = DateUtils.parseTime(strTime);
            boolean b = DateUtils.isDaytime(riseDateTime);
            // The daytime flag also sets the sun arc's dimmed state.
            sunriseView.setDimmed(b, true);
            float rate = 0;
            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = calendar.get(Calendar.MINUTE);
            if (b) {//day time
                int sunriseHour = DateUtils.getTimePart(sunriseStr2, 0);
                int sonsetHour = DateUtils.getTimePart(sunsetStr, 0);
                // Only hours are compared here. At 05:50 with sunrise 06:10, hour 5 < 6 gives
                // progress 0. At 06:05 the hour test passes and the fraction path runs, where the
                // negative fraction is clamped to 0. Likewise 18:30 with sunset 18:10 reaches the
                // fraction path and is clamped to 1.
                if (currentHour < sunriseHour) {//还没有升起
                    sunriseView.setProgress(0);
                } else {
                    if (currentHour > sonsetHour) {//已经落下
                        sunriseView.setProgress(1);
                    } else {//正在升起中
                        long startTime = DateUtils.getTodayMillis(sunriseStr2);
                        long endTime = DateUtils.getTodayMillis(sunsetStr);
                        // Worked example: with start and end six and eighteen hours into the day,
                        // noon gives 6h / 12h = 0.5.
                        rate = (System.currentTimeMillis() - startTime) * 1.0f / (endTime - startTime);
                        if (rate < 0) {
                            rate = 0;
                        }
                        float per = rate > 1.0f ? 1 : rate;
                        sunriseView.setProgress(per);
                    }
                }
            }

            String moonSetStr = dayConditions.getMoonset();
            String moonRiseStr = dayConditions.getMoonrise();
            if (StringUtils.isEmpty(moonSetStr) || StringUtils.isEmpty(moonRiseStr)) {
                return;
            }
            // With a comma, only the text after it is kept, for example "x,21:30" becomes "21:30".
            // The replace also removes any later commas.
            if (moonSetStr.contains(",")) {
                moonSetStr = moonSetStr.substring(moonSetStr.indexOf(","));
                moonSetStr = moonSetStr.replace(",", "");
            }
            if (moonRiseStr.contains(",")) {
                moonRiseStr = moonRiseStr.substring(moonRiseStr.indexOf(","));
                moonRiseStr = moonRiseStr.replace(",", "");
            }
            Date moonrise = DateUtils.parseTime(moonRiseStr);
            Date moonset = DateUtils.parseTime(moonSetStr);

            Date currentDay = Calendar.getInstance().getTime();
            // These are the day differences from now to moonrise and moonset as
            // DateUtils.daysBetween reports them. Only the combinations tested below change the
            // moon arc; any other combination leaves it untouched, but the labels are still set.
            int risenIf = DateUtils.daysBetween(currentDay, moonrise);
            int notSetIf = DateUtils.daysBetween(currentDay, moonset);

            String moonsetH2 = DateUtils.formatHourMinute(moonSetStr);
            String moonriseH2 = DateUtils.formatHourMinute(moonRiseStr);
            int subriseMoon = DateUtils.getTimePart(moonriseH2, 0);
            int subSetMoon = DateUtils.getTimePart(moonsetH2, 0);
            int subSetMoonMinute = DateUtils.getTimePart(moonsetH2, 1);
            if ((risenIf < 0 && notSetIf == 0) || (risenIf == 0 && notSetIf == 0)) {
                // Holds while the current time is before moonset's hour and minute. At 03:10 with
                // moonset 03:25 the hours are equal and 10 < 25, so the fraction is used. At 03:30
                // it fails and progress goes to 1.
                if (currentHour <= subSetMoon && (currentHour != subSetMoon || currentMinute < subSetMoonMinute)) {//还没有落下
                    long startTime = moonrise.getTime();
                    long endTime = moonset.getTime();
                    rate = (System.currentTimeMillis() - startTime) * 1.0f / (endTime - startTime);
                    if (rate < 0) {
                        rate = 0;
                    }
                    float per = rate > 1.0f ? 1 : rate;
                    moonView.setProgress(per);
                    moonView.setShowState(true, true);
                } else {//已经落下
                    moonView.setProgress(1);
                    moonView.setShowState(true, true);
                }
            } else if (risenIf == 0 && notSetIf > 0) {
                long startTime = moonrise.getTime();
                long endTime = moonset.getTime();
                rate = (System.currentTimeMillis() - startTime) * 1.0f / (endTime - startTime);
                if (rate < 0) {
                    rate = 0;
                }
                float per = rate > 1.0f ? 1 : rate;
                moonView.setProgress(per);
                moonView.setShowState(true, true);
            }
            // Reached by every branch above that does not return early, so the labels always show
            // the formatted moon times.
            moonriseLabel.setText("月出\n" + moonriseH2);
            moonsetLabel.setText("月落\n" + moonsetH2);
            moonsetText.setText(moonsetH2);
            moonriseText.setText(moonriseH2);
        }
    }

    /**
     * Fills the detail rows from one forecast day, using "- -" for each empty field. It then
     * searches the city's dated limits for a prompt on the same day and finally rebuilds the
     * life-index grid.
     */
    private void showWeather(ForecastDay dayConditions) {
        if (dayConditions != null) {
            // 1000 stands when the value is empty and is passed unchanged to the description and
            // icon lookups. A non-numeric value makes parseInt throw.
            int aqi = 1000;
            if (!StringUtils.isEmpty(dayConditions.getValue())) {
                aqi = Integer.parseInt(dayConditions.getValue());
            }
            //空气质量
            String description = WeatherIconUtils.getAqiDescription(getContext(), aqi);
            // One fixed word is stripped from the description before it is shown after the number.
            aqiText.setText(aqi + " " + description.replace("污染", ""));
            aqiText.setBackgroundResource(WeatherIconUtils.getAqiIconRes(aqi));
            windSpeedText.setText(dayConditions.getWindSpeedDay() + "m/s");
            // Outside the window TimeWindowUtils computes from sunrise and sunset, the night wind
            // direction and power are shown instead of the day ones.
            boolean nowAllowed = TimeWindowUtils.isNowAllowed(dayConditions.getSunrise(), dayConditions.getSunset());
            if (!nowAllowed) {
                windDirection.setText(dayConditions.getWindDirectionNight());
                windText.setText(dayConditions.getWindPowerNight());
            } else {
                windDirection.setText(dayConditions.getWindDirectionDay());
                windText.setText(dayConditions.getWindPowerDay());
            }
            //气压
            if (StringUtils.isEmpty(dayConditions.getOtherPressure())) {
                pressureText.setText("- -");
            } else {
                pressureText.setText(dayConditions.getOtherPressure() + "hPa");
            }
            //湿度
            if (StringUtils.isEmpty(dayConditions.getHumidity())) {
                humidityText.setText("- -");
            } else {
                humidityText.setText(dayConditions.getHumidity() + "%");
            }
            //能见度
            if (StringUtils.isEmpty(dayConditions.getVisibility())) {
                visibilityText.setText("- -");
            } else {
                visibilityText.setText(dayConditions.getVisibility() + "km");
            }
            // The PM2.5 value goes into the precipitation row, with no unit appended.
            if (StringUtils.isEmpty(dayConditions.getPm25())) {
                precipitationText.setText("- -");
            } else {
                precipitationText.setText(dayConditions.getPm25());
            }
            if (StringUtils.isEmpty(dayConditions.getDewPoint())) {
                dewPointText.setText("- -");
            } else {
                dewPointText.setText(dayConditions.getDewPoint());
            }
            if (StringUtils.isEmpty(dayConditions.getDswrf())) {
                radiationText.setText("- -");
            } else {
                radiationText.setText(dayConditions.getDswrf() + "W/m2");
            }
            if (dayConditions.getComfort() == null || StringUtils.isEmpty(dayConditions.getComfort().getDescription())) {
                dressingText.setText("- -");
            } else {
                dressingText.setText(dayConditions.getComfort().getDescription());
            }
            if (dayConditions.getUvIndex() == null || StringUtils.isEmpty(dayConditions.getUvIndex().getDescription())) {
                uvText.setText("- -");
            } else {
                uvText.setText(dayConditions.getUvIndex().getDescription());
            }

            // The day's date is split on '-' into year, month and day. Calendar months are
            // zero-based, so a month part of 3 is stored as 2.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            String timeFormat = dayConditions.getDate();
            // Stays 0 when the date is empty, has no '-', or has fewer than three parts. The
            // prompt search is then skipped and the row shows "- -".
            int getDateOk = 0;
            if (!StringUtils.isEmpty(timeFormat)) {
                if (timeFormat.contains("-")) {
                    String[] split = timeFormat.split("-");
                    if (split.length > 2) {
                        calendar.set(Calendar.YEAR, Integer.parseInt(split[0]));
                        calendar.set(Calendar.MONTH, Integer.parseInt(split[1]) - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split[2]));
                        getDateOk = 1;
                    }
                }
            }
            Calendar calendar2 = Calendar.getInstance();
            String scheduleData = "";
            if (getDateOk != 0) {
                // Only a non-empty limits list is searched. The first entry whose date parses and
                // falls on the same day per compareDays supplies the prompt, and the loop stops
                // there.
                List<WeatherInfo2.DatePrompt> alerts = null;
                if (weatherData != null && weatherData.getLimits() != null && weatherData.getLimits().size() > 0) {
                    alerts = weatherData.getLimits();
                }
                if (alerts != null) {
                    for (int i = 0; i < alerts.size(); i++) {
                        Date date1 = null;
                        if (alerts.get(i) != null && !StringUtils.isEmpty(alerts.get(i).getDate())) {
                            try {
                                date1 = sdf.parse(alerts.get(i).getDate());
                            } catch (ParseException e) {
                                // An unparseable entry date leaves date1 null, so that entry is
                                // skipped.
                                e.printStackTrace();
                            }
                        }
                        boolean getSelectDayOk = false;
                        if (date1 != null) {
                            getSelectDayOk = true;
                            // calendar2 is reused for each entry, and only its day is compared
                            // against calendar.
                            calendar2.setTime(date1);
                        }
                        if (getSelectDayOk && DateUtils.compareDays(calendar, calendar2) == 0) {
                            scheduleData = alerts.get(i).getPrompt();
                            break;
                        }

                    }
                }
            }
            // Known codes map to string resources, with W, H, F and U sharing one resource. Any
            // other prompt of two or more characters keeps only its first two characters separated
            // by two spaces, so "AB..." becomes "A  B". A one-character prompt is shown as is.
            if (!StringUtils.isEmpty(scheduleData)) {
                if (scheduleData.equals("W")) {
                    scheduleData = getContext().getResources().getString(R.string.first_need_wear_mask);
                } else if (scheduleData.equals("H")) {
                    scheduleData = getContext().getResources().getString(R.string.first_need_wear_mask);
                } else if (scheduleData.equals("F")) {
                    scheduleData = getContext().getResources().getString(R.string.first_need_wear_mask);
                } else if (scheduleData.equals("S")) {
                    scheduleData = getContext().getResources().getString(R.string.sandstorm_txt);
                } else if (scheduleData.equals("D")) {
                    scheduleData = getContext().getResources().getString(R.string.low_level_wind_shear);
                } else if (scheduleData.equals("U")) {
                    scheduleData = getContext().getResources().getString(R.string.first_need_wear_mask);
                } else if (scheduleData.equals("DT")) {
                    scheduleData = getContext().getResources().getString(R.string.weather_healthy_alert);
                } else if (scheduleData.equals("DTA")) {
                    scheduleData = getContext().getResources().getString(R.string.cloud_alert_title);
                } else {
                    if (scheduleData.length() > 1) {
                        scheduleData = scheduleData.charAt(0) + "  " + scheduleData.charAt(1);
                    }
                }
                scheduleText.setText(scheduleData);
            } else {
                scheduleText.setText("- -");
            }

            // Runs last and reads isToday, so onActivityCreated must set isToday before calling showWeather.
            refreshLifeIndex(dayConditions);
        }
    }


    /**
     * Looks up the almanac views on each call and fills them from the first entry AlmanacProvider
     * returns for the given date. It also makes the panel open that entry's detail intent when
     * clicked. Called only from onActivityCreated, when the day's date splits into three parts.
     */
    private void showAlmanac(final Context context, Calendar calendar) {
        almanacLayout = rootView.findViewById(R.id.almanac_detail_layout);
        almanacLayout.setVisibility(View.VISIBLE);
        lunarDayText = rootView.findViewById(R.id.text_lunar_day);
        lunarMonthText = rootView.findViewById(R.id.text_lunar_month);
        festivalText = rootView.findViewById(R.id.text_festival);
        ganzhiText = rootView.findViewById(R.id.text_ganzhi);
        almanacText = rootView.findViewById(R.id.text_almanac);
        TextView dayText = rootView.findViewById(R.id.almanac_day);

        // Requires at least one entry for the date, since get(0) throws on an empty list.
        AlmanacInfo todayInfo = AlmanacProvider.getAlmanacList(getContext(), calendar).get(0);
        AlmanacFormatter formatter = new AlmanacFormatter();
        String todayAlmanac = formatter.format(context, calendar);
        if (todayAlmanac == null || todayAlmanac.equals("")) {
            almanacText.setText("");
        } else {
            almanacText.setText(todayAlmanac);
        }

        lunarDayText.setText(todayInfo.getLunarDay());
        lunarMonthText.setText(todayInfo.getLunarMonth());
        ganzhiText.setText(todayInfo.getGanzhi());
        // This value replaces whatever the formatter result put in almanacText above.
        almanacText.setText(todayInfo.getAlmanac());

        if (!StringUtils.isEmpty(todayInfo.getFestival())) {
            festivalText.setText(todayInfo.getFestival());
            festivalText.setVisibility(View.VISIBLE);
        } else {
            festivalText.setVisibility(View.GONE);
        }
        // The handler logs an analytics event, starts the detail activity and casts context to
        // Activity for the transition, so the context passed in must be an Activity.
        almanacLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatService.onEvent(context, "点击黄历", "点击黄历");
                context.startActivity(todayInfo.getDetailIntent());
                ((Activity) context).overridePendingTransition(R.anim.fade_from_bottom, R.anim.fade_nothing);
            }
        });
    }

    /**
     * Arguments are read and kept for recreation. With no city data, nothing is shown and the
     * altitude logic is skipped. A position at or past the forecast size skips all day-specific
     * views, but the altitude branch still runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String cityId = arguments.getString("cityId");
            boolean isLocation = arguments.getBoolean("isLocation");
            position = arguments.getInt("pos");
            // A null lookup result ends the method at the next line, before any view is filled or
            // location work starts.
            weatherData = CityWeatherManager.findCityByKey(getContext(), cityId, isLocation);
        }
        if (weatherData == null) return;

        if (weatherData.getForecastConditions() != null && weatherData.getForecastConditions().size() > position) {
            ForecastDay dayConditions = weatherData.getForecastConditions().get(position);
            if (dayConditions != null) {
                // Computed for every valid day but only read when the day turns out to be today.
                Boolean isTimeOk = TimeWindowUtils.isNowAllowed(dayConditions.getSunrise(), dayConditions.getSunset());
                // Integer.valueOf throws on a non-numeric image code. These day values are the
                // defaults and are overwritten below only when the date parses into three parts.
                iconCode = Integer.valueOf(dayConditions.getImageDay());
                cityName = dayConditions.getConditionDay();
                String windInfo = dayConditions.getWindDirectionDay() + dayConditions.getWindPowerDay();
                String timeFormat = dayConditions.getDate();
                if (!StringUtils.isEmpty(timeFormat)) {
                    if (timeFormat.contains("-")) {
                        DailyChartPoint dateData = new DailyChartPoint();
                        String[] split = timeFormat.split("-");
                        if (split.length > 2) {
                            dateData.setDate(split[1] + "/" + split[2]);
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, Integer.parseInt(split[0]));
                            calendar.set(Calendar.MONTH, Integer.parseInt(split[1]) - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split[2]));
                            String cityNameDay = dayConditions.getConditionDay();
                            String cityNameNight = dayConditions.getConditionNight();
                            // For today outside the sunrise-sunset window, the night icon,
                            // condition and wind replace the day ones. Inside the window, or on
                            // any other day, the header joins day and night conditions with 转 when
                            // they differ, so day A and night B give "A转B".
                            if (DateUtils.compareDays(calendar, Calendar.getInstance()) == 0) {
                                isToday = true;
                                if (!isTimeOk) {
                                    iconCode = Integer.valueOf(dayConditions.getImageNight());
                                    cityName = cityNameNight;
                                    windInfo = dayConditions.getWindDirectionNight() + dayConditions.getWindPowerNight();
                                } else {
                                    iconCode = Integer.valueOf(dayConditions.getImageDay());
                                    windInfo = dayConditions.getWindDirectionDay() + dayConditions.getWindPowerDay();
                                    if (!cityNameDay.equals(cityNameNight)) {
                                        cityName = cityNameDay + "转" + cityNameNight;
                                    } else {
                                        cityName = cityNameDay;
                                    }
                                }
                            } else {
                                isToday = false;
                                if (!cityNameDay.equals(cityNameNight)) {
                                    cityName = cityNameDay + "转" + cityNameNight;
                                } else {
                                    cityName = cityNameDay;
                                }
                            }
                            // The almanac panel only appears when the date has three parts;
                            // otherwise it stays in its layout state.
                            showAlmanac(getContext(), calendar);
                        }
                    }
                }

                // getDayIconRes is used even when iconCode came from the night image.
                weatherIcon.setBackgroundResource(WeatherIconMapper.getDayIconRes(iconCode));
                cityNameText.setText(cityName);
                // temperatureText shows the day temperature and temperatureRangeText the night one
                // with a leading slash. initViews binds them to the temperature_range and
                // temperature ids respectively.
                temperatureText.setText(dayConditions.getTempDay() + "°");
                temperatureRangeText.setText("/" + dayConditions.getTempNight() + "°");
                showWeather(dayConditions);
                showSunMoon(dayConditions);
            }
        }
        // Runs even when the day index is out of range. When getPending() is false, the altitude
        // row and location icon are hidden and no location work starts.
        if (!weatherData.getPending()) {
            altitudeLayout.setVisibility(View.GONE);
            locationIcon.setVisibility(View.GONE);
        } else {
            startLocationUpdates();
        }

    }

    /**
     * Picks a provider, then, only with fine or coarse permission granted, shows altitude from its
     * last known fix and subscribes for updates every 2000 ms with no minimum distance.
     */
    private void startLocationUpdates() {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);//低精度
        criteria.setAltitudeRequired(true);//要求海拔

        criteria.setBearingRequired(false);//不要求方位
        criteria.setCostAllowed(false);//不允许有花费
        criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗
        providerName = locationManager.getBestProvider(criteria, true);

        if (providerName != null) {
            try {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without either permission nothing is requested, and the altitude row keeps
                    // what initViews put there.
                    return;
                }
                Location l = locationManager.getLastKnownLocation(providerName);
                updateAltitude(l);
                locationManager.requestLocationUpdates(providerName, 2000, 0, locationListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the fix's altitude truncated toward zero in whole meters, so 123.9 becomes "123m". A
     * null fix shows "- -" and the location icon only while the altitude text is still empty, so a
     * value from initViews or an earlier fix is kept. An altitude of exactly 0 leaves the text
     * unchanged.
     */
    private void updateAltitude(Location location) {
        if (weatherData != null && weatherData.getPending()) {
            altitudeLayout.setVisibility(View.VISIBLE);
            if (location == null && StringUtils.isEmpty(altitudeText.getText().toString())) {
                locationIcon.setVisibility(View.VISIBLE);
                altitudeText.setText("- -");
            } else if (location != null) {
                altitude = location.getAltitude();
                if (altitude != 0f) {
                    altitudeMeters = (int) altitude;
                    try {
                        locationIcon.setVisibility(View.GONE);
                        altitudeText.setText(altitudeMeters + "m");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Hides the row when there is no weather data or getPending() is false.
            altitudeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Caches view references from rootView, wires the location icon and life-index grid, and
     * prefills altitude from the stored province and city via DistanceUtils when both are
     * non-empty. It runs on every onCreateView, before onActivityCreated uses these fields.
     */
    private void initViews() {
        locationStore = new LocationPrefs(getContext());
        weatherIcon = rootView.findViewById(R.id.icon);
        temperatureText = rootView.findViewById(R.id.temperature_range);
        temperatureRangeText = rootView.findViewById(R.id.temperature);
        cityNameText = rootView.findViewById(R.id.city_name);
        aqiText = rootView.findViewById(R.id.air_quality);
        TextView windTextView = rootView.findViewById(R.id.wind_text);
        windSpeedText = rootView.findViewById(R.id.wind_speed);
        humidityText = rootView.findViewById(R.id.humidity_text);
        dewPointText = rootView.findViewById(R.id.dew_point_text);
        precipitationText = rootView.findViewById(R.id.precipitation_text);
        visibilityText = rootView.findViewById(R.id.visibility_text);
        pressureText = rootView.findViewById(R.id.pressure_text);
        radiationText = rootView.findViewById(R.id.radiation_text);
        uvText = rootView.findViewById(R.id.uv_text);
        dressingText = rootView.findViewById(R.id.dressing_text);
        scheduleText = rootView.findViewById(R.id.schedule_text);
        altitudeLayout = rootView.findViewById(R.id.altitude_layout);
        altitudeText = rootView.findViewById(R.id.altitude_text);
        TextView seaLevelTag = rootView.findViewById(R.id.sea_level_tag);
        locationIcon = rootView.findViewById(R.id.location_icon);

        // Shows the GPS-off toast only when updates were started and GPS is disabled. Otherwise,
        // including when no location manager exists, it shows the permission toast.
        locationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationManager != null) {
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        Toast.makeText(getActivity(), R.string.gps_not_open, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                Toast.makeText(getActivity(), R.string.no_perssion_toast, Toast.LENGTH_LONG).show();
            }
        });

        // The adapter receives the same list object that refreshLifeIndex clears and refills, laid
        // out in a four-column grid.
        adapter = new LifeIndexAdapter(getContext(), lifeIndexItems);
        recyclerView = rootView.findViewById(R.id.detail_recyclerview);
        MyGridLayoutManager manager = new MyGridLayoutManager(getActivity(), 4);
        manager.setScrollEnabled(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        String province = locationStore.getProvince();
        String city = locationStore.getCity();
        if (!StringUtils.isEmpty(province) && !StringUtils.isEmpty(city)) {
            String height = DistanceUtils.getAltitude(province, city);
            if (!StringUtils.isEmpty(height)) {
                // Once this text is set, a later null fix in updateAltitude keeps it, because the
                // text is no longer empty.
                locationIcon.setVisibility(View.GONE);
                altitudeText.setText(height + "m");
            }
        }

        sunriseView = rootView.findViewById(R.id.sunrise_view);
        sunriseLabel = rootView.findViewById(R.id.sunrise_txt);
        sunsetLabel = rootView.findViewById(R.id.sunset_txt);
        sunriseText = rootView.findViewById(R.id.sunrise_text);
        sunsetText = rootView.findViewById(R.id.sunset_text);
        moonView = rootView.findViewById(R.id.moon_view);
        moonriseLabel = rootView.findViewById(R.id.moonrise_txt);
        moonsetLabel = rootView.findViewById(R.id.moonset_txt);
        moonriseText = rootView.findViewById(R.id.moonrise_text);
        moonsetText = rootView.findViewById(R.id.moonset_text);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so later calls reuse it and only
        // rebind and re-run initViews.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.weather_detail_content, container, false);
        }
        ButterKnife.bind(WeatherDetailFragment.this, rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (locationManager != null) {
            // Stops the updates started in startLocationUpdates, so the listener no longer calls
            // updateAltitude after the views are torn down.
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroyView();
    }
}
