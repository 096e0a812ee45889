/*
 * Renders a month calendar grid of WeatherMonthFragment.DayItem cells. Each cell shows the day
 * number, a weather icon and the condition text, plus up to three marker views driven by the
 * item's high-temperature, precipitation and low-temperature flags. One cell at a time, held in
 * selectedPosition, gets a skinned selection background; setSelectedPosition changes it and
 * rebinds every cell. Clicks go to the OnItemClickListener with the position read from the tag
 * that onBindViewHolder writes. Items without a forecast are drawn as blank cells.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.fragment.WeatherMonthFragment;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MonthCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    List<WeatherMonthFragment.DayItem> items;
    private OnItemClickListener listener;
    /**
     * -1 matches no adapter position, so no cell is selected until setSelectedPosition is called.
     */
    int selectedPosition = -1;

    public MonthCalendarAdapter(Context context, List<WeatherMonthFragment.DayItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MonthViewHolder monthViewHolder = (MonthViewHolder) holder;
        holder.itemView.setTag(position);
        // Unselected cells get a transparent background explicitly, because a recycled view may
        // still show the selection drawable.
        if (selectedPosition == position) {
            monthViewHolder.container.setBackground(SkinManager.getInstance().getDrawable2("month_item_selected_bg", 2131165663));
        } else {
            monthViewHolder.container.setBackgroundColor(0);
        }
        WeatherMonthFragment.DayItem item = items.get(position);
        ForecastDay forecast = item.weather;
        if (forecast != null) {
            String date = forecast.getDate();
            // The date is split on "-" as year-month-day. With fewer than three parts the day text
            // is not set by this block.
            if (!StringUtils.isEmpty(date) && date.contains("-")) {
                String[] ds = date.split("-");
                if (ds != null && ds.length > 2) {
                    String month = ds[1];
                    String day = ds[2];
                    // For a two-digit month starting with 0, such as 07, the leading zero is its
                    // only zero, so replace gives 7.
                    if (month.substring(0, 1).equals("0")) {
                        month = month.replace("0", "");
                    }
                    // The first day of a month shows the month label instead of the day: month 07
                    // with day 01 gives 7月.
                    if (day.equals("01")) {
                        day = month + "月";
                    } else {
                        // Only a leading zero is stripped, because the first-character test skips
                        // values such as 10 or 20; so 05 becomes 5 and 10 stays 10.
                        if (day.substring(0, 1).equals("0")) {
                            day = day.replace("0", "");
                        }
                    }
                    monthViewHolder.dayText.setText(day);
                }
            }
            String d = forecast.getConditionDay();
            String n = forecast.getConditionNight();
            // Both day and night conditions are required for the icon and label. Otherwise the
            // cell gets no icon, empty text and the past-date colour.
            if (!StringUtils.isEmpty(d) && !StringUtils.isEmpty(n)) {
                // When the day condition mentions both rain and snow, the night icon and text are
                // used if the night condition mentions either; otherwise the day values are used.
                // Integer.parseInt throws NumberFormatException if the image code is not numeric.
                if (d.contains("雨") && d.contains("雪")) {
                    if (n.contains("雨") || n.contains("雪")) {
                        monthViewHolder.dayBackgroundView.setBackgroundResource(WeatherIconMapper.getDayIconRes(Integer.parseInt(forecast.getImageNight())));
                        monthViewHolder.lunarText.setText(n.replace("及以上", ""));
                    } else {
                        monthViewHolder.dayBackgroundView.setBackgroundResource(WeatherIconMapper.getDayIconRes(Integer.parseInt(forecast.getImageDay())));
                        monthViewHolder.lunarText.setText(d.replace("及以上", ""));
                    }
                } else {
                    monthViewHolder.dayBackgroundView.setBackgroundResource(WeatherIconMapper.getDayIconRes(Integer.parseInt(forecast.getImageDay())));
                    monthViewHolder.lunarText.setText(d.replace("及以上", ""));
                }
                monthViewHolder.dayText.setTextColor(SkinManager.getInstance().getColor2("main_color", 2131034248));
            } else {
                monthViewHolder.dayBackgroundView.setBackground(null);
                monthViewHolder.dayText.setTextColor(SkinManager.getInstance().getColor2("past_date_text_color", 2131034272));
                monthViewHolder.lunarText.setText("");
            }
            // Each marker is either shown with its drawable or set to GONE, so a recycled cell
            // never keeps a marker from another day.
            if (item.highTempMatch) {
                monthViewHolder.markTopView.setVisibility(View.VISIBLE);
                monthViewHolder.markTopView.setBackgroundResource(2131165932);
            } else {
                monthViewHolder.markTopView.setVisibility(View.GONE);
            }

            if (item.precipMatch) {
                monthViewHolder.markSideView.setVisibility(View.VISIBLE);
                monthViewHolder.markSideView.setBackgroundResource(2131165785);
            } else {
                monthViewHolder.markSideView.setVisibility(View.GONE);
            }

            if (item.lowTempMatch) {
                monthViewHolder.markBottomView.setVisibility(View.VISIBLE);
                monthViewHolder.markBottomView.setBackgroundResource(2131165933);
            } else {
                monthViewHolder.markBottomView.setVisibility(View.GONE);
            }

        } else {
            // A day with no forecast clears every field and hides all markers, leaving only the
            // selection background decided above.
            monthViewHolder.dayText.setText("");
            monthViewHolder.dayBackgroundView.setBackground(null);
            monthViewHolder.lunarText.setText("");
            monthViewHolder.markTopView.setVisibility(View.GONE);
            monthViewHolder.markSideView.setVisibility(View.GONE);
            monthViewHolder.markBottomView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(2131427529, parent, false);
        v.setTag(viewType);
        return new MonthViewHolder(v);
    }

    class MonthViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView markTopView;
        TextView markBottomView;
        TextView markSideView;
        TextView dayText;
        TextView lunarText;
        ImageView dayBackgroundView;
        LinearLayout container;

        public MonthViewHolder(View view) {
            super(view);
            container = view.findViewById(2131296760);
            markTopView = view.findViewById(2131296658);
            markBottomView= view.findViewById(2131296824);
            markSideView = view.findViewById(2131297030);
            dayText = view.findViewById(2131296515);
            lunarText = view.findViewById(2131296462);
            dayBackgroundView = view.findViewById(2131297420);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The tag holds the position from the last bind, set in onBindViewHolder.
                listener.onItemClick(v, (Integer) v.getTag());
            }
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // notifyDataSetChanged rebinds every cell, which clears the old selection background and
        // draws the new one in one pass.
        notifyDataSetChanged();
    }
}
