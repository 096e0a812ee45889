/*
 * Binds a list of day items to RecyclerView cells that show a calendar-style day label, a weather
 * icon, condition text and up to three flag markers. onCreateViewHolder inflates one cell layout
 * and wraps it in a view holder. onBindViewHolder fills that holder from the item at the given
 * position. One selected position gets a skinned background, and setSelectedPosition redraws every
 * cell to move it. Clicks reach the registered OnItemClickListener with the position that binding
 * stored in the item view's tag.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;
import com.miredor.weather.entities.WeatherDay;
import com.miredor.weather.entities.WeatherResourceMapper;
import com.miredor.weather.fragment.WeatherMonthFragment;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Never null after construction: a null list passed to the constructor is replaced by an empty
     * one, so getItemCount returns 0.
     */
    List<WeatherMonthFragment.DayItem> months;

    /**
     * Stores the highlighted index and rebinds every cell, because the previously selected cell
     * must also lose its background. A value matching no position, such as the initial -1,
     * highlights nothing.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    int selectedPosition = -1 ;

    /**
     * Optional; while it is unset, clicks on cells do nothing.
     */
    private OnItemClickListener listener; // 点击监听接口

    // 暴露的接口与其设置方法
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public MonthAdapter(Context context, List<WeatherMonthFragment.DayItem> months) {
        inflater = LayoutInflater.from(context);
        this.months = months;
        if (months == null) {
            this.months = new ArrayList();
        }
    }

    /**
     * Looks up the cell's child views once per inflated row and acts as the click handler for the
     * whole item view.
     */
    class MonthViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout container;
        TextView leftMarker;
        TextView rightMarker;
        TextView topMarker;
        TextView dateText;
        TextView weatherText;
        ImageView iconView;

        public MonthViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.layout);
            leftMarker = itemView.findViewById(R.id.tv_temB);
            rightMarker = itemView.findViewById(R.id.tv_temC);
            topMarker = itemView.findViewById(R.id.tv_rain);

            dateText = itemView.findViewById(R.id.tv_date);
            weatherText = itemView.findViewById(R.id.tv_weather);
            iconView = itemView.findViewById(R.id.iv_weather_icon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                // The tag holds the position written by onBindViewHolder, so a click reports the
                // position this recycled view was last bound to.
                listener.onItemClick(v, (int)v.getTag());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_month_item, parent, false);
        // No view type is declared here, so this tag starts as the default type value until
        // onBindViewHolder replaces it with the position.
        view.setTag(viewType);//为View指定一个索引
        return new MonthViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MonthViewHolder vh = (MonthViewHolder) holder;
        // Set on every bind, because the click handler reads the position from this tag.
        holder.itemView.setTag(position);
        // Both branches set the background, so a recycled view never keeps another cell's
        // selection highlight.
        if (selectedPosition == position) {
            vh.container.setBackground(SkinManager.getInstance().getSkinDrawable("month_item_selected_bg", R.drawable.month_item_selected_bg));
        } else {
            vh.container.setBackgroundColor(Color.TRANSPARENT);
        }

        WeatherMonthFragment.DayItem dayItem = months.get(position);
        WeatherDay weatherDayInfo = dayItem.day;
        if (weatherDayInfo != null) {
            String mDate = weatherDayInfo.getDate();
            // Expects a date made of dash-separated year, month and day parts. For example, parts
            // year, "03", "05" give month "3" and day "5".
            if (!StringUtils.isEmptyOrNull(mDate) && mDate.contains("-")) {
                String[] dateArray = mDate.split("-");
                if (dateArray != null && dateArray.length > 2) {
                    String month = dateArray[1];
                    String day = dateArray[2];
                    // The leading zero is stripped only for months 01 to 09, so "03" becomes "3"
                    // while "10" stays "10".
                    if (month.substring(0, 1).equals("0")) {
                        month = month.replace("0", "");
                    }
                    // The first day of a month shows the month instead, so day "01" of month "3"
                    // displays 3月. Other single-digit days drop their zero, and "07" becomes "7".
                    if (day.equals("01")) {
                        day = month + "月";
                    } else if (day.substring(0, 1).equals("0")) {
                        day = day.replace("0", "");
                    }
                    vh.dateText.setText(day);
                }
            }

            String mWeatherDay = weatherDayInfo.getConditionDay();
            String mWeatherNight = weatherDayInfo.getConditionNight();
            if (!StringUtils.isEmptyOrNull(mWeatherDay) && !StringUtils.isEmptyOrNull(mWeatherNight)) {
                // When the day condition mentions both rain (雨) and snow (雪), the night icon and
                // text are used if the night also mentions either one. Otherwise the day icon and
                // text are shown. The icon code is parsed with Integer.parseInt, so a non-numeric
                // code throws NumberFormatException. The suffix 及以上 is removed from the shown
                // text.
                if (mWeatherDay.contains("雨") && mWeatherDay.contains("雪")) {
                    if (!mWeatherNight.contains("雨") && !mWeatherNight.contains("雪")) {
                        int pastImageIcon = WeatherResourceMapper.getWeatherIconRes(Integer.parseInt(weatherDayInfo.getImageDay()));
                        vh.iconView.setBackgroundResource(pastImageIcon);
                        vh.weatherText.setText(mWeatherDay.replace("及以上", ""));
                    } else {
                        int pastImageIcon = WeatherResourceMapper.getWeatherIconRes(Integer.parseInt(weatherDayInfo.getImageNight()));
                        vh.iconView.setBackgroundResource(pastImageIcon);
                        vh.weatherText.setText(mWeatherNight.replace("及以上", ""));
                    }
                } else {
                    int pastImageIcon = WeatherResourceMapper.getWeatherIconRes(Integer.parseInt(weatherDayInfo.getImageDay()));
                    vh.iconView.setBackgroundResource(pastImageIcon);
                    vh.weatherText.setText(mWeatherDay.replace("及以上", ""));
                }
                // The date uses the main skin colour only when both conditions are present.
                vh.dateText.setTextColor(SkinManager.getInstance().getSkinColor("main_color", R.color.skin_main_text_color));
            } else {
                // With either condition missing, the icon and weather text are cleared and the
                // date takes a separate skin colour.
                vh.iconView.setBackground(null);
                vh.dateText.setTextColor(SkinManager.getInstance().getSkinColor("past_date_text_color", 2131034273));
                vh.weatherText.setText("");
            }

            // Each marker's visibility is set in both branches, so a recycled view never shows
            // flags left over from another day.
            if (dayItem.isHighTemp) {
                vh.leftMarker.setVisibility(View.VISIBLE);
                vh.leftMarker.setBackgroundResource(R.drawable.day_max_bag);
            } else {
                vh.leftMarker.setVisibility(View.GONE);
            }

            if (dayItem.isPrecip) {
                vh.topMarker.setVisibility(View.VISIBLE);
                vh.topMarker.setBackgroundResource(R.drawable.shape_rain_bag);
            } else {
                vh.topMarker.setVisibility(View.GONE);
            }

            if (dayItem.isLowTemp) {
                vh.rightMarker.setVisibility(View.VISIBLE);
                vh.rightMarker.setBackgroundResource(R.drawable.shape_no_rain_bag);
            } else {
                vh.rightMarker.setVisibility(View.GONE);
            }

        } else {
            // An item with no day data blanks every field and hides all three markers, while the
            // selection background set above still applies.
            vh.dateText.setText("");
            vh.iconView.setBackground(null);
            vh.weatherText.setText("");
            vh.leftMarker.setVisibility(View.GONE);
            vh.topMarker.setVisibility(View.GONE);
            vh.rightMarker.setVisibility(View.GONE);
        }
    }

}
