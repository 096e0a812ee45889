/*
 * Inflates item_earthquake for each row and binds the title and description of the item at that
 * position. A null list is swapped for an empty one, so the count is 0. Any other list is kept by
 * reference, so changes to it show only after the adapter is notified.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;
import com.miredor.weather.entities.WeatherInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent earthquakes of a city, one row each: the title (place and magnitude) over the
 * description. A null list shows no rows.
 */
public class EarthquakeAdapter extends RecyclerView.Adapter<EarthquakeAdapter.EarthquakeViewHolder> {
    private final LayoutInflater inflater;
    private final List<WeatherInfo2.EarthquakeCondition> items;

    public EarthquakeAdapter(Context context, List<WeatherInfo2.EarthquakeCondition> list) {
        inflater = LayoutInflater.from(context);
        items = list == null ? new ArrayList<WeatherInfo2.EarthquakeCondition>() : list;
    }

    @Override
    public EarthquakeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params;
        // RecyclerView attaches the view itself.
        return new EarthquakeViewHolder(inflater.inflate(R.layout.item_earthquake, parent, false));
    }

    @Override
    public void onBindViewHolder(EarthquakeViewHolder holder, int position) {
        WeatherInfo2.EarthquakeCondition item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getDescription());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the two TextViews looked up once, so binding does not repeat findViewById.
     */
    static class EarthquakeViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView desc;

        EarthquakeViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.quake_title);
            desc = itemView.findViewById(R.id.quake_desc);
        }
    }
}
