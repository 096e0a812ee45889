/*
 * Shows earthquake info entries as rows with a title and a description. The list passed to the
 * constructor is held by reference, and onBindViewHolder reads each entry's title and description
 * into the two text views of an inflated row.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;

import com.miredor.weather.entities.WeatherData2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class InfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private List<WeatherData2.EarthquakeInfo> items = new ArrayList();
    public InfoListAdapter(Context context, List<WeatherData2.EarthquakeInfo> items) {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        new SimpleDateFormat("M月d日H时m分");
        this.inflater = LayoutInflater.from(context);
        // The constructor argument replaces the empty initial list, so later changes to the
        // caller's list show after a notify call.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InfoViewHolder viewHolder = (InfoViewHolder) holder;
        // The position tag is refreshed on every bind because holders are recycled.
        holder.itemView.setTag(position);
        WeatherData2.EarthquakeInfo shareInfo = items.get(position);
        // A null entry sets no text, so a recycled holder keeps the texts it last showed.
        if (shareInfo != null){
            viewHolder.subtitleText.setText(shareInfo.getDesc());
            viewHolder.titleText.setText(shareInfo.getTitle());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(2131427392, parent, false);
        // The holder constructor reads this tag as an Integer, so it must be set before the holder
        // is built.
        view.setTag(Integer.valueOf(viewType));
        return new InfoViewHolder(view);
    }

    class InfoViewHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final TextView subtitleText;
        public InfoViewHolder(View view) {
            super(view);
            int viewType = ((Integer) view.getTag()).intValue();
            titleText = view.findViewById(R.id.title);
            subtitleText = view.findViewById(2131296556);
        }
    }
}
