/*
 * Inflates item_life_index for each row and binds the status and name of the item at that
 * position. The list is kept by reference and never null-checked, and getItemCount calls size on
 * it, so callers must pass a non-null list.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;
import com.miredor.weather.entities.WeatherInfo;

import java.util.List;

/** The day detail's life indexes: each cell shows the index's status over its name. */
public class LifeIndexAdapter extends RecyclerView.Adapter<LifeIndexAdapter.ViewHolder> {
    private final Context context;
    private final List<WeatherInfo.LifeIndex> items;

    public LifeIndexAdapter(Context context, List<WeatherInfo.LifeIndex> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the cell gets the grid's layout params
        // and RecyclerView attaches it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_life_index, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WeatherInfo.LifeIndex item = items.get(position);
        holder.statusText.setText(item.getStatus());
        holder.nameText.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the two TextViews looked up once per inflated cell, so binding does not repeat
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView statusText;
        final TextView nameText;

        ViewHolder(View view) {
            super(view);
            statusText = view.findViewById(R.id.index_status);
            nameText = view.findViewById(R.id.index_name);
        }
    }
}
