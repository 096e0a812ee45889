/*
 * Shows an array of strings, one per row, and reports taps by position to an optional listener.
 * Binding stores the row's position as the view tag and writes its text. The holder's click
 * handler reads that tag back and calls the listener only when the position is inside the array.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;

import com.miredor.weather.utils.StringUtils;

public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.TextViewHolder> {

    /**
     * Held by reference, so changes made to the array show only after a notify call.
     */
    private String[] items;
    private OnItemClickListener onItemClickListener;

    public TextListAdapter(Context context,String[] items){
        this.items = items;
    }
    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(2131427372, parent, false);
        // Read back as an Integer by the holder constructor; binding later replaces it with the
        // position.
        v.setTag(viewType);
        return new TextViewHolder(v);
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    @Override
    public void onBindViewHolder(final TextViewHolder holder, int position) {

        // The click handler reads this position, so it must be refreshed on each bind of a
        // recycled holder.
        holder.itemView.setTag(position);

        String title = items[position];
        // A null or empty entry clears the text view.
        if (!StringUtils.isEmptyOrNull(title)){
            holder.titleText.setText(title);
        } else {
            holder.titleText.setText("");
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public class TextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleText;

        public TextViewHolder(View v) {
            super(v);
            int viewType = ((Integer) v.getTag()).intValue();

            titleText = v.findViewById(R.id.title);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            int position = (int) v.getTag();
            if (onItemClickListener != null) {
                // The length check skips a tag that is out of range for the array.
                if (items.length > position) {
                    onItemClickListener.onItemClick(position);
                }
            }
        }
    }
}
