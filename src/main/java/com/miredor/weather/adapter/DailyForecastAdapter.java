/*
 * Binds a forecast's daily entries into rows that show a day label, a date, high and low text, day
 * and night icons, wind text and an air-quality badge. The constructor keeps the forecast and its
 * daily list. getItemCount counts from the forecast, while onBindViewHolder reads the kept list,
 * and at most 17 rows are shown. Each bind first applies skin colours and the skin background,
 * then recolours the row by how many days its date lies from today. Today's row takes a background
 * from the current conditions icon and fixed text colours, and past rows take the skin's past
 * colour. Row clicks go to an optional listener with the bound position.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.TimeWindowUtils;
import com.miredor.weather.utils.WeatherIconUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dates.DateUtils;

public class DailyForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Refers to the forecast's own daily list, assigned in the constructor without copying. It
     * stays an empty list when the forecast is null.
     */
    private List<ForecastDay> items = new ArrayList<>();
    private WeatherInfo2 forecast;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Set only by showHighlight and never cleared.
     */
    private boolean highlightToday = false;
    private LayoutInflater inflater;
    /**
     * Holds the view from the most recent inflation in onCreateViewHolder; each new inflation
     * overwrites it.
     */
    private View itemView;

    /**
     * Sets the flag and then rebinds every row through notifyDataSetChanged.
     */
    public void showHighlight(int position) {
        highlightToday = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no forecast or no daily list the count is 0, so onBindViewHolder is never called
        // for the empty items list.
        if (forecast == null || forecast.getForecastConditions() == null) {
            return 0;
        }
        int count = forecast.getForecastConditions().size();
        // Caps the row count at 17: 20 daily entries give 17 rows, and 5 entries give 5 rows.
        return count > 17 ? 17 : count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DailyViewHolder dailyHolder = (DailyViewHolder) holder;
        // Replaces the viewType tag set in onCreateViewHolder with the bound position, which
        // onClick reads back.
        holder.itemView.setTag(position);
        if (items == null) {
            return;
        }
        ForecastDay daily = items.get(position);
        if (daily == null) {
            return;
        }
        // Missing day or night codes fall back to fixed codes so that Integer.valueOf below always
        // gets a number; a non-numeric code from the data still throws NumberFormatException.
        String dayIcon = daily.getImageDay();
        if (StringUtils.isEmpty(dayIcon)) {
            dayIcon = "0";
        }
        String nightIcon = daily.getImageNight();
        if (StringUtils.isEmpty(nightIcon)) {
            nightIcon = "30";
        }
        TimeWindowUtils.isNowAllowed(daily.getSunrise(), daily.getSunset());
        dailyHolder.highTemp.setText(daily.getConditionDay());
        // Both the day icon and the night icon go through the same day-icon mapping.
        dailyHolder.dayIcon.setBackgroundResource(WeatherIconMapper.getDayIconRes(Integer.valueOf(dayIcon)));
        dailyHolder.nightIcon.setBackgroundResource(WeatherIconMapper.getDayIconRes(Integer.valueOf(nightIcon)));
        dailyHolder.lowTemp.setText(daily.getConditionNight());
        dailyHolder.windText.setText(daily.getWindDirectionDay());
        dailyHolder.precipText.setText(daily.getWindPowerDay());
        // The AQI value is parsed here and again below, and a non-numeric value throws
        // NumberFormatException. For a value of at least 0, the description loses the matched
        // substring and the badge background is chosen from the value; otherwise the text and
        // background are cleared.
        if (!StringUtils.isEmpty(daily.getValue()) && Integer.parseInt(daily.getValue())>= 0) {
            String aqi = WeatherIconUtils.getAqiDescription(context, Integer.parseInt(daily.getValue()));
            if(!StringUtils.isEmpty(aqi) && aqi.contains("污染")){
                aqi = aqi.replace("污染","");
            }
            dailyHolder.airQualityText.setText(aqi);
            dailyHolder.airQualityText.setBackgroundResource(WeatherIconUtils.getAqiIconRes(Integer.parseInt(daily.getValue())));
        } else {
            dailyHolder.airQualityText.setText("");
            dailyHolder.airQualityText.setBackgroundColor(0);
        }
        // Visibility uses a stricter test than the text above. A value of 0 gets its text and
        // badge but is hidden, 85 is shown, and an empty value is hidden.
        if (StringUtils.isEmpty(daily.getValue()) || Integer.parseInt(daily.getValue()) <= 0) {
            dailyHolder.airQualityText.setVisibility(View.GONE);
        } else {
            dailyHolder.airQualityText.setVisibility(View.VISIBLE);
        }
        // The skin background and colours are applied on every bind, before the date branches. A
        // recycled row that was last bound as today or as a past day is therefore reset before it
        // is recoloured.
        dailyHolder.itemBackground.setBackground(SkinManager.getInstance().getDrawable2("item_bg_shape_corner", R.drawable.item_bg_shape_corner));
        dailyHolder.dayLabel.setTextColor(SkinManager.getInstance().getColor2("main_color", R.color.cloudy_color));
        dailyHolder.dateLabel.setTextColor(SkinManager.getInstance().getColor2("des_color", R.color.info_text_color));
        dailyHolder.highTemp.setTextColor(SkinManager.getInstance().getColor2("main_color", R.color.cloudy_color));
        dailyHolder.lowTemp.setTextColor(SkinManager.getInstance().getColor2("main_color", R.color.cloudy_color));
        dailyHolder.windText.setTextColor(SkinManager.getInstance().getColor2("des_color", R.color.info_text_color));
        dailyHolder.precipText.setTextColor(SkinManager.getInstance().getColor2("des_color", R.color.info_text_color));
        String time = daily.getDate();
        // When the date is empty or has no dash, both labels are cleared and the row keeps the
        // skin colours.
        if(StringUtils.isEmpty(time) || !time.contains("-")){
            dailyHolder.dateLabel.setText("");
            dailyHolder.dayLabel.setText("");
            return;
        }
        // The date splits into year, month and day parts. With fewer than three parts, binding
        // stops here and the date labels are left as they were.
        String[] timeArr = time.split("-");
        if(timeArr.length <= 2){
            return;
        }
        // The date label joins the second and third parts with a slash, keeping them exactly as
        // written in the data.
        dailyHolder.dateLabel.setText(timeArr[1]+"/"+timeArr[2]);
        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR,Integer.parseInt(timeArr[0]));
        // Calendar months are zero-based, so the parsed month is reduced by one.
        date.set(Calendar.MONTH,Integer.parseInt(timeArr[1])-1);
        date.set(Calendar.DAY_OF_MONTH,Integer.parseInt(timeArr[2]));
        Calendar todayCal = Calendar.getInstance();
        // The branches below read 0 as today, negative values as past days and positive values as
        // upcoming days. -1 and 1 get their own strings, and any other difference shows the week
        // name of the parsed date.
        int dayDiff = DateUtils.daysBetween(todayCal, date);
        String content = "";
        if (dayDiff == 0) {
            content =  context.getResources().getString(R.string.today);
            // The today row's background comes from the current conditions icon when one is
            // present, and otherwise from the selected drawable. Its texts use the fixed
            // bg_text_color, overriding the skin colours set above.
            WeatherInfo currentConditionData = forecast.getCurrentConditionsData();
            if(currentConditionData!=null && !StringUtils.isEmpty(currentConditionData.getIcon())){
                dailyHolder.itemBackground.setBackgroundResource(WeatherIconMapper.getSmallIconRes(Integer.valueOf(currentConditionData.getIcon())));
            }else{
                dailyHolder.itemBackground.setBackgroundResource(R.drawable.item_bg_selected);
            }
            dailyHolder.dayLabel.setTextColor(context.getResources().getColor(R.color.bg_text_color));
            dailyHolder.dateLabel.setTextColor(context.getResources().getColor(R.color.bg_text_color));
            dailyHolder.highTemp.setTextColor(context.getResources().getColor(R.color.bg_text_color));
            dailyHolder.lowTemp.setTextColor(context.getResources().getColor(R.color.bg_text_color));
            dailyHolder.windText.setTextColor(context.getResources().getColor(R.color.bg_text_color));
            dailyHolder.precipText.setTextColor(context.getResources().getColor(R.color.bg_text_color));
        } else if (dayDiff < 0) {
            if(dayDiff == -1){
                content = context.getResources().getString(R.string.preday);
            }else{
                content = WeatherTimeUtils.getWeekName(context,date.get(Calendar.DAY_OF_WEEK));
            }
            // Past rows override the skin colours set above with the skin's past colour. Upcoming
            // rows keep the main and description colours.
            dailyHolder.dayLabel.setTextColor(SkinManager.getInstance().getColor2("past_text_color", R.color.past_text_text_color));
            dailyHolder.dateLabel.setTextColor(SkinManager.getInstance().getColor2("past_text_color", R.color.past_text_text_color));
            dailyHolder.highTemp.setTextColor(SkinManager.getInstance().getColor2("past_text_color", R.color.past_text_text_color));
            dailyHolder.lowTemp.setTextColor(SkinManager.getInstance().getColor2("past_text_color", R.color.past_text_text_color));
            dailyHolder.windText.setTextColor(SkinManager.getInstance().getColor2("past_text_color", R.color.past_text_text_color));
            dailyHolder.precipText.setTextColor(SkinManager.getInstance().getColor2("past_text_color", R.color.past_text_text_color));
        } else {
            if(dayDiff == 1){
                content = context.getResources().getString(R.string.next_day);
            }else{
                content = WeatherTimeUtils.getWeekName(context,date.get(Calendar.DAY_OF_WEEK));
            }
        }
        if(dayDiff == 0){
            if(highlightToday){
            }
        }
        dailyHolder.dayLabel.setText(content);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = inflater.inflate(R.layout.item_daily_forecast, parent, false);
        // The tag must be set before the holder is constructed, because the holder's constructor
        // unboxes it to an int and would throw on a null tag.
        itemView.setTag(viewType);
        return new DailyViewHolder(itemView);
    }

    /**
     * Keeps the context and the forecast, and creates the inflater that onCreateViewHolder depends
     * on.
     */
    public DailyForecastAdapter(Context context, WeatherInfo2 forecast, int currentHour, int totalMinute) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.forecast = forecast;
        if (forecast != null) {
            items = forecast.getForecastConditions();
        }
    }

    /**
     * Looks up the row's views once per inflation and registers itself as the click handler for
     * the whole row.
     */
    class DailyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView itemBackground;
        TextView dayLabel;
        TextView dateLabel;
        TextView highTemp;
        ImageView dayIcon ;
        ImageView nightIcon;
        TextView lowTemp;
        TextView windText;
        TextView precipText;
        TextView airQualityText;

        public DailyViewHolder(View itemView) {
            super(itemView);
            int position = (int) itemView.getTag();

            itemBackground = itemView.findViewById(R.id.ll_container);
            dayLabel = itemView.findViewById(R.id.tv_week);
            dateLabel = itemView.findViewById(R.id.tv_date);
            highTemp = itemView.findViewById(R.id.tv_high);
            dayIcon = itemView.findViewById(R.id.iv_day_icon);
            nightIcon = itemView.findViewById(R.id.iv_night_icon);
            lowTemp = itemView.findViewById(R.id.tv_low);
            windText = itemView.findViewById(R.id.tv_wind);
            precipText = itemView.findViewById(R.id.tv_rain);
            airQualityText = itemView.findViewById(R.id.tv_aqi);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while no listener is set. Otherwise the position comes from the
            // tag set in onBindViewHolder.
            if (listener != null) {
                listener.onItemClick(v, (Integer) v.getTag());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


}
