/*
 * Builds and binds a strip of hourly forecast rows, with an extra current row inserted after the
 * entry for the current hour. The constructor reads today's sunrise and sunset from the daily
 * forecasts, builds the rows with buildHourlyItems and records the current row's index in
 * selectedIndex. onBindViewHolder uses the sunrise and sunset hours and minutes to pick day or
 * night icons. It colours rows before the current one as past and later rows as upcoming, and
 * draws an air-quality badge, the wind level and a wind arrow rotated by direction. HourlyItem is
 * the plain row model that the builder fills and the binder reads.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;
import com.miredor.weather.entities.DailyChartPoint;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.BitmapUtils;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.WeatherIconUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dates.DateUtils;

public class HourlyForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HourlyItem> hourlyItems = new ArrayList<>();
    private WeatherInfo2 forecast;
    private Context context;
    /**
     * Hour of day, 0 to 23, read from the clock when the adapter is created. It decides where the
     * current row is inserted.
     */
    private int currentHour;
    /**
     * inNumber and offset hold the hour and minute of today's sunset; both stay 0 when no daily
     * entry is dated today.
     */
    private int inNumber ;
    /**
     * outNumber and outOffset hold the hour and minute of today's sunrise; both stay 0 when no
     * daily entry is dated today.
     */
    private int outNumber ;
    private int offset ;
    private int outOffset ;
    private LayoutInflater inflater;

    /**
     * Copies at most the first 24 hourly entries into rows. Each hour is parsed as an int and each
     * wind speed is converted to a Beaufort level. One extra current row, built from the current
     * conditions, goes right after the first entry whose hour equals currentHour. Example: entries
     * for hours 14, 15 and 16 with currentHour 15 give rows 14, 15, current, 16, so the list can
     * hold up to 25 rows.
     */
    public static List<HourlyItem> buildHourlyItems(WeatherInfo2 data, int currentHour) {
        List<HourlyItem> items = new ArrayList<>();
        List<WeatherInfo2.HourlyForecast> hourly = data.getHourly();
        int size = hourly.size();
        if(size > 24){
            size = 24;
        }
        boolean isFirst = true;
        for (int i = 0; i < size; i++) {
            WeatherInfo2.HourlyForecast model = hourly.get(i);
            String time = model.getHour();
            int hour = Integer.parseInt(time);// 24小时
            HourlyItem item = new HourlyItem();
            item.setHour(hour);
            item.setDayWeatherCode(model.getIconDay());
            item.setNightWeatherCode(model.getIconNight());
            item.setTemperature(model.getTemp());
            // The row's humidity field takes the entry's condition text, and weatherCode takes its
            // aqi value. onBindViewHolder shows the first as text and parses the second as an AQI
            // number.
            item.setHumidity(model.getCondition());
            item.setWeatherCode(model.getAqi());
            item.setWindLevel(WeatherIconUtils.getBeaufortScale(Float.valueOf(model.getWindSpeed())));
            item.setWindDirection(model.getWindDir());
            item.setCurrent(false);
            items.add(item);
            // isFirst limits insertion to one current row. It turns false even when current
            // conditions are missing, so no later matching hour inserts one either.
            if(isFirst && hour == currentHour){
                isFirst = false;
                WeatherInfo currentConditionData = data.getCurrentConditionsData();
                if(currentConditionData != null) {
                    HourlyItem item2 = new HourlyItem();
                    item2.setHour(currentHour);
                    item2.setDayWeatherCode(currentConditionData.getIcon());
                    item2.setNightWeatherCode(currentConditionData.getIcon());
                    item2.setTemperature(currentConditionData.getTemperature());
                    item2.setHumidity(currentConditionData.getWeather());
                    item2.setWeatherCode(currentConditionData.getValue());
                    // The current row takes the wind power as given instead of converting a speed.
                    item2.setWindLevel(currentConditionData.getWindPower());
                    item2.setWindDirection(currentConditionData.getWindDirection());
                    item2.setCurrent(true);
                    items.add(item2);
                }
            }
        }
        return items;
    }

    public HourlyForecastAdapter(Context context,  WeatherInfo2 data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.forecast = data;

        Calendar currTime = Calendar.getInstance();
        this.currentHour = currTime.get(Calendar.HOUR_OF_DAY);
        currTime.get(Calendar.MINUTE);

        List<ForecastDay> daily = data.getForecastConditions();
        // Today's entry is searched for only when there are at least two daily entries. Entries
        // without a dash or a three-part date are skipped.
        if(daily != null && daily.size() > 1) {
            for(ForecastDay forecastDay : daily){
                String time = forecastDay.getDate();
                if(!StringUtils.isEmpty(time) && time.contains("-")){
                    DailyChartPoint model = new DailyChartPoint();
                    String[] timeArr = time.split("-");
                    if(timeArr != null && timeArr.length > 2) {
                        model.setDate(timeArr[1] + "/" + timeArr[2]);
                    } else {
                        continue;
                    }
                    Calendar date = Calendar.getInstance();
                    date.set(Calendar.YEAR,Integer.parseInt(timeArr[0]));
                    date.set(Calendar.MONTH,Integer.parseInt(timeArr[1])-1);
                    date.set(Calendar.DAY_OF_MONTH,Integer.parseInt(timeArr[2]));
                    Calendar todayCal = Calendar.getInstance();
                    // Only equality with 0 is tested, so the order of the arguments does not
                    // change the outcome.
                    int dayDiff = DateUtils.daysBetween(date, todayCal);
                    if (dayDiff == 0) {
                        // The first entry dated today fills the sunset fields and the sunrise
                        // fields, then the search stops. With no match all four stay 0, and every
                        // row gets night icons because no hour is both at most 0 and above 0.
                        Calendar calendarSunset = Calendar.getInstance();
                        calendarSunset.setTime(DateUtils.parseTime(forecastDay.getSunset()));
                        this.inNumber = calendarSunset.get(Calendar.HOUR_OF_DAY);
                        this.offset = calendarSunset.get(Calendar.MINUTE);
                        Calendar calendarRise = Calendar.getInstance();
                        calendarRise.setTime(DateUtils.parseTime(forecastDay.getSunrise()));
                        this.outNumber = calendarRise.get(Calendar.HOUR_OF_DAY);
                        this.outOffset = calendarRise.get(Calendar.MINUTE);
                        break;
                    }
                }
            }
        }
        this.hourlyItems = buildHourlyItems(data, currentHour);
        // Records the index of the current row; it stays 0 when no hourly entry matched
        // currentHour.
        for (int i = 0; i < hourlyItems.size(); i++) {
            if (hourlyItems.get(i).isCurrent()) {
                selectedIndex = i;
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return hourlyItems.size();
    }

    /**
     * Index of the current row. onBindViewHolder compares each position with it to tell past rows
     * from upcoming ones.
     */
    int selectedIndex = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HourlyViewHolder hourlyHolder = (HourlyViewHolder) holder;
        holder.itemView.setTag(position);
        HourlyItem hourly = hourlyItems.get(position);
        int hour = hourly.getHour();
        Calendar instance = Calendar.getInstance();
        // The minute is read at bind time, so a rebind later in the same hour can change the
        // current row's icon.
        int minute = instance.get(Calendar.MINUTE);
        // between sunrise and sunset hours: day icon
        if(hour <= this.inNumber && hour > this.outNumber) {
            // Example: with sunrise 06:12 and sunset 18:40, hours 7 to 18 use the day code, and
            // hours 6 and 19 use the night code. Both codes are parsed as ints.
            hourlyHolder.weatherIcon.setImageResource(WeatherIconMapper.getDayIconRes(Integer.parseInt(hourly.getDayWeatherCode())));
        }else{
            hourlyHolder.weatherIcon.setImageResource(WeatherIconMapper.getDayIconRes(Integer.parseInt(hourly.getNightWeatherCode())));
        }
        // All four texts start in the past colour. The current row, and rows after selectedIndex,
        // override it below, so rows before the current one keep it.
        hourlyHolder.tempText.setTextColor(SkinManager.getInstance().getColor2("past_text_color", R.color.past_text_text_color));
        hourlyHolder.timeText.setTextColor(SkinManager.getInstance().getColor2("past_text_color", R.color.past_text_text_color));
        hourlyHolder.humidityText.setTextColor(SkinManager.getInstance().getColor2("past_text_color", R.color.past_text_text_color));
        hourlyHolder.windLevelText.setTextColor(SkinManager.getInstance().getColor2("past_text_color", R.color.past_text_text_color));
        if(hourly.isCurrent()){
            // selectedIndex holds the position of the current row, set when the list is built. With
            // no current row it stays 0, so every non-current row after position 0 takes the upcoming colours.
            selectedIndex = position;
            // The current row's background comes from the current conditions icon when present,
            // and otherwise from the selected drawable. Its texts then switch to the fixed
            // bg_text_color.
            WeatherInfo currentConditionData = forecast.getCurrentConditionsData();
            if(currentConditionData!=null && !StringUtils.isEmpty(currentConditionData.getIcon())){
                hourlyHolder.itemView.setBackgroundResource(WeatherIconMapper.getSmallIconRes(Integer.valueOf(currentConditionData.getIcon())));
            }else{
                hourlyHolder.itemView.setBackgroundResource(R.drawable.item_bg_selected);
            }
            hourlyHolder.tempText.setTextColor(context.getResources().getColor(R.color.bg_text_color));
            hourlyHolder.humidityText.setTextColor(context.getResources().getColor(R.color.bg_text_color));
            hourlyHolder.timeText.setTextColor(context.getResources().getColor(R.color.bg_text_color));
            hourlyHolder.windLevelText.setTextColor(context.getResources().getColor(R.color.bg_text_color));

            hourlyHolder.timeText.setText(context.getResources().getString(R.string.current));
            // At the sunset or sunrise hour, the current row compares the clock minute with the
            // stored minute. With sunset at 18:40, 18:30 shows the day code and 18:45 the night
            // code; at the sunrise hour the order is reversed.
            if(hour == this.inNumber){
                if(minute < this.offset) {
                    hourlyHolder.weatherIcon.setImageResource(WeatherIconMapper.getDayIconRes(Integer.parseInt(hourly.getDayWeatherCode())));
                }else{
                    hourlyHolder.weatherIcon.setImageResource(WeatherIconMapper.getDayIconRes(Integer.parseInt(hourly.getNightWeatherCode())));
                }
            }else if(hour == this.outNumber){
                if(minute < this.outOffset){
                    hourlyHolder.weatherIcon.setImageResource(WeatherIconMapper.getDayIconRes(Integer.parseInt(hourly.getNightWeatherCode())));
                }else{
                    hourlyHolder.weatherIcon.setImageResource(WeatherIconMapper.getDayIconRes(Integer.parseInt(hourly.getDayWeatherCode())));
                }
            }


            // The current row gets a 35x14 dp badge whose text is the AQI description minus the
            // matched substring, on a background chosen by value. Both branches parse weatherCode
            // and throw NumberFormatException when it is not numeric.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppUtils.dpToPxWithSystemDensity(35f), AppUtils.dpToPxWithSystemDensity(14f));
            hourlyHolder.weatherText.setLayoutParams(layoutParams);
            hourlyHolder.weatherText.setBackgroundResource(WeatherIconUtils.getAqiBgRes(Integer.parseInt(hourly.getWeatherCode())));
            hourlyHolder.weatherText.setText(WeatherIconUtils.getAqiDescription(context, Integer.valueOf(hourly.getWeatherCode())).replace("污染",""));
        }else{
            // Non-current rows get a thinner 35x8 dp bar with no text.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppUtils.dpToPxWithSystemDensity(35f), AppUtils.dpToPxWithSystemDensity(8f));
            hourlyHolder.weatherText.setLayoutParams(layoutParams);
            hourlyHolder.weatherText.setBackgroundResource(WeatherIconUtils.getAqiIconRes(Integer.parseInt(hourly.getWeatherCode())));
            hourlyHolder.weatherText.setText("");
            // Non-current rows show the hour, padded by WeatherTimeUtils, followed by ":00". They
            // also reset the background to the skin's corner shape, replacing any background left
            // from a recycled current row.
            hourlyHolder.timeText.setText(WeatherTimeUtils.padTwoDigits(hour) + ":00");
            hourlyHolder.itemView.setBackground(SkinManager.getInstance().getDrawable2("item_bg_shape_corner", R.drawable.item_bg_shape_corner));
            // Only rows after the current one switch to upcoming colours, and the wind level text
            // uses its own skin colour.
            if(selectedIndex < position){
                hourlyHolder.tempText.setTextColor(SkinManager.getInstance().getColor2("main_color", R.color.cloudy_color));
                hourlyHolder.timeText.setTextColor(SkinManager.getInstance().getColor2("main_color", R.color.cloudy_color));
                hourlyHolder.humidityText.setTextColor(SkinManager.getInstance().getColor2("main_color", R.color.cloudy_color));
                hourlyHolder.windLevelText.setTextColor(SkinManager.getInstance().getColor2("hour_wind_text_color", R.color.bg_window));
            }
        }
        hourlyHolder.tempText.setText(hourly.getTemperature() + "\u00B0");
        hourlyHolder.humidityText.setText(hourly.getHumidity());
        String windLevel = hourly.getWindLevel();
        // Clears any tinted bitmap left from a recycled current row before the arrow background is
        // set.
        hourlyHolder.windIcon.setImageDrawable(null);
        // Level "0" shows a fixed calm label and icon. Any other level, an empty one included,
        // shows the level with a unit suffix and the skin's arrow.
        if (!StringUtils.isEmpty(windLevel) && windLevel.equals("0")) {
            hourlyHolder.windLevelText.setText("微风");
            hourlyHolder.windIcon.setBackgroundResource(R.drawable.light_to_wind_icon210505);
        } else {
            hourlyHolder.windLevelText.setText(hourly.getWindLevel() + "级");
            Drawable drawable = SkinManager.getInstance().getDrawable2("wind_direction_hour", R.drawable.arrow_up_icon210518);
            hourlyHolder.windIcon.setBackground(drawable);
            if (hourly.isCurrent()) {
                // For the current row, the arrow is drawn into a bitmap, tinted white and set as
                // the image over the background arrow.
                SoftReference<Bitmap> bitmap = new SoftReference<>(BitmapUtils.toBitmap(drawable));
                hourlyHolder.windIcon.setImageBitmap(BitmapUtils.tintBitmap(bitmap.get(), Color.parseColor("#ffffff")));
            }
            // Each of the eight direction names turns the arrow to a multiple of 45 degrees,
            // starting from 0. Any other name leaves the view's existing rotation in place.
            String windName = hourly.getWindDirection();
            if (!StringUtils.isEmpty(windName)) {
                if (windName.equals("北风")) {
                    hourlyHolder.windIcon.setRotation(0f);
                } else if (windName.equals("东北风")) {
                    hourlyHolder.windIcon.setRotation(45f);
                } else if (windName.equals("东风")) {
                    hourlyHolder.windIcon.setRotation(90f);
                } else if (windName.equals("东南风")) {
                    hourlyHolder.windIcon.setRotation(135f);
                } else if (windName.equals("南风")) {
                    hourlyHolder.windIcon.setRotation(180f);
                } else if (windName.equals("西南风")) {
                    hourlyHolder.windIcon.setRotation(225f);
                } else if (windName.equals("西风")) {
                    hourlyHolder.windIcon.setRotation(270f);
                } else if (windName.equals("西北风")) {
                    hourlyHolder.windIcon.setRotation(315f);
                }
            }
        }
        // The direction name is also shown as text in both wind branches.
        hourlyHolder.windDirectionText.setText(hourly.getWindDirection());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_weather_bar, parent, false);
        // The tag must be set before the holder is constructed, because the holder's constructor
        // unboxes it to an int.
        itemView.setTag(viewType);
        return new HourlyViewHolder(itemView);
    }

    /**
     * Looks up the row's views once per inflation.
     */
    class HourlyViewHolder extends RecyclerView.ViewHolder{
        TextView timeText;
        TextView tempText;
        TextView humidityText;
        ImageView weatherIcon;
        TextView weatherText;
        ImageView windIcon;
        TextView windLevelText;
        TextView windDirectionText;

        public HourlyViewHolder(View itemView) {
            super(itemView);
            int position = (int) itemView.getTag();

            timeText = itemView.findViewById(R.id.hour_l);
            tempText = itemView.findViewById(R.id.tvAirTempDay);
            humidityText = itemView.findViewById(R.id.xdtext);
            weatherIcon = itemView.findViewById(R.id.hourly_item_icon);
            weatherText = itemView.findViewById(R.id.tv_aqi);
            windIcon = itemView.findViewById(R.id.iv_wind);
            windLevelText = itemView.findViewById(R.id.hour_wind_text1);
            windDirectionText = itemView.findViewById(R.id.tv_wind);
        }
    }

    /**
     * Plain row model. The codes and the temperature default to null, and the other text fields
     * default to empty. onBindViewHolder parses the day code, the night code and weatherCode as
     * ints.
     */
    public static class HourlyItem {

        private int hour;
        private String dayWeatherCode = null;
        private String nightWeatherCode = null;
        private String temperature = null;
        private String humidity = "";
        private String weatherCode = "";
        private String windLevel = "";
        private String windDirection = "";
        private boolean current = false;

        public String getWeatherCode() {
            return weatherCode;
        }

        public String getHumidity() {
            return humidity;
        }

        public int getHour() {
            return hour;
        }

        public String getDayWeatherCode() {
            return dayWeatherCode;
        }

        public String getNightWeatherCode() {
            return nightWeatherCode;
        }

        public boolean isCurrent() {
            return current;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getWindDirection() {
            return windDirection;
        }

        public String getWindLevel() {
            return windLevel;
        }

        public void setWeatherCode(String weatherCode) {
            this.weatherCode = weatherCode;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public void setDayWeatherCode(String dayWeatherCode) {
            this.dayWeatherCode = dayWeatherCode;
        }

        public void setNightWeatherCode(String nightWeatherCode) {
            this.nightWeatherCode = nightWeatherCode;
        }

        public void setCurrent(boolean current) {
            this.current = current;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public void setWindDirection(String windDirection) {
            this.windDirection = windDirection;
        }

        public void setWindLevel(String windLevel) {
            this.windLevel = windLevel;
        }

    }
}
