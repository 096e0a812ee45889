/*
 * Lists daily forecast rows, labels each day relative to today, and colors past, current and
 * future days differently. The constructor keeps the full list in allItems. The shown items list
 * stays empty until setShowAll copies in either every day or the first six. Binding parses each
 * day's dash-separated date, counts days from now with DateUtils.daysBetween, and picks the label,
 * colors and background from that count. Today's background comes from the current-conditions icon
 * in weatherReport. Row taps report the position to the item click listener.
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

import butterknife.BindView;
import butterknife.ButterKnife;


import com.miredor.weather.entities.WeatherTimeUtils;
import dates.DateUtils;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherResourceMapper;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FutureWeatherAdapter extends RecyclerView.Adapter<FutureWeatherAdapter.RecyclerViewViewHolder> {

    /**
     * Kept separate from allItems: setShowAll clears it and copies elements in, so changes to
     * allItems show only after the next setShowAll call.
     */
    private List<ForecastDay> items = new ArrayList();
    /**
     * The constructor replaces this initial list with its argument. If that argument is null,
     * setShowAll does nothing and no rows appear.
     */
    private List<ForecastDay> allItems = new ArrayList();
    private Context context;
    /**
     * Source of today's background; may be null, in which case a fixed background is used.
     */
    WeatherInfo2 weatherReport;
    private OnItemClickListener onItemClickListener;

    public FutureWeatherAdapter(Context context, WeatherInfo2 currentWeatherDayReport, List<ForecastDay> aqiDayArrayList){
        this.context = context;
        this.weatherReport = currentWeatherDayReport;
        this.allItems = aqiDayArrayList;
    }
    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(2131427398, parent, false);
        // This tag is overwritten with the position in onBindViewHolder, and that position is what
        // the click handler reads.
        v.setTag(viewType);

        return new RecyclerViewViewHolder(v);
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewViewHolder holder, int position) {

        // Set on every bind because recycled holders move to other positions.
        holder.itemView.setTag(position);

        ForecastDay weatherDay = items.get(position);
        if (weatherDay!=null){
            String dateStr = weatherDay.getDate();

            // 设置文本颜色
            holder.mWeekText.setTextColor(SkinManager.getInstance().getColor2("main_color", 2131034248));
            // Skin defaults are applied on every bind before the date branches override them, so a
            // recycled holder that last showed today or a past day loses those colors.
            holder.mDateText.setTextColor(SkinManager.getInstance().getColor2("des_color", 2131034193));
            holder.mConditionText.setTextColor(SkinManager.getInstance().getColor2("main_color", 2131034248));
            holder.mHighTempText.setTextColor(SkinManager.getInstance().getColor2("main_color", 2131034248));
            holder.mLowTempText.setTextColor(SkinManager.getInstance().getColor2("des_color", 2131034193));

            holder.itemLayout.setBackground(SkinManager.getInstance().getDrawable2("item_bg_shape_corner", 2131165557));
            // The date must contain "-" and split into at least three parts. Otherwise the date
            // and week texts keep whatever the recycled holder last showed. A non-numeric part
            // makes Integer.parseInt throw.
            if (!StringUtils.isEmptyOrNull(dateStr) && dateStr.contains("-")){
                String[] dateArray = dateStr.split("-");
                if (dateArray.length>2){
                    // Only year, month and day are replaced; the time-of-day fields stay those of
                    // the current moment.
                    Calendar selectDay = Calendar.getInstance();
                    selectDay.set(Calendar.YEAR,Integer.parseInt(dateArray[0]));
                    // Calendar months are zero-based, so month part 1 becomes 0.
                    selectDay.set(Calendar.MONTH,Integer.parseInt(dateArray[1])-1);
                    selectDay.set(Calendar.DAY_OF_MONTH,Integer.parseInt(dateArray[2]));
                    int result = DateUtils.daysBetween(Calendar.getInstance(),selectDay);
                    String week;
                    // The branches read 0 as today, negative counts as past days and positive
                    // counts as future days.
                    if (result == 0) {
                        week = this.context.getResources().getString(2131624194);
                        if (weatherReport != null) {
                            WeatherInfo real = weatherReport.getCurrentConditionsData();
                            if (real != null && !StringUtils.isEmptyOrNull(real.getIcon())) {
                                // The icon string is parsed as an integer code, which
                                // WeatherResourceMapper turns into a background resource that
                                // replaces the skinned one.
                                int imageResId = WeatherResourceMapper.getWeatherSymbolRes(Integer.valueOf(real.getIcon()));
                                holder.itemLayout.setBackgroundResource(imageResId);
                            } else {
                                holder.itemLayout.setBackgroundResource(2131165560);
                            }
                        } else {
                            holder.itemLayout.setBackgroundResource(2131165560);
                        }

                        int color = this.context.getResources().getColor(2131034187);
                        holder.mWeekText.setTextColor(color);
                        holder.mDateText.setTextColor(color);
                        holder.mHighTempText.setTextColor(color);
                        holder.mLowTempText.setTextColor(color);
                        holder.mConditionText.setTextColor(color);
                    } else if (result < 0) {
                        // -1 gets a fixed label; earlier days get their weekday name from
                        // DAY_OF_WEEK.
                        if (result == -1) {
                            //昨天
                            week = this.context.getResources().getString(2131624300);
                        } else {
                            week = WeatherTimeUtils.getWeekName(this.context, selectDay.get(Calendar.DAY_OF_WEEK));
                        }
                        //过去时间
                        holder.mWeekText.setTextColor(SkinManager.getInstance().getColor2("past_text_color",2131034276));
                        holder.mDateText.setTextColor(SkinManager.getInstance().getColor2("past_text_color",2131034276));
                        holder.mHighTempText.setTextColor(SkinManager.getInstance().getColor2("past_text_color",2131034276));
                        holder.mLowTempText.setTextColor(SkinManager.getInstance().getColor2("past_text_color",2131034276));
                        holder.mConditionText.setTextColor(SkinManager.getInstance().getColor2("past_text_color",2131034276));
                    } else {
                        // 1 gets a fixed label, later days their weekday name; future rows keep
                        // the skin defaults set above.
                        if (result == 1) {
                            //明天
                            week = this.context.getResources().getString(2131624195);
                        } else {
                            week = WeatherTimeUtils.getWeekName(this.context, selectDay.get(Calendar.DAY_OF_WEEK));
                        }
                    }
                    // The raw month and day strings are joined with "/", so leading zeros stay:
                    // parts "03" and "05" give "03/05".
                    String date = dateArray[1]+"/"+dateArray[2];
                    holder.mDateText.setText(date);
                    holder.mWeekText.setText(week);
                }
            }
            // Temperatures are set even when the date could not be parsed.
            holder.mHighTempText.setText(weatherDay.getTempDay()+"°");
            holder.mLowTempText.setText(weatherDay.getTempNight()+"°");
            holder.mIcon.setBackgroundResource(WeatherResourceMapper.getWeatherIconRes(Integer.valueOf(weatherDay.getImageDay())));
            String conditionStr = weatherDay.getConditionDay();
            String conditionStr1 = weatherDay.getConditionNight();
            // Different day and night conditions are joined with "转": "A" and "B" give "A转B";
            // equal ones are shown once.
            if (!conditionStr.equals(conditionStr1)){
                conditionStr =conditionStr+"转"+conditionStr1;
            }
            holder.mConditionText.setText(conditionStr);
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Must be called at least once for any row to show. Example: 15 days with showAll false show
     * days 0 to 5; 4 days show all 4 either way.
     */
    public void setShowAll(boolean showAll){
        if(allItems != null){
            this.items.clear();
            if (showAll) {
                this.items.addAll(this.allItems);
            } else {
                if (this.allItems.size() > 6) {
                    this.items.addAll(this.allItems.subList(0, 6));
                } else {
                    this.items.addAll(this.allItems);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * ButterKnife.bind in the constructor fills the annotated fields, and the holder listens for
     * clicks on the whole row.
     */
    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(2131296632) TextView mConditionText;
        @BindView(2131296633) TextView mDateText;
        @BindView(2131296635) ImageView mIcon;
        @BindView(2131296634) TextView mHighTempText;
        @BindView(2131296636) TextView mLowTempText;
        @BindView(2131296638) TextView mWeekText;
        @BindView(2131296783)
        LinearLayout itemLayout;

        public RecyclerViewViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            int position = (int) v.getTag();
            if (onItemClickListener != null) {
                // The size check skips a tag that is out of range for the current list.
                if (items.size() > position) {
                    onItemClickListener.onItemClick(position);
                }
            }
        }
    }
}
