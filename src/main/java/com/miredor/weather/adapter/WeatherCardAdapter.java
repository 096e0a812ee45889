/*
 * Binds one city's WeatherInfo2 into a vertical list of six or seven cards: current conditions,
 * hourly forecast, multi-day forecast, temperature and precipitation trend, sun and moon times,
 * life indexes with the almanac, and a video card when the first movie has a value.
 * getItemViewType maps positions 0 to 5 to the same number and any later position to 6.
 * onCreateViewHolder inflates the layout for that type and tags the root view with it, so the
 * CardViewHolder constructor looks up only that card's views. onBindViewHolder then sends each
 * position to one bind method. Those methods share cityWeather, the hourly and future display
 * styles stored in WeatherPrefs, and the expanded flag, and several handlers call
 * notifyDataSetChanged to rebind every card.
 */
package com.miredor.weather.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.miredor.weather.AlertActivity;
import com.miredor.weather.EarthquakeActivity;
import com.miredor.weather.R;
import com.miredor.weather.WeatherAqiActivity;
import com.miredor.weather.WeatherDetailActivity;
import com.miredor.weather.WeatherHourDetailActivity;
import com.miredor.weather.WeatherMonthActivity;
import com.miredor.weather.entities.DailyChartPoint;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.movie.Jzvd;
import com.miredor.weather.movie.JzvdStd;
import com.miredor.weather.utils.BitmapUtils;
import com.miredor.weather.utils.DimenUtils;
import com.miredor.weather.utils.PrivacyDialogs;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.WeatherIconUtils;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.view.AlwaysMarqueeTextView;
import com.miredor.weather.view.HourlyIndexHorizontalScrollView;
import com.miredor.weather.view.MoonView;
import com.miredor.weather.view.PageIndicatorView;
import com.miredor.weather.view.SunriseView;
import com.miredor.weather.view.TempTextView;
import com.miredor.weather.view.Today24HourView;
import com.miredor.weather.view.WeatherDayView;
import com.miredor.weather.view.WeatherHourlyView;
import almanac.AlmanacInfo;
import almanac.AlmanacProvider;
import dates.DateUtils;
import app.horoscope.AlmanacFormatter;
import app.prefs.WeatherPrefs;

import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * Used to inflate resources, start activities and send broadcasts; the click handlers cast it
     * to Activity to call overridePendingTransition, so taps fail with a ClassCastException unless
     * it is an Activity.
     */
    private final Context context;
    /**
     * Preference store read on every bind for the hourly and future chart styles, and on every tap
     * for the visitor-mode check that shows the privacy dialog instead of acting.
     */
    private WeatherPrefs settings;
    /**
     * Card count of this adapter, set by its constructor and setWeatherData: 6 cards by default,
     * 7 when the first movie has a non-empty value.
     */
    private int pageCount = 6;

    /**
     * Weather data for the city being shown. It may be null; each bind method returns early in
     * that case, and onBindViewHolder hides the card when it or its current conditions are
     * missing.
     */
    private WeatherInfo2 cityWeather;
    /**
     * Receiver for taps on a card's root view; it gets the view's tag, which onBindViewHolder sets
     * to the adapter position. It stays null until setOnItemClickListener is called, and taps are
     * then ignored.
     */
    private OnCardClickListener clickListener;
    /**
     * Index of the forecast day tapped last in either future-forecast list; it is overwritten on
     * each tap and then used to look up that day's date.
     */
    private int selectedPosition = 1;


    /**
     * Pattern for moonrise and moonset timestamps; a value missing any part, such as one holding
     * only hours and minutes, makes parse throw ParseException.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Counts six cards by default and a seventh when the first movie has a non-empty value.
     * setWeatherData repeats this count, so both places must change together.
     */
    public WeatherCardAdapter(Context context,WeatherInfo2 cityWeather,
                              androidx.fragment.app.FragmentManager fragmentManager) {
        this.context = context;
        this.cityWeather = cityWeather;
        this.fragmentManager = fragmentManager;

        settings = new WeatherPrefs(context);

        pageCount = 6;

        // Each clause guards the next: a null city, a null or empty movie list or an empty first
        // value all leave the count at 6, and no video card is created.
        if(cityWeather != null
                && cityWeather.getMovies() != null
                && cityWeather.getMovies().size() > 0
                && !StringUtils.isEmpty(cityWeather.getMovies().get(0).getValue())){
            pageCount = 7;
        }
    }
    /**
     * Fills the sun and moon card. The sun arc's progress comes from the current time between
     * today's sunrise and sunset, and the moon arc's progress from the current time between a
     * chosen moonrise and moonset. A null day returns before any view is touched, so the card
     * keeps the text from its previous bind.
     */
    private void bindSunTimes(CardViewHolder holder,ForecastDay forecastDay){
        if(forecastDay == null){
            return;
        }
        String sunrise = forecastDay.getSunrise();
        String sunset = DateUtils.formatHourMinute(forecastDay.getSunset());
        sunrise = DateUtils.formatHourMinute(sunrise);

        holder.sunriseTimeText.setText(context.getResources().getString(R.string.sun_up) +"\n" + sunrise);
        holder.sunriseLabel.setText(context.getResources().getString(R.string.sun_down) +"\n"+sunset);
        holder.sunsetTimeText.setText(sunset);
        holder.sunsetLabel.setText(sunrise);

        // The values read with getTimePart at index 0 are compared with the current hour of day to
        // pick an early-morning, late-evening or daytime branch.
        int sunriseH = DateUtils.getTimePart(sunrise, 0);
        int sunsetH = DateUtils.getTimePart(sunset, 0);

        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        float p = 0;
        // Before the first bound the arc is empty (0), after the second it is full (1). When the
        // hour equals either bound, the branch goes to the fractional case and clamping decides
        // the result.
        if(h < sunriseH){
            p = 0;
            holder.sunriseView.setProgress(p);
        }else if(h > sunsetH){
            p = 1;
            holder.sunriseView.setProgress(p);
        }else{
            // Progress is elapsed time over daylight length. With start 06:00 and end 18:00 today,
            // a call at 09:00 gives 3h / 12h = 0.25; values outside 0 to 1, such as a moment just
            // past sunset within the sunset hour, are clamped.
            long start = DateUtils.getTodayMillis(sunrise);
            long end = DateUtils.getTodayMillis(sunset);
            p = (System.currentTimeMillis() - start) * 1.0f / (end - start);
            if(p < 0){
                p = 0;
            }
            if(p > 1){
                p = 1;
            }
            holder.sunriseView.setProgress(p);
        }



        // Moonrise and moonset can each carry two comma-separated timestamps. The code picks one
        // of each so that rise and set describe the same pass of the moon, then draws progress
        // between them.
        String moonRise = forecastDay.getMoonrise();
        String moonSet = forecastDay.getMoonset();

        boolean isToday = true;
        // With two moonset timestamps, the first is compared with now. If it has already passed,
        // the second is used and isToday stays true. If it is still ahead, the first is kept and
        // isToday becomes false.
        if(!StringUtils.isEmpty(moonSet) && moonSet.contains(",")){
            String[] mSets = moonSet.split(",");
            if(mSets != null && mSets.length > 1){
                moonSet = mSets[0];
                try {
                    Date d1 = dateFormat.parse(moonSet);
                    long dd = d1.getTime();
                    if(dd <= System.currentTimeMillis()){
                        moonSet = mSets[1];
                        isToday = true;
                    }else{
                        isToday = false;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    isToday = false;
                }
            }
        }

        // The moonrise part is picked to match the moonset choice: the second part when the first
        // set has passed, otherwise the first. A value without a comma is used whole.
        if(!StringUtils.isEmpty(moonRise) && moonRise.contains(",")){
            String[] mSets = moonRise.split(",");
            if(mSets != null && mSets.length > 1){
                if(isToday){
                    moonRise = mSets[1];
                }else{
                    moonRise = mSets[0];
                }

            }
        }


        Date dateSet = null;
        Date dateRise = null;
        // Both strings must match the shared pattern. If either fails, or either is null, the moon
        // views are left with whatever a previous bind wrote.
        try {
            dateSet = dateFormat.parse(moonSet);
            dateRise = dateFormat.parse(moonRise);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Hours and minutes are read from full parsed timestamps, so the elapsed-time fractions
        // below span midnight correctly whenever the set timestamp is on a later date.
        if(dateSet != null && dateRise != null){
            Calendar cSet = Calendar.getInstance();
            cSet.setTime(dateSet);

            Calendar cRise = Calendar.getInstance();
            cRise.setTime(dateRise);

            int hRise = cRise.get(Calendar.HOUR_OF_DAY);
            int mRise = cRise.get(Calendar.MINUTE);

            int hSet = cSet.get(Calendar.HOUR_OF_DAY);
            int mSet = cSet.get(Calendar.MINUTE);


            // A set hour later than the rise hour means rise and set fall in one daytime-ordered
            // span. Once the current hour is past the set hour, the arc is drawn full without
            // computing a fraction.
            if(hSet > hRise){
                if(h > hSet){
                    p = 1;
                    holder.moonView.setProgress(p);
                    holder.moonView.setShowState(true,true);
                }else{
                    // Progress is elapsed time since rise over the rise-to-set span, clamped to 0
                    // to 1. With rise 08:00 and set 20:00 on one date, a call at 14:00 gives 6h /
                    // 12h = 0.5.
                    long start = cRise.getTimeInMillis();
                    long end = cSet.getTimeInMillis();
                    p = (System.currentTimeMillis() - start) * 1.0f / (end - start);
                    if(p < 0){
                        p = 0;
                    }
                    if(p > 1){
                        p = 1;
                    }

                    holder.moonView.setProgress(p);
                    holder.moonView.setShowState(true,true);
                }
            }else{
                // Here the set hour is not after the rise hour, for example rise 20:00 and set
                // 08:00 the next day. A call at 02:00 on that next day gives 6h / 12h = 0.5, and a
                // call before rise clamps to 0.
                long start = cRise.getTimeInMillis();
                long end = cSet.getTimeInMillis();
                p = (System.currentTimeMillis() - start) * 1.0f / (end - start);
                if(p < 0){
                    p = 0;
                }
                if(p > 1){
                    p = 1;
                }
                holder.moonView.setProgress(p);
                holder.moonView.setShowState(true,true);
            }

            // Label text puts a fixed prefix above the time; the separate time views get the bare
            // padded hour and minute of the same timestamps.
            holder.moonRiseLabel.setText("月出\n" + WeatherTimeUtils.padTwoDigits(hRise) + ":"  + WeatherTimeUtils.padTwoDigits(mRise));
            holder.moonSetLabel.setText("月落\n" + WeatherTimeUtils.padTwoDigits(hSet) + ":"  + WeatherTimeUtils.padTwoDigits(mSet));

            holder.moonSetTime.setText(WeatherTimeUtils.padTwoDigits(hSet) + ":" + WeatherTimeUtils.padTwoDigits(mSet));
            holder.moonRiseTime.setText(WeatherTimeUtils.padTwoDigits(hRise) + ":" + WeatherTimeUtils.padTwoDigits(mRise));

        }

    }


    /**
     * One holder class serves all seven cards. The constructor looks up only the views of the card
     * named by the root view's tag, so fields for other cards stay null, and each bind method must
     * touch only its own card's fields.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener,View.OnLongClickListener {

        //当前天气相关
        ImageView iconView;
        AlwaysMarqueeTextView currentDescText;
        public RelativeLayout currentLayout;
        RelativeLayout alertLayout1;
        RelativeLayout alertLayout2;
        RelativeLayout alertLayout3;
        ImageView alertIcon1;
        ImageView alertIcon2;
        ImageView alertIcon3;
        TextView alertText1;
        TextView alertText2;
        TextView alertText3;
        TextView uvText;
        TempTextView tempView;
        TextView updateTimeText;
        public RelativeLayout aqiLayout;
        AlwaysMarqueeTextView aqiText;
        TextView windSpeedText;
        TextView windDirText;
        TextView humidityText;
        TextView pressureText;
        public RelativeLayout rainLayout;
        ImageView aqiIcon;
        TextView dayTempRange1;
        ImageView dayIcon1;
        AlwaysMarqueeTextView dayDesc1;
        TextView dayTempRange2;
        AlwaysMarqueeTextView dayDesc2;
        ImageView dayIcon2;
        public RelativeLayout todayLayout;
        public RelativeLayout tomorrowLayout;
        TextView dayRain1;
        TextView dayRain2;
        RelativeLayout quakeLayout;
        public ImageView quakeIcon;

        //小时预报
        FrameLayout hourlyContainer;
        TextView titleText;
        TextView curveToggle;
        TextView hourlyMoreText;
        RecyclerView hourlyList;

        //今日24小时
        HourlyIndexHorizontalScrollView hourlyIndexScroll;
        Today24HourView today24View;
        TextView maxTempText;
        TextView minTempText;

        RelativeLayout hourlyTabLayout;
        HorizontalScrollView hourlyScroll;

        HorizontalScrollView futureScroll;
        RelativeLayout futureTabLayout;
        RecyclerView futureList1;
        RecyclerView futureList2;
        FrameLayout futureContainer;
        TextView futureMoreText;
        TextView curveTab;
        TextView foldTab;

        //温度降水趋势
        LinearLayout rainInfoLayout;
        ImageView rainIcon;
        TextView tempTrendTitle;
        TextView tempTrendValue;
        TextView rainTitle;
        TextView rainValue;
        TextView rainUnit;

        //日出日落
        SunriseView sunriseView;
        TextView sunriseLabel;
        TextView sunriseTimeText;
        TextView sunsetLabel;
        TextView sunsetTimeText;
        MoonView moonView;
        TextView moonRiseLabel;
        TextView moonSetLabel;
        TextView moonRiseTime;
        TextView moonSetTime;

        //生活指数
        ViewPager lifeIndexPager;
        PageIndicatorView lifeIndexIndicator;
        LinearLayout almanacLayout;
        TextView lunarDateText;
        TextView gregorianDateText;
        TextView almanacTipText;
        TextView yiText;
        TextView jiText;

        //天气视频
        LinearLayout videoLayout;
        TextView videoTitleText;
        JzvdStd videoPlayer;
        public CardViewHolder(final View parent) {
            super(parent);
            // The tag must already hold the view type when the holder is built; onCreateViewHolder
            // sets it just before constructing. Unboxing fails if the tag is missing.
            int pos = (Integer) parent.getTag();
            if(pos == 0){
                TextView tvCity = parent.findViewById(R.id.tv_city);
                iconView = parent.findViewById(R.id.iv_weather);
                currentDescText = parent.findViewById(R.id.tv_des);
                currentLayout = parent.findViewById(R.id.layout_weather);
                RelativeLayout layoutTempUnit = parent.findViewById(R.id.layout_temp_unit);
                LinearLayout alertContainer  = parent.findViewById(R.id.layout_des);
                 alertLayout1 = parent.findViewById(R.id.layout_des_1);
                 alertLayout2 = parent.findViewById(R.id.layout_des_2);
                 alertLayout3 = parent.findViewById(R.id.layout_des_3);
                 alertIcon1 = parent.findViewById(R.id.iv_des_icon_1);
                 alertIcon2 = parent.findViewById(R.id.iv_des_icon_2);
                 alertIcon3 = parent.findViewById(R.id.iv_des_icon_3);
                 alertText1 = parent.findViewById(R.id.tv_des_1);
                 alertText2 = parent.findViewById(R.id.tv_des_2);
                 alertText3 = parent.findViewById(R.id.tv_des_3);
                 uvText = parent.findViewById(R.id.tv_ziwaixian_value);
                tempView = parent.findViewById(R.id.tv_temp);
                updateTimeText = parent.findViewById(R.id.tv_gengxin);
                 aqiLayout = parent.findViewById(R.id.aqi_layout);
                 aqiText = parent.findViewById(R.id.tv_aqi_desc);
                 windSpeedText = parent.findViewById(R.id.tv_wind_speed);
                 windDirText = parent.findViewById(R.id.tv_wind_direction);
                 humidityText = parent.findViewById(R.id.tv_humidity);
                 pressureText = parent.findViewById(R.id.tv_pressure);
                 rainLayout = parent.findViewById(R.id.day24_hour);
                 TextView tvRain24H = parent.findViewById(R.id.tv_d24_temp_trend1);
                 aqiIcon = parent.findViewById(R.id.aqi_icon);
                 dayTempRange1 = parent.findViewById(R.id.tv_temp_1);
                 dayIcon1 = parent.findViewById(R.id.iv_weather_icon_1);
                 dayDesc1 = parent.findViewById(R.id.tv_weather_des_1);
                dayTempRange2 = parent.findViewById(R.id.tv_temp_2);
                dayDesc2 = parent.findViewById(R.id.tv_weather_des_2);
                 dayIcon2 = parent.findViewById(R.id.iv_weather_icon_2);
                 RelativeLayout llDay123 = parent.findViewById(R.id.ll_day_123);
                 todayLayout = parent.findViewById(R.id.layout_day);
                 tomorrowLayout = parent.findViewById(R.id.layout_tomorrow);
                 dayRain1 = parent.findViewById(R.id.tv_rian_value_1);
                dayRain2 = parent.findViewById(R.id.tv_rian_value_2);
                 quakeLayout = parent.findViewById(R.id.layout_earthquake);
                quakeIcon = parent.findViewById(R.id.iv_earthquake_icon);
            }else if(pos ==1){
                hourlyContainer = parent.findViewById(R.id.hourly_container);
                titleText = parent.findViewById(R.id.title);
                curveToggle = parent.findViewById(R.id.tv_curve_straight);
                hourlyMoreText = parent.findViewById(R.id.tv_curve_desc);
                hourlyList = parent.findViewById(R.id.hourList);
                hourlyIndexScroll = parent.findViewById(R.id.day24_hour_hsv_index);
                today24View = parent.findViewById(R.id.day24_weather_view);
                maxTempText = parent.findViewById(R.id.tv_max_temp);
                minTempText = parent.findViewById(R.id.tv_min_temp);

                hourlyTabLayout = parent.findViewById(R.id.hourly_tab);
                hourlyScroll = parent.findViewById(R.id.hourly_scroll);
            }else if(pos ==2){
                titleText = parent.findViewById(R.id.title);
                futureScroll = parent.findViewById(R.id.future_scroll);
                futureTabLayout = parent.findViewById(R.id.future_tab);
                futureList1 = parent.findViewById(R.id.hourList);
                futureList2 = parent.findViewById(R.id.dayList2);
                futureContainer = parent.findViewById(R.id.hourly_container);
                futureMoreText = parent.findViewById(R.id.future_curve_desc);
                curveTab = parent.findViewById(R.id.tab_curve);
                foldTab = parent.findViewById(R.id.tab_fold);
            }else if(pos == 3){
                rainInfoLayout = parent.findViewById(R.id.rain_info_layout);
                rainIcon = parent.findViewById(R.id.rain_icon);
                tempTrendTitle = parent.findViewById(R.id.rain_title);
                tempTrendValue = parent.findViewById(R.id.rain_value);
                rainTitle = parent.findViewById(R.id.temp_title);
                rainValue = parent.findViewById(R.id.temp_value);
                rainUnit = parent.findViewById(R.id.geshu);
            }else if(pos == 4){
                sunriseView = parent.findViewById(R.id.sun_view);
                sunriseLabel = parent.findViewById(R.id.tv_sunrise);
                sunriseTimeText = parent.findViewById(R.id.tv_sunrise_time);
                sunsetLabel = parent.findViewById(R.id.tv_sunset);
                sunsetTimeText = parent.findViewById(R.id.tv_sunset_time);
                moonView = parent.findViewById(R.id.moon_view);
                moonRiseLabel = parent.findViewById(R.id.tv_moon_rise);
                moonSetLabel = parent.findViewById(R.id.tv_moon_set);
                moonRiseTime = parent.findViewById(R.id.tv_moon_rise_time);
                moonSetTime = parent.findViewById(R.id.tv_moon_set_time);
            }else if(pos == 5){
                titleText = parent.findViewById(R.id.title);
                lifeIndexPager = parent.findViewById(R.id.vp_life_index);
                lifeIndexIndicator = parent.findViewById(R.id.life_vp_indicator);
                almanacLayout  = parent.findViewById(R.id.home_huangli);
                lunarDateText  = parent.findViewById(R.id.tv_lunar_date);
                gregorianDateText  = parent.findViewById(R.id.tv_gregorian_date);
                almanacTipText  = parent.findViewById(R.id.tv_almanac_tips);
                yiText  = parent.findViewById(R.id.tv_suit_text);
                jiText  = parent.findViewById(R.id.tv_avoid_text);

            }else if(pos == 6){
                videoLayout = parent.findViewById(R.id.video_layout);
                videoTitleText = parent.findViewById(R.id.video_title);
                videoPlayer = parent.findViewById(R.id.video);
            }
            // The root view handles both click kinds, so taps on child views without their own
            // listeners reach onClick below.
            parent.setOnClickListener(this);
            parent.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // In visitor mode a tap shows the privacy dialog and stops there. Otherwise the
            // listener gets the position that onBindViewHolder stored in the tag.
            if(settings.isVisitorMode()){
                PrivacyDialogs.showPrivacyDialog(context);
                return ;
            }
            if (clickListener != null) {
                clickListener.onItemClick((int) view.getTag());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long press unconsumed, so no long-press action happens
            // here.
            return false;
        }
    }


    @Override
    public int getItemCount() {
        return pageCount;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CardViewHolder holder = (CardViewHolder) viewHolder;
        // The tag is overwritten with the position for onClick. The constructor reads the tag only
        // at creation time, and for positions 0 to 6 the position equals the view type, so both
        // readings agree.
        viewHolder.itemView.setTag(position);

        // A card whose city or current conditions are missing is set to GONE and takes no space.
        // The bind methods below still run and mostly return early.
        if(cityWeather != null
                && cityWeather.getCurrentConditionsData()!= null ){
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.itemView.setVisibility(View.GONE);
        }
        switch (position){
            case 0:
                bindCurrent(holder,position);
                break;
            case 1:
                bindHourlyTab(holder);
                break;
            case 2:
                bindForecastTab(holder,position);
                break;
            case 3:
                bindTempTrend(holder,position);
                break;
            case 4:
                bindTodaySunTimes(holder,position);
                break;
            case 5:
                bindLifeIndex(holder,position);
                break;
            case 6:
                bindVideo(holder,position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates one layout per view type; the layout names do not follow the type order, for
        // example type 3 uses item_weather_5 and type 6 uses item_weather_4. The type is stored as
        // the tag so CardViewHolder can pick its views.
        View layout_item = null;
        switch (viewType){
            case 0:
                layout_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_1, parent, false);
                break;
            case 1:
                layout_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_2, parent, false);
                break;
            case 2:
                layout_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_3, parent, false);
                break;
            case 3:
                layout_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_5, parent, false);
                break;
            case 4:
                layout_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather, parent, false);
                break;
            case 5:
                layout_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_6, parent, false);
                break;
            case 6:
                layout_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_4, parent, false);
                break;

        }
        // Only types 0 to 6 inflate a layout; any other type leaves layout_item null and passes
        // null to the holder.
        if (layout_item != null) {
            layout_item.setTag(viewType);
        }

        return new CardViewHolder(layout_item);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 5 map to view types of the same number, and every other position,
        // including the seventh video card, maps to 6. Each card therefore gets its own recycling
        // pool and is never bound with another card's layout.
        if(position == 0){
            return 0;
        }else if(position == 1){
            return 1;
        }else if(position == 2){
            return 2;
        }else if(position == 3){
            return 3;
        }else if(position == 4){
            return 4;
        }else if(position == 5){
            return 5;
        }
        return 6;
    }

    /**
     * Callback for taps on a card's root view; it receives the adapter position taken from the
     * view tag.
     */
    public interface OnCardClickListener {
        void onItemClick(int positon);
    }

    /**
     * Replaces any earlier listener. Passing null turns root-view tap delivery off.
     */
    public void setOnItemClickListener(OnCardClickListener pClickListener) {
        clickListener = pClickListener;
    }



    /**
     * Replaces the whole city data set, recounts cards by the same rule as the constructor, and
     * rebinds every visible card through notifyDataSetChanged.
     */
    public void setWeatherData(WeatherInfo2 weatherInfoList) {
        this.cityWeather = weatherInfoList;
        //默认6：当前，小时，未来，趋势，日出日落，生活指数；有视频时为7
        pageCount = 6;
        if(cityWeather != null
                && cityWeather.getMovies() != null
                && cityWeather.getMovies().size() > 0
                && !StringUtils.isEmpty(cityWeather.getMovies().get(0).getValue())){
            pageCount = 7;
        }
        notifyDataSetChanged();
    }

    private String tempText = "";
    private String fallbackTemp = "";

    /**
     * Fills the current-conditions card: temperature, wind, humidity, pressure, weather icon and
     * background, air quality, today and tomorrow rows, tip text, up to three alerts and an
     * earthquake entry. It also wires taps to the air-quality, day-detail, alert and earthquake
     * screens. It returns early when there is no city or no current conditions.
     */
    private void bindCurrent(CardViewHolder holder,int position){
        if(cityWeather == null){
            return;
        }
        WeatherInfo current = cityWeather.getCurrentConditionsData();
        if(current == null){
            return;
        }

        holder.currentDescText.setVisibility(View.VISIBLE);
        // The number font is loaded from assets on every bind of this card. It is applied to the
        // temperature and to both day temperature ranges.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/num.otf");
        holder.tempView.setTypeface(typeface);
        holder.tempView.setText(current.getTemperature());

        holder.windSpeedText.setText(current.getWindPower()+context.getResources().getString(R.string.wind_ji));
        holder.windDirText.setText(current.getWindDirection());
        holder.humidityText.setText(current.getHumidity() + "%");
        holder.pressureText.setText(current.getPressure() + "hPa");

        holder.rainLayout.setVisibility(View.GONE);

        // The icon string is turned into an int with Integer.valueOf, so a non-numeric icon throws
        // NumberFormatException. An empty icon leaves the weather image unchanged and falls back
        // to the blue background.
        if(current != null && !StringUtils.isEmpty(current.getIcon())){
            holder.iconView.setBackgroundResource(WeatherIconMapper.getDayIconRes(Integer.valueOf(current.getIcon())));
            holder.currentLayout.setBackgroundResource(WeatherIconMapper.getNightIconRes(Integer.valueOf(current.getIcon())));
        }else{
            holder.currentLayout.setBackgroundResource(R.drawable.card_blue_background_n);
        }

        //空气质量
        int aqi;
        // An empty value or the exact string "0" hides the air-quality block and resets its icon
        // and text for later binds. Any other value shows the block, even if it is not a number.
        if(!StringUtils.isEmpty(current.getValue())
            && !current.getValue().equals("0")){
            holder.aqiLayout.setVisibility(View.VISIBLE);
            aqi = 0;
            // A non-numeric value leaves aqi at 0, which then picks the icon, description and the
            // value passed to the air-quality screen. The raw string is still shown in the text.
            try{
                aqi = Integer.parseInt(current.getValue());
            }catch(Exception ex){
                // 非数字时保持为0
            }
            holder.aqiIcon.setBackgroundResource(WeatherIconUtils.getAqiIconRes(aqi));
            String aqiDes = WeatherIconUtils.getAqiDescription(context,aqi);
            // Shows the raw value, two spaces and the level description with "污染" removed. For a
            // value of "120", the text is "120  " followed by the shortened description for 120.
            holder.aqiText.setText(current.getValue()+"  "+aqiDes.replace("污染",""));
        }else{
            holder.aqiText.setText(context.getResources().getString(R.string.tip));
            holder.aqiIcon.setBackgroundResource(R.drawable.ic_aqi_default);
            holder.aqiLayout.setVisibility(View.GONE);
            aqi = 0;
        }

        //今天、明天预报
        List<ForecastDay> forecastsList = cityWeather.getForecastConditions();
        // Scans the forecast in list order, filling the today row from the entry that is 0 days
        // away and the tomorrow row from the entry that is 1 day away. The scan stops at tomorrow,
        // so a today entry listed after tomorrow is never used.
        if(forecastsList != null && forecastsList.size() > 0){
            for(int k = 0;k < forecastsList.size();k++){
                ForecastDay day = forecastsList.get(k);
                if(day == null){
                    continue;
                }
                String date = day.getDate();
                if(!StringUtils.isEmpty(date) && date.contains("-")){
                    String[] tds = date.split("-");
                    if(tds.length > 2){

                        // Only year, month and day are replaced from the "yyyy-MM-dd" date; the
                        // time of day stays at now. Month is stored 0-based, so "05" becomes index
                        // 4. Non-numeric parts throw NumberFormatException.
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR,Integer.parseInt(tds[0]));
                        c.set(Calendar.MONTH,Integer.parseInt(tds[1])-1);
                        c.set(Calendar.DAY_OF_MONTH,Integer.parseInt(tds[2]));

                        Calendar now = Calendar.getInstance();

                        int days = DateUtils.dayDiff(now,c);
                        if(days == 0){
                            // 今天
                            tempText = day.getTempDay();
                            String tempNight = day.getTempNight();

                            if(!StringUtils.isEmpty(fallbackTemp) && !StringUtils.isEmpty(tempText)){
                                int d = Integer.parseInt(fallbackTemp);
                                int t = Integer.parseInt(tempText);
                                if(d > t){
                                    tempText = fallbackTemp ;
                                }
                            }

                            // The day icon code must be an integer string. The condition text must
                            // not be null, because equals is called on it.
                            int val = Integer.valueOf(day.getImageDay());
                            String des1 = day.getConditionDay();
                            String des2 = day.getConditionNight();
                            String des = "";
                            // Equal day and night conditions show once; otherwise they are joined
                            // as day "转" night, for example "晴转多云" from "晴" and "多云".
                            if(des1.equals(des2)){
                                des = des1;
                            }else{
                                des = des1 + "转" + des2;
                            }
                            holder.dayIcon1.setBackgroundResource(WeatherIconMapper.getDayIconRes(val));
                            holder.dayDesc1.setText(des);

                            // The range is night temperature first, then day temperature. Night
                            // "18" and day "27" give "18°~27°".
                            holder.dayTempRange1.setText(day.getTempNight()+ "°~" + day.getTempDay() + "°");
                            holder.dayTempRange1.setTypeface(typeface);

                            // The day's value is parsed as an int and drives both the description
                            // and the background of the precipitation label; 0 hides the label. An
                            // empty value leaves the label as it was from any earlier bind.
                            if(!StringUtils.isEmpty(day.getValue())){
                                int ll = Integer.parseInt(day.getValue());

                                holder.dayRain1.setText(WeatherIconUtils.getAqiDescription(context,ll).replace("污染",""));
                                holder.dayRain1.setBackgroundResource(WeatherIconUtils.getPrecipIconRes(ll));
                                if(ll == 0){
                                    holder.dayRain1.setVisibility(View.GONE);
                                }else{
                                    holder.dayRain1.setVisibility(View.VISIBLE);
                                }

                            }
                        }else if(days == 1){
                            // Same filling as the today row, applied to the second row's views.
                            int val = Integer.valueOf(day.getImageDay());
                            String des1 = day.getConditionDay();
                            String des2 = day.getConditionNight();
                            String des = "";
                            if(des1.equals(des2)){
                                des = des1;
                            }else{
                                des = des1 + "转" + des2;
                            }
                            holder.dayIcon2.setBackgroundResource(WeatherIconMapper.getDayIconRes(val));
                            holder.dayDesc2.setText(des);

                            holder.dayTempRange2.setText(day.getTempNight()+ "°~" + day.getTempDay() + "°");
                            holder.dayTempRange2.setTypeface(typeface);

                            if(!StringUtils.isEmpty(day.getValue())){
                                int ll = Integer.parseInt(day.getValue());

                                holder.dayRain2.setText(WeatherIconUtils.getAqiDescription(context,ll).replace("污染",""));
                                holder.dayRain2.setBackgroundResource(WeatherIconUtils.getPrecipIconRes(ll));
                                if(ll == 0){
                                    holder.dayRain2.setVisibility(View.GONE);
                                }else{
                                    holder.dayRain2.setVisibility(View.VISIBLE);
                                }

                            }
                            // Stopping at tomorrow ends the scan; later entries are not read.
                            break;
                        }

                    }
                }
            }
        }



        // Combines the current weather text with the comfort text after "・". The comfort object
        // must be non-null.
        String des = current.getWeather();
        holder.updateTimeText.setText(des + "・" + current.getComfort().getText());

        holder.uvText.setText(current.getRealFeel() + context.getResources().getString(R.string.feels_like_sy));

        // Tips that contain "彩云" are replaced by a fixed no-snow or no-rain sentence when they
        // mention "雪" or "雨"; if they mention neither, the view keeps its previous text. Other
        // tips are shown as they are.
        if(!StringUtils.isEmpty(current.getTips())){
            holder.currentDescText.setVisibility(View.VISIBLE);
            if(current.getTips().contains("彩云")){
                if(current.getTips().contains("雪")){
                    holder.currentDescText.setText("未来两小时不会下雪，放心出门吧");
                }else if(current.getTips().contains("雨")){
                    holder.currentDescText.setText("未来两小时不会下雨，放心出门吧");
                }
            }else{
                holder.currentDescText.setText(current.getTips());
            }

        }

        // For empty tips or the two stock phrases, the first hourly entry's description replaces
        // the text when it has one. This can overwrite the fixed sentence set just above.
        if(StringUtils.isEmpty(current.getTips())
                || current.getTips().contains("未来两小时不会")
                || current.getTips().contains("彩云")){
            if(cityWeather.getHourly() != null
                    && cityWeather.getHourly().size() > 0){
                WeatherInfo2.HourlyForecast data = cityWeather.getHourly().get(0);
                if(data != null){
                    if(!StringUtils.isEmpty(data.getDescription())){
                        holder.currentDescText.setText(data.getDescription());
                    }
                }

            }

        }

        //预警信息
        if(cityWeather.getAlerts() != null
            && cityWeather.getAlerts().size() > 0){
            // Alerts 1 to 3 fill three fixed slots. Each slot's icon is decoded from a resource,
            // tinted with that alert's warning colour and shown with the alert name;
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
            WeatherInfo2.WeatherAlert alert =  cityWeather.getAlerts().get(0);
            int resId = WeatherIconUtils.getWeatherIconRes(alert);
            Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(sourceBitmap);
            // 修改颜色
            Bitmap resultBitmap = BitmapUtils.tintBitmap(softReference.get(), Color.parseColor(WeatherIconUtils.getWarningColor(alert)));
            // 更新图像
            holder.alertIcon1.setImageBitmap(resultBitmap);

            holder.alertText1.setText("" + alert.getName());
            // Tapping a slot opens the alert screen at that slot's index (0, 1 or 2), after the
            // visitor-mode check.
            holder.alertLayout1.setVisibility(View.VISIBLE);
            holder.alertLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(settings.isVisitorMode()){
                        PrivacyDialogs.showPrivacyDialog(context);
                        return ;
                    }
                    openAlert(current,0);
                }
            });

            // The second and third slots are hidden when there are fewer alerts. Without this, a
            // recycled holder could still show alerts from an earlier bind.
            if(cityWeather.getAlerts().size() > 1){
                WeatherInfo2.WeatherAlert alert2 =  cityWeather.getAlerts().get(1);

                resId = WeatherIconUtils.getWeatherIconRes(alert2);
                sourceBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                softReference = new SoftReference<>(sourceBitmap);
                // 修改颜色
                resultBitmap = BitmapUtils.tintBitmap(softReference.get(), Color.parseColor(WeatherIconUtils.getWarningColor(alert2)));
                // 更新图像
                holder.alertIcon2.setImageBitmap(resultBitmap);

                holder.alertText2.setText("" + alert2.getName());
                holder.alertLayout2.setVisibility(View.VISIBLE);
                holder.alertLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(settings.isVisitorMode()){
                            PrivacyDialogs.showPrivacyDialog(context);
                            return ;
                        }
                        openAlert(current,1);
                    }
                });
            }else{
                holder.alertLayout2.setVisibility(View.GONE);
            }
            if(cityWeather.getAlerts().size() > 2){
                WeatherInfo2.WeatherAlert alert3 =  cityWeather.getAlerts().get(2);

                resId = WeatherIconUtils.getWeatherIconRes(alert3);
                sourceBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                softReference = new SoftReference<>(sourceBitmap);
                // 修改颜色
                resultBitmap = BitmapUtils.tintBitmap(softReference.get(), Color.parseColor(WeatherIconUtils.getWarningColor(alert3)));
                // 更新图像
                holder.alertIcon3.setImageBitmap(resultBitmap);

                holder.alertText3.setText("" + alert3.getName());
                holder.alertIcon3.setBackgroundResource(WeatherIconUtils.getWeatherIconRes(alert3));
                holder.alertLayout3.setVisibility(View.VISIBLE);
                holder.alertLayout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(settings.isVisitorMode()){
                            PrivacyDialogs.showPrivacyDialog(context);
                            return ;
                        }
                        openAlert(current,2);
                    }
                });
            }else{
                holder.alertLayout3.setVisibility(View.GONE);
            }

        }else{
            // With no alerts, all three slots are hidden for the same recycling reason.
            holder.alertLayout1.setVisibility(View.GONE);
            holder.alertLayout2.setVisibility(View.GONE);
            holder.alertLayout3.setVisibility(View.GONE);
        }

        // An empty listener makes the temperature view clickable, so taps on it are consumed there
        // and do not reach the card's root onClick.
        holder.tempView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // aqi is assigned in several places and so is not effectively final; this copy lets the
        // anonymous listener capture the value current at bind time.
        final int aqiT = aqi;
        holder.aqiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(settings.isVisitorMode()){
                    PrivacyDialogs.showPrivacyDialog(context);
                    return ;
                }
                StatService.onEvent(context,"点击空气质量","点击空气质量");
                Intent intent = new Intent(context, WeatherAqiActivity.class);
                // The air-quality screen gets the city id, the parsed aqi (0 when the value was
                // non-numeric) and the city's pending flag under the key "isLocation".
                intent.putExtra("cityId",cityWeather.getCityId());
                intent.putExtra("aqi",aqiT);
                intent.putExtra("isLocation",cityWeather.getPending());
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
            }
        });

        // Opens the day-detail screen for today: the time extra is the current moment in
        // milliseconds. The tomorrow handler below adds one calendar day to the same kind of
        // timestamp.
        holder.todayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(settings.isVisitorMode()){
                    PrivacyDialogs.showPrivacyDialog(context);
                    return ;
                }
                StatService.onEvent(context,"点击今天天气","点击今天天气");
                Intent dintent = new Intent(context, WeatherDetailActivity.class);
                Calendar c = Calendar.getInstance();
                Bundle bundle = new Bundle();
                bundle.putString("cityId",cityWeather.getCityId());
                bundle.putBoolean("isLocation",cityWeather.getPending());
                bundle.putLong("time", c.getTimeInMillis());
                dintent.putExtras(bundle);
                context.startActivity(dintent);
                ((Activity)context).overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
            }
        });
        holder.tomorrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(settings.isVisitorMode()){
                    PrivacyDialogs.showPrivacyDialog(context);
                    return ;
                }
                StatService.onEvent(context,"点击明天天气","点击明天天气");
                Intent dintent = new Intent(context, WeatherDetailActivity.class);
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH,1);
                Bundle bundle = new Bundle();
                bundle.putString("cityId",cityWeather.getCityId());
                bundle.putBoolean("isLocation",cityWeather.getPending());
                bundle.putLong("time",c.getTimeInMillis());
                dintent.putExtras(bundle);
                context.startActivity(dintent);
                ((Activity)context).overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
            }
        });

        // The earthquake entry starts hidden on each bind and is shown only when the first
        // earthquake record is non-null.
        holder.quakeLayout.setVisibility(View.GONE);
        if(cityWeather != null && cityWeather.getEarthquakeConditions() != null
                && cityWeather.getEarthquakeConditions().size() > 0){
            WeatherInfo2.EarthquakeCondition data = cityWeather.getEarthquakeConditions().get(0);
            if (data != null) {

                holder.quakeIcon.setBackgroundResource(R.drawable.ic_earth_eq);
                holder.quakeLayout.setVisibility(View.VISIBLE);
                holder.quakeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(settings.isVisitorMode()){
                            PrivacyDialogs.showPrivacyDialog(context);
                            return ;
                        }
                        Intent intent = new Intent(context, EarthquakeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cityId",cityWeather.getCityId());
                        bundle.putBoolean("isLocation",cityWeather.getPending());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                    }
                });
            }
        }

    }

    /**
     * Sets the curve/line toggle label from the stored hourly style, wires the toggle and the
     * "more" link, and draws the hourly section once for the current style.
     */
    private void bindHourlyTab(CardViewHolder holder){
        if(cityWeather == null){
            return;
        }
        // Style 0 shows the label "曲线" and any other value shows "折线". The toggle handler below
        // uses the same mapping after flipping the style.
        if(settings.getHoulryStyle() == 0){
            holder.curveToggle.setText("曲线");
        }else{
            holder.curveToggle.setText("折线");
        }
        holder.curveToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(settings.isVisitorMode()){
                    PrivacyDialogs.showPrivacyDialog(context);
                    return ;
                }
                // Flips the stored style between 0 and 1 (any non-zero value becomes 0), saves it,
                // and then redraws only this card's hourly section rather than the whole list.
                int s = settings.getHoulryStyle();
                if(s == 0){
                    s = 1;
                }else{
                    s = 0;
                }
                settings.setHoulryStyle(s);
                if(s == 0){
                    holder.curveToggle.setText("曲线");
                }else{
                    holder.curveToggle.setText("折线");
                }

                bindHourlySection(holder);

                // Other components learn of the style change through this broadcast, which carries
                // the city id under "cityid" and the pending flag under "isLocation".
                Intent intent = new Intent("com.miredor.weather.hourly.style.change");
                intent.putExtra("cityid", cityWeather.getCityId());
                intent.putExtra("isLocation", cityWeather.getPending());
                context.sendBroadcast(intent);
            }
        });

        bindHourlySection(holder);


        // The "more" link opens the hourly-detail screen with the current time in milliseconds.
        holder.hourlyMoreText.setVisibility(View.VISIBLE);
        holder.hourlyMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(settings.isVisitorMode()){
                    PrivacyDialogs.showPrivacyDialog(context);
                    return ;
                }
                Intent intent = new Intent(context, WeatherHourDetailActivity.class);
                Bundle bundle = new Bundle();
                Calendar c = Calendar.getInstance();
                bundle.putString("cityId",cityWeather.getCityId());
                bundle.putBoolean("isLocation",cityWeather.getPending());
                bundle.putLong("time",c.getTimeInMillis());
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
            }
        });
    }

    /**
     * Most recent hourly chart view, replaced on each line-style bind; only the copy added to the
     * container is drawn.
     */
    private WeatherHourlyView hourlyView = null;
    /**
     * Adapter for the horizontal hourly list in the line style, rebuilt on every bind of that
     * style.
     */
    HourlyForecastAdapter hourlyAdapter;

    /**
     * Fills the multi-day forecast card in one of two styles chosen by the stored future style.
     * Style 0 shows a chart view with a horizontal day list whose taps highlight a day and open
     * its detail. Any other style shows a vertical list that can be expanded or folded. Both paths
     * then colour and wire the two style tabs.
     */
    private void bindForecastTab(CardViewHolder holder,int position){
        if(cityWeather == null){
            return;
        }

        holder.titleText.setText(context.getResources().getString(R.string.weather_title2));
        List<ForecastDay> forecastList = cityWeather.getForecastConditions();

        if(settings.getFutureStyle() == 0){
            //曲线
            int length = forecastList.size();
            // An empty forecast returns before the tab colours and tab listeners are set, so the
            // tabs keep the state from an earlier bind.
            if (length == 0) {
                return;
            }
            // Day and night temperatures must be integer strings. Their overall max and min set
            // the scale passed to DailyForecastAdapter.
            int[] maxDatas = new int[length];
            int[] minDatas = new int[length];
            // Every day and night temperature must be an integer string, or Integer.valueOf throws
            // NumberFormatException.
            for (int k = 0; k < length; k++) {
                maxDatas[k] = Integer.valueOf(forecastList.get(k).getTempDay());
                minDatas[k] = Integer.valueOf(forecastList.get(k).getTempNight());
            }

            // The scale spans the hottest day and the coldest night. Days 30, 28, 25 and nights
            // 20, 18, 22 give maxTemp 30 and minTemp 18.
            int maxTemp = WeatherIconUtils.getMax(maxDatas);
            int minTemp = WeatherIconUtils.getMin(minDatas);

            // A fresh chart view replaces any earlier one in the container on each bind. The null
            // check guards a layout that lacks the container.
            WeatherDayView dayView = new WeatherDayView(context);
            dayView.setShowData(cityWeather);
            if(holder.futureContainer != null){
                holder.futureContainer.removeAllViews();
                holder.futureContainer.addView(dayView);
            }
            holder.futureScroll.setVisibility(View.VISIBLE);
            holder.futureTabLayout.setVisibility(View.GONE);

            // The shared layoutManager field is replaced on every bind; each RecyclerView keeps
            // the manager it was given.
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.futureList1.setLayoutManager(layoutManager);
            holder.futureList1.setHasFixedSize(true);
            // hourAdapter is a field so the posted highlight runnable can reach it. A later bind
            // replaces it, and the runnable then highlights on the newer adapter.
            hourAdapter = new DailyForecastAdapter(context, cityWeather, minTemp, maxTemp);
            holder.futureList1.setAdapter(hourAdapter);
            hourAdapter.setOnItemClickListener(new DailyForecastAdapter.OnItemClickListener() {



                @Override
                public void onItemClick(View v, final int position) {
                    if(settings.isVisitorMode()){
                        PrivacyDialogs.showPrivacyDialog(context);
                        return ;
                    }
                    selectedPosition = position;
                    // Posting defers the highlight until the list's current work has finished, so
                    // the highlight is applied after the tap is handled.
                    holder.futureList1.post(new Runnable() {
                        @Override
                        public void run() {
                            hourAdapter.showHighlight(position);
                        }
                    });
                    // The detail time starts as now and takes the tapped day's year, month and day
                    // when its date has three dash-separated parts; otherwise it stays today.
                    Calendar c = Calendar.getInstance();
                    ForecastDay day = forecastList.get(selectedPosition);
                    if (day != null) {
                        String date = day.getDate();
                        if (!StringUtils.isEmpty(date) && date.contains("-")) {
                            String[] tds = date.split("-");
                            if (tds.length > 2) {
                                c.set(Calendar.YEAR, Integer.parseInt(tds[0]));
                                c.set(Calendar.MONTH, Integer.parseInt(tds[1])-1);
                                c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(tds[2]));
                            }
                        }
                    }
                    Intent intent = new Intent(context, WeatherDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cityId", cityWeather.getCityId());
                    bundle.putBoolean("isLocation", cityWeather.getPending());
                    bundle.putLong("time", c.getTimeInMillis());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
            });
        }else{
            //折线
            holder.futureScroll.setVisibility(View.GONE);
            // The vertical list gets its own adapter on each bind, with its show-all state taken
            // from the shared expanded flag.
            holder.futureTabLayout.setVisibility(View.VISIBLE);

            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.futureList2.setLayoutManager(layoutManager);
            holder.futureList2.setHasFixedSize(true);
            FutureWeatherAdapter futureWeatherAdapter = new FutureWeatherAdapter(context, cityWeather,forecastList);
            holder.futureList2.setAdapter(futureWeatherAdapter);
            // expanded lives on the adapter instance, so the expanded or folded state survives
            // rebinds and style changes.
            futureWeatherAdapter.setShowAll(expanded);
            futureWeatherAdapter.setOnItemClickListener(new FutureWeatherAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final int position) {
                    if(settings.isVisitorMode()){
                        PrivacyDialogs.showPrivacyDialog(context);
                        return ;
                    }
                    selectedPosition = position;
                    Calendar c = Calendar.getInstance();
                    ForecastDay day = forecastList.get(selectedPosition);
                    if (day != null) {
                        String date = day.getDate();
                        if (!StringUtils.isEmpty(date) && date.contains("-")) {
                            String[] tds = date.split("-");
                            if (tds.length > 2) {
                                c.set(Calendar.YEAR, Integer.parseInt(tds[0]));
                                c.set(Calendar.MONTH, Integer.parseInt(tds[1])-1);
                                c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(tds[2]));
                            }
                        }
                    }
                    Intent intent = new Intent(context, WeatherDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cityId", cityWeather.getCityId());
                    bundle.putBoolean("isLocation", cityWeather.getPending());
                    bundle.putLong("time", c.getTimeInMillis());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
            });

            // The link reads "点击收起" while the list is expanded and "点击展示更多" while it is folded.
            if(expanded){
                holder.futureMoreText.setText("点击收起");
            }else{
                holder.futureMoreText.setText("点击展示更多");
            }

            holder.futureMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(settings.isVisitorMode()){
                        PrivacyDialogs.showPrivacyDialog(context);
                        return ;
                    }
                    // Toggles only the current adapter and the link text; nothing else is rebound.
                    expanded = !expanded;
                    futureWeatherAdapter.setShowAll(expanded);
                    if(expanded){
                        holder.futureMoreText.setText("点击收起");
                    }else{
                        holder.futureMoreText.setText("点击展示更多");
                    }
                }
            });
        }
        // The tab for the active style gets the selected colour and the other gets the description
        // colour, both read through SkinManager with resource fallbacks.
        if(settings.getFutureStyle() == 0){
            holder.curveTab.setTextColor(SkinManager.getInstance().getColor2("title_selected_text_color",R.color.colorPrimaryDark));
            holder.foldTab.setTextColor(SkinManager.getInstance().getColor2("des_color",R.color.des_color));
        }else{
            holder.foldTab.setTextColor(SkinManager.getInstance().getColor2("title_selected_text_color",R.color.colorPrimaryDark));
            holder.curveTab.setTextColor(SkinManager.getInstance().getColor2("des_color",R.color.des_color));
        }
        holder.foldTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(settings.isVisitorMode()){
                    PrivacyDialogs.showPrivacyDialog(context);
                    return ;
                }
                holder.curveTab.setTextColor(SkinManager.getInstance().getColor2("title_selected_text_color",R.color.colorPrimaryDark));
                holder.foldTab.setTextColor(SkinManager.getInstance().getColor2("des_color",R.color.des_color));
                // Saving the style and then calling notifyDataSetChanged rebinds every card, so
                // this card redraws in the chosen style. The broadcast then tells listeners
                // outside the adapter.
                settings.setFutureStyle(1);

                notifyDataSetChanged();
                Intent intent = new Intent("com.miredor.weather.hourly.style.change");
                intent.putExtra("cityid", cityWeather.getCityId());
                intent.putExtra("isLocation", cityWeather.getPending());
                context.sendBroadcast(intent);
            }
        });
        holder.curveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(settings.isVisitorMode()){
                    PrivacyDialogs.showPrivacyDialog(context);
                    return ;
                }
                // Selects style 0 and rebinds all cards, with the same broadcast as the other tab.
                settings.setFutureStyle(0);
                holder.foldTab.setTextColor(SkinManager.getInstance().getColor2("title_selected_text_color",R.color.colorPrimaryDark));
                holder.curveTab.setTextColor(SkinManager.getInstance().getColor2("des_color",R.color.des_color));

                notifyDataSetChanged();
                Intent intent = new Intent("com.miredor.weather.hourly.style.change");
                intent.putExtra("cityid", cityWeather.getCityId());
                intent.putExtra("isLocation", cityWeather.getPending());
                context.sendBroadcast(intent);
            }
        });

    }

    /**
     * 预警详情页面
     */
    private void openAlert(WeatherInfo current,int sub) {
        // Records the tap event, then opens the alert screen with the city id under "cityid" and
        // the slot index under "pos"; the receiving screen must read these same keys.
        StatService.onEvent(context, "点击天气预警", "点击天气预警");
        Intent intent = new Intent(context, AlertActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cityid", cityWeather.getCityId());
        bundle.putInt("pos",sub);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }

// ------------------------------------------------------

    LinearLayoutManager layoutManager;
    /**
     * Daily forecast adapter for the chart style; the posted highlight call reads it through this
     * field.
     */
    private DailyForecastAdapter hourAdapter;

    /**
     * Shared expand state for the vertical forecast list; it starts folded and is kept for the
     * adapter's lifetime.
     */
    boolean expanded = false;

    /**
     * Passed to the life-index pager adapter on each bind of that card.
     */
    private androidx.fragment.app.FragmentManager fragmentManager;

    /**
     * Fills the almanac block from the first almanac entry for the current date and time, and
     * opens that entry's own detail intent on tap.
     */
    private void bindAlmanac(Context context,CardViewHolder holder){
        Calendar c = Calendar.getInstance();
        // The provider's list must hold at least one entry; get(0) throws on an empty list.
        final AlmanacInfo almanac = AlmanacProvider.getAlmanacs(context, c).get(0);
        AlmanacFormatter formatter = new AlmanacFormatter();
        String tips = formatter.format(context, c);
        if (tips != null && !tips.equals("")) {
            holder.jiText.setText(tips);
        } else {
            holder.jiText.setText("");
        }

        holder.lunarDateText.setText(almanac.getLunarDate());
        // The Gregorian line is built as month (1-based), "月", day, "日", three spaces and the
        // weekday name.
        holder.gregorianDateText.setText((c.get(Calendar.MONTH)+1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日   " + WeatherTimeUtils.getWeekName(context,c.get(Calendar.DAY_OF_WEEK)));

        holder.yiText.setText(almanac.getYi());
        holder.jiText.setText(almanac.getJi());
        // The tip line appears only when the tip is non-empty and is hidden otherwise, so recycled
        // views don't keep an old tip.
        if(!StringUtils.isEmpty(almanac.getTip())){
            holder.almanacTipText.setText(almanac.getTip());
            holder.almanacTipText.setVisibility(View.VISIBLE);
        }else{
            holder.almanacTipText.setVisibility(View.GONE);
        }
        holder.almanacLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(settings.isVisitorMode()){
                    PrivacyDialogs.showPrivacyDialog(context);
                    return ;
                }
                StatService.onEvent(context,"点击黄历","点击黄历");
                // The detail screen is whatever intent the almanac entry provides, started with
                // the same open and close animations as the other screens.
                context.startActivity(almanac.getDetailIntent());
                ((Activity)context).overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
            }
        });
    }

    /**
     * Draws the hourly area for the stored style. Style 0 uses the 24-hour view with sun hours and
     * a min/max scale, and any other style uses a chart view with a horizontal hourly list. Each
     * branch hides the other's container.
     */
    private void bindHourlySection(CardViewHolder holder){
        int hourlyStyle = settings.getHoulryStyle();
        if (hourlyStyle == 0) {
            holder.hourlyScroll.setVisibility(View.GONE);
            holder.hourlyTabLayout.setVisibility(View.VISIBLE);

            List<ForecastDay> forecastConditionsData = cityWeather.getForecastConditions();
            int sunsetHour = 0;
            int sunriseHour = 0;

            // Today's sunrise and sunset hours are looked up only when the forecast has more than
            // one entry. Otherwise both stay 0 and are passed that way to the 24-hour view.
            if(forecastConditionsData != null && forecastConditionsData.size() > 1){
                for(int k = 0;k < forecastConditionsData.size();k++){
                    ForecastDay data = forecastConditionsData.get(k);
                    String date = data.getDate();

                    if(!StringUtils.isEmpty(date) && date.contains("-")){
                        DailyChartPoint point = new DailyChartPoint();
                        String[] tds = date.split("-");
                        if(tds != null && tds.length > 2){
                            point.setDate(tds[1] + "/" + tds[2]);

                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR,Integer.parseInt(tds[0]));
                            c.set(Calendar.MONTH,Integer.parseInt(tds[1])-1);
                            c.set(Calendar.DAY_OF_MONTH,Integer.parseInt(tds[2]));

                            Calendar now = Calendar.getInstance();

                            // A difference of 0 marks the entry for today; its sunset and sunrise
                            // strings are parsed and reduced to hour of day, and the scan stops
                            // there.
                            int days = DateUtils.dayDiff(c,now);
                            if(days == 0){

                                Calendar s = Calendar.getInstance();
                                s.setTime(DateUtils.parseTime(data.getSunset()));
                                sunsetHour = s.get(Calendar.HOUR_OF_DAY);

                                Calendar s2 = Calendar.getInstance();
                                s2.setTime(DateUtils.parseTime(data.getSunrise()));
                                sunriseHour = s2.get(Calendar.HOUR_OF_DAY);

                                break;
                            }

                        }


                    }
                }

            }

            // Hourly items are built from the current hour of day, so the window they cover moves
            // with the clock on each bind.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            List<HourlyForecastAdapter.HourlyItem> items = HourlyForecastAdapter.buildHourlyItems(cityWeather, hour);


            int length = items.size();
            int[] maxDatas = new int[length];
            int[] minDatas = new int[length];
            // Every item temperature must be an integer string. Both arrays get the same values,
            // so the max and min are the hottest and coldest hours in the window.
            for (int k = 0; k < length; k++) {
                maxDatas[k] = Integer.valueOf(items.get(k).getTemperature());
                minDatas[k] = Integer.valueOf(items.get(k).getTemperature());
            }

            int maxTemp = WeatherIconUtils.getMax(maxDatas);
            int minTemp = WeatherIconUtils.getMin(minDatas);

            holder.maxTempText.setText(maxTemp + "°");
            holder.minTempText.setText(minTemp + "°");

            // The 24-hour view gets the items and sun hours, and the index scroll view is then
            // linked to that same view.
            holder.today24View.setHourlyData(cityWeather,items, sunsetHour, sunriseHour);

            holder.hourlyIndexScroll.setToday24HourView(holder.today24View);
        } else {
            // Here the chart view and list are rebuilt from scratch: the container is cleared, a
            // new chart view is added, and a new adapter with its own local horizontal layout
            // manager is attached.
            holder.hourlyScroll.setVisibility(View.VISIBLE);
            holder.hourlyTabLayout.setVisibility(View.GONE);
            hourlyView = new WeatherHourlyView(context);
            hourlyView.setShowData(cityWeather);
            holder.hourlyContainer.removeAllViews();
            holder.hourlyContainer.addView(hourlyView);
            hourlyAdapter = new HourlyForecastAdapter(context, cityWeather);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.hourlyList.setLayoutManager(layoutManager);
            holder.hourlyList.setHasFixedSize(true);
            holder.hourlyList.setAdapter(hourlyAdapter);

        }

    }




    /**
     * Picks the forecast entry for today and passes it to bindSunTimes. If no date matches, the
     * last entry read is used, and an empty list passes null, which bindSunTimes ignores.
     */
    private void bindTodaySunTimes(CardViewHolder holder,int position){
        if(cityWeather == null){
            return;
        }
        ForecastDay forecastDay = null;
        List<ForecastDay> forecastsList = cityWeather.getForecastConditions();
       // forecastDay is set before the date test, so an entry with a missing or malformed date can
       // still become the result if nothing later matches.
       for(int k = 0;k < forecastsList.size();k++){
                ForecastDay day1 = forecastsList.get(k);
                forecastDay = day1;
                String date = day1.getDate();
                if(!StringUtils.isEmpty(date) && date.contains("-")){
                    String[] tds = date.split("-");
                    if(tds.length > 2){

                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR,Integer.parseInt(tds[0]));
                        c.set(Calendar.MONTH,Integer.parseInt(tds[1])-1);
                        c.set(Calendar.DAY_OF_MONTH,Integer.parseInt(tds[2]));

                        Calendar now = Calendar.getInstance();

                        int days = DateUtils.dayDiff(c,now);
                        if(days == 0){
                            break;
                        }
                    }
                }
        }

       bindSunTimes(holder,forecastDay);

    }

    /**
     * Fills the trend card. It starts from the average temperature, then lets a high-temperature
     * count or a rise/drop count replace it. It also shows the precipitation-day count and opens
     * the monthly screen on tap.
     */
    private void bindTempTrend(CardViewHolder holder,int position){
        if(cityWeather == null
                || cityWeather.getCurrentConditionsData() == null){
            return;
        }

       // The average is truncated toward zero, so 12.8 shows as "12°" with the label "平均温度".
       float avgTemp = cityWeather.getAvgTemp();
       holder.tempTrendValue.setText(((int)avgTemp)+"°");
       holder.rainTitle.setText("平均温度");

       holder.rainIcon.setBackgroundResource(R.drawable.ic_temp_1);

       // A non-empty season list marks a 40-day trend; otherwise the title names a 15-day trend.
       if(cityWeather.getSeason() != null && cityWeather.getSeason().size() != 0){
            holder.tempTrendTitle.setText("40日温度降水趋势");
       }else{
           holder.tempTrendTitle.setText("15日温度降水趋势");
       }


       //温度
        WeatherInfo2.TrendData trendData = cityWeather.getHighTemp();
        // A positive high-temperature count takes precedence and shows the count with "天高温|超" and
        // the compare value in ℃.
        if(trendData != null && trendData.getCount() > 0){
            holder.tempTrendValue.setText(trendData.getCount()+"");
            holder.rainTitle.setText("天高温|超"+trendData.getCompareValue()+"℃");
            holder.rainIcon.setBackgroundResource(R.drawable.ic_temp_3);
        }else{
            // Without high-temperature days, the trend string "rise" or "lower" chooses the rise
            // or drop count. It is shown only when positive; otherwise the average-temperature
            // text stays.
            String tempTrend = cityWeather.getTempTrend();
            if(!StringUtils.isEmpty(tempTrend) && tempTrend.equals("rise")){
                //升温趋势
                trendData = cityWeather.getTempRise();
                if(trendData != null && trendData.getCount() > 0){

                    holder.tempTrendValue.setText(trendData.getCount()+"");
                    holder.rainTitle.setText("次升温");
                    holder.rainIcon.setBackgroundResource(R.drawable.ic_temp_3);
                }
            }else if(!StringUtils.isEmpty(tempTrend) && tempTrend.equals("lower")){
                trendData = cityWeather.getTempLower();
                if(trendData != null && trendData.getCount() > 0){

                    holder.tempTrendValue.setText(trendData.getCount()+"");
                    holder.rainTitle.setText("次降温");
                    holder.rainIcon.setBackgroundResource(R.drawable.ic_temp_4);
                }
            }

        }


       WeatherInfo2.TrendData rain = cityWeather.getPrecip();
       if(rain != null){

           // A positive count shows with "天降水"; zero or less clears the number and shows "无降水". A
           // null precipitation object leaves both views as an earlier bind left them.
           if(rain.getCount() > 0){
               holder.rainValue.setText(rain.getCount()+"");
               holder.rainUnit.setText("天降水");
           }else{
               holder.rainValue.setText("");
               holder.rainUnit.setText("无降水");
           }

       }


        // Opens the monthly screen with the city id and pending flag, without the open and close
        // animations the other cards use.
        holder.rainInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(settings.isVisitorMode()){
                    PrivacyDialogs.showPrivacyDialog(context);
                    return ;
                }
                Intent intent = new Intent(context, WeatherMonthActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cityId", cityWeather.getCityId());
                bundle.putBoolean("isLocation", cityWeather.getPending());
                intent.putExtras(bundle);
                ((Activity)context).startActivity(intent);
            }
        });
    }

    /**
     * Builds the life-index pages: an optional entry from the date-prompt list followed by the
     * current conditions' indexes, split into pages of 12 laid out three to a row. The pager's
     * height is sized to the row count. It also sets the page indicator and binds the almanac.
     */
    private void bindLifeIndex(CardViewHolder holder,int position){
        if(cityWeather == null
                || cityWeather.getCurrentConditionsData() == null){
            return;
        }

        List<WeatherInfo.LifeIndex> indexList = new ArrayList<>();
        indexList.clear();
        // When the date-prompt list has entries, one extra index is put first. Its name is the
        // limit string, its status is today's prompt, and its description is the whole list as
        // JSON.
        List<WeatherInfo2.DatePrompt> list = cityWeather.getLimits();
        if (list != null && list.size() > 0) {
            WeatherInfo.LifeIndex sb = new WeatherInfo.LifeIndex();
            sb.setName(context.getResources().getString(R.string.limit));

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The status ends as the prompt of the first entry dated today. Null entries, empty or
            // unparsable dates and other days set the tip string and the scan goes on, so with no
            // match the tip string is left.
            for (int k = 0; k < list.size(); k++) {
                if(list.get(k) == null || StringUtils.isEmpty(list.get(k).getDate())){
                    sb.setStatus(context.getResources().getString(R.string.tip));
                    continue;
                }
                Date d2 = null;
                try {
                    d2 = sdf.parse(list.get(k).getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (d2 != null && DateUtils.isToday(d2)) {
                    sb.setStatus(list.get(k).getPrompt());
                    break;
                } else {
                    sb.setStatus(context.getResources().getString(R.string.tip));
                }
            }

            // The full list, not just today's entry, is serialized with Gson into the description
            // for use by whatever shows the index.
            String json = new Gson().toJson(list);
            sb.setDescription(json);
            indexList.add(sb);

        }
        WeatherInfo current = cityWeather.getCurrentConditionsData();
        if (current != null) {
            // The current conditions' indexes follow the date entry; addAll needs a non-null list.
            indexList.addAll(current.getIndexes());
        }

        int pageCount1 = 0;
        int rows = 0;

        List<List<WeatherInfo.LifeIndex>> pages = new ArrayList<>();
        // Twelve indexes fill a page. Fourteen give one full page plus a page of two, with rows 4,
        // height 440dp and the indicator shown. Seven give a single page with rows 3, height 330dp
        // and no indicator. None give no pages and height 0.
        if(indexList.size() > 0){
            int count = indexList.size();
            int page = count/12;
            int left = count%12;


            // When at least one full page exists, the height is always four rows, so the shorter
            // last page does not shrink the pager.
            if(page > 0){
                rows = 4;
                for(int j=0;j<page;++j){
                    List<WeatherInfo.LifeIndex> data = new ArrayList<>(indexList.subList(j*12,j*12+12));
                    pages.add(data);
                }
            }else{
                // With fewer than twelve indexes, rows is the ceiling of count over three: seven
                // indexes give 2 full rows plus one partial, so 3.
                rows = left/3;
                if(left % 3 > 0){
                    rows += 1;
                }
            }

            // Leftover indexes form a last page, which also counts toward the indicator total.
            if(left > 0){
                page += 1;

                List<WeatherInfo.LifeIndex> last = new ArrayList<>(indexList.subList(count-left,count));
                pages.add(last);
            }

            pageCount1 = page;

        }

        // The pager's id is set to the adapter position before the fragment-based adapter is
        // attached.
        holder.lifeIndexPager.setId(position);

        holder.lifeIndexPager.setAdapter(new LivingIndexPagerAdapter(fragmentManager,pages));

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.lifeIndexPager.getLayoutParams();
        // Each row takes 110dp, converted to pixels for the current screen density.
        int height = 110 * rows;
        lp.height = DimenUtils.dpToPx(context,height);
        holder.lifeIndexPager.setLayoutParams(lp);
        if(pageCount1 > 1){
            holder.lifeIndexIndicator.setPageCount(pageCount1);
            holder.lifeIndexIndicator.setVisibility(View.VISIBLE);
            // Old listeners are removed before one is added, so repeated binds don't stack
            // listeners on the pager.
            holder.lifeIndexPager.clearOnPageChangeListeners();
            holder.lifeIndexPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int pagePosition) {
                    holder.lifeIndexIndicator.setSelectedPage(pagePosition);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }else{
            holder.lifeIndexIndicator.setVisibility(View.GONE);
        }

        holder.titleText.setText(context.getResources().getString(R.string.cloved_life
                ));
        //黄历
        bindAlmanac(context,holder);
    }

    /**
     * Shows the video card only when the first movie has a non-empty value. It sets up the player
     * with that value and the movie's name, unless the player's state is 4 or 5.
     */
    private void bindVideo(CardViewHolder holder,int position){
        // Hidden first so the card stays collapsed on every early return.
        holder.videoLayout.setVisibility(View.GONE);
        if(cityWeather == null || cityWeather.getCurrentConditionsData() == null){
            return;
        }
        if(cityWeather.getMovies() != null
                && cityWeather.getMovies().size() > 0) {
            String sVideo = cityWeather.getMovies().get(0).getValue();
            if (!StringUtils.isEmpty(sVideo)) {
                holder.videoLayout.setVisibility(View.VISIBLE);
                // This static flag is set on the player class, not on this holder's player, so it
                // applies to every player instance.
                Jzvd.SAVE_PROGRESS = false;


                // In states 4 and 5 setUp and the title are skipped, so a rebind does not reset
                // the player in those states.
                int currentState = holder.videoPlayer.state;
                if (currentState != 4
                        && currentState != 5) {
                    holder.videoPlayer.setUp(sVideo
                            , "", 0);
                    holder.videoTitleText.setText(cityWeather.getMovies().get(0).getName());
                }
            }
        }

    }



}
