/*
 * Renders daily forecast rows: a month/day date and a weekday name parsed from the day's date
 * string, a condition text, and a night-to-day temperature range. The constructor swaps a null
 * list for an empty one, so binding can index it directly. Weekday names come from
 * WeatherTimeUtils. Weekend names get a fixed colour, and other days get the skin's description
 * colour.
 */
package com.miredor.weather.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class ForecastAdapter extends RecyclerView.Adapter<ForecastAdapter.ForecastViewHolder> {

    private final Context context;
    ArrayList<ForecastDay> forecasts;

    public ForecastAdapter(Context context, ArrayList<ForecastDay> forecasts) {
        this.context = context;
        this.forecasts = forecasts;
        if(this.forecasts==null){
            this.forecasts = new ArrayList<ForecastDay>();
        }
    }

    @Override
    public int getItemCount() {
        return forecasts.size();
    }

    @Override
    public void onBindViewHolder(final ForecastViewHolder holder, @SuppressLint("RecyclerView") final int position) {
    	ForecastDay weather = forecasts.get(position);
        if (weather != null) {
            String date = weather.getDate(); 
            // Only date strings that contain a dash and split into at least three parts are
            // parsed. Otherwise this bind does not set the date and weekday views.
            if (!StringUtils.isEmpty(date) && date.contains("-")) {
            	String[] datas = date.split("-");
            	if (datas.length>2) {
            		 // The Calendar starts at the current time and only year, month and day are
            		 // overwritten, so the weekday comes from those three fields. Each part must
            		 // be numeric, or parseInt throws NumberFormatException.
            		 Calendar calendar = Calendar.getInstance();
                     calendar.set(Calendar.YEAR, Integer.parseInt(datas[0]));
                     // Calendar months are zero-based, so a month part of "03" becomes 2.
                     calendar.set(Calendar.MONTH, Integer.parseInt(datas[1])-1);
                     calendar.set(Calendar.DAY_OF_MONTH,  Integer.parseInt(datas[2]));
                     // The text reuses the raw parts, so leading zeros stay: parts "03" and "09"
                     // give "03/09".
                     holder.dateText.setText(datas[1] + "/" + datas[2]);
                     String week = WeatherTimeUtils.getWeekName(context, calendar.get(Calendar.DAY_OF_WEEK));
                     holder.weekText.setText(week);
                     // weekend days get a highlight colour
                     if (!StringUtils.isEmpty(week) && (week.contains("六")
                    		 || week.contains("日"))) {
                         // Both branches set a colour, so a recycled row does not keep the
                         // highlight.
                         holder.weekText.setTextColor(Color.parseColor("#7772ff"));
                     }else {
                    	 holder.weekText.setTextColor(SkinManager.getInstance().getColor2(
         						"des_color", 2131034193));
                     }
				}
            }
            
            String dayW = weather.getConditionDay();
            String nightW = weather.getConditionNight();
            String desc = dayW;
            // Matching day and night conditions are shown once. Different ones are joined with
            // "转", so "A" and "B" give "A转B".
            if (!dayW.equals(nightW)) {
            	desc = dayW+"转"+nightW;
            }
            holder.descText.setText(desc);
            // The night temperature comes first, then the day temperature and a degree sign: night
            // 12 and day 20 give "12~20°".
            holder.tempText.setText(weather.getTempNight()+"~"+weather.getTempDay() + "°");
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
            }
        });
    }

    @Override
    public ForecastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(2131427502, parent,
                false);
        return new ForecastViewHolder(v);
    }

    public class ForecastViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        TextView dateText;
        TextView weekText;
        TextView tempText;
        TextView descText;
        public ForecastViewHolder(View view) {
            super(view);
            container = view.findViewById(2131296760);
            dateText = view.findViewById(2131296515);
            weekText = view.findViewById(2131297448);
            tempText = view.findViewById(2131297220);
            descText = view.findViewById(2131296462);
        }
    }
}
