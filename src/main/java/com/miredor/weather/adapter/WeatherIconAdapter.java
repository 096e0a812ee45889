/*
 * Supplies one forecast-day cell per DailyWeather entry, and binding only chooses the background
 * of the cell's icon. A day whose day or night condition text contains the rain or snow character
 * gets the highlighted gradient; all others, including null entries, get the plain gradient.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;
import com.miredor.weather.entities.DailyWeather;
import com.miredor.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WeatherIconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    List<DailyWeather> items;
    private LayoutInflater inflater;
    
    public WeatherIconAdapter(final Context context, List<DailyWeather> list) {
        inflater = LayoutInflater.from(context);
        this.items = list;
        // A null list is replaced with an empty one, so counting and binding always have a list.
        if(items==null){
            this.items = new ArrayList<DailyWeather>();
        }
    }
    
    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        IconViewHolder holder = (IconViewHolder) _holder;
        // Stores the position as the tag, replacing the view type set at creation.
        _holder.itemView.setTag(Integer.valueOf(position));
        DailyWeather group_day = items.get(position);
        // A null day gets the plain gradient.
        if(group_day!=null){
            String conditionDay = group_day.getConditionDay();
            String conditionNgt = group_day.getConditionNight();
            // The day condition is checked first and the night one only when the day does not
            // match; for example, a clear day with a snowy night still gets the highlighted shape.
            if(!StringUtils.isEmptyOrNull(conditionDay)&&(conditionDay.contains("雨")||conditionDay.contains("雪"))){
                holder.iconView.setBackgroundResource(R.drawable.drawable_gradient_fiver_shape);
            }else if(!StringUtils.isEmptyOrNull(conditionNgt)&&(conditionNgt.contains("雨")||conditionNgt.contains("雪"))){
                holder.iconView.setBackgroundResource(R.drawable.drawable_gradient_fiver_shape);
            }else{
                holder.iconView.setBackgroundResource(R.drawable.drawable_gradient_shape);
            }
        }else{
            holder.iconView.setBackgroundResource(R.drawable.drawable_gradient_shape);
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.item_forecast_day, parent, false);
        // This tag holds the view type only until the first bind overwrites it.
        inflate.setTag(Integer.valueOf(viewType));
        return new IconViewHolder(inflate);
    }
    
    class IconViewHolder extends RecyclerView.ViewHolder {
        
        /**
         * The only view kept, since binding changes nothing else in the cell.
         */
        ImageView iconView;
        
        public IconViewHolder(View view) {
            super(view);
            final RelativeLayout thumbnail = view.findViewById(R.id.ly_list_item);
            iconView = view.findViewById(R.id.iv_day_icon);
        }
    }
}
