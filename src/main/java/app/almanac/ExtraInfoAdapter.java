/*
 * Shows a list of WeatherCards.KeyValue pairs as rows in a RecyclerView, each with a label
 * followed by a colon and a value. The constructor turns a null list into an empty one, so
 * getItemCount and bindRow never see null. onCreateViewHolder tags the inflated row with its view
 * type before building the holder, because the holder constructor reads that tag as an int.
 * onBindViewHolder then replaces the tag with the adapter position, which onClick reads.
 */
package app.almanac;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;

import app.weather.WeatherCards;

import java.util.ArrayList;
import java.util.List;

public class ExtraInfoAdapter extends RecyclerView.Adapter<ExtraInfoAdapter.ExtraInfoViewHolder> {
    List<WeatherCards.KeyValue> items;

    public ExtraInfoAdapter(Context context, List<WeatherCards.KeyValue> items) {

        this.items = items;

        // A null list becomes an empty one, so the adapter shows zero rows instead of failing in
        // items.size().
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    private void bindRow(ExtraInfoViewHolder holder, int position) {
        WeatherCards.KeyValue item = items.get(position);
        // A null entry returns without setting any text, so a recycled holder keeps whatever text
        // it showed before.
        if (item == null) {
            return;
        }

        // The label gets a colon appended, so a title "Wind" is shown as "Wind:".
        holder.labelView.setText(item.getTitle() + ":");
        holder.valueView.setText(item.getValue());
    }


    @Override
    public ExtraInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_extra_row, viewGroup, false);
        // The tag must be set before the holder is built, because ExtraInfoViewHolder casts it to
        // int; with a single view type it is always 0 here.
        view.setTag(i);
        return new ExtraInfoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ExtraInfoViewHolder holder, int i) {
        // Overwrites the view-type tag with the position, so a click reports the row's current
        // position.
        holder.itemView.setTag(i);
        bindRow(holder, i);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class ExtraInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView labelView;
        TextView valueView;

        public ExtraInfoViewHolder(View view) {
            super(view);
            int dayIndex = (int) view.getTag();

            labelView = view.findViewById(R.id.title);
            valueView = view.findViewById(2131296543);

            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            final int dayIndex = (Integer) v.getTag();

        }
    }
}
