/*
 * Lists ComponentBinding entries as cards showing an icon, a name and an action label. Active
 * entries get a check mark and one label and background, and inactive entries get another. The
 * list passed to the constructor replaces the initial empty list and is used directly, so the
 * caller's later changes appear on the next bind. A tap passes the bound position to the
 * OnItemClickListener.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.entities.ComponentBinding;
import com.miredor.weather.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class ToolCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<ComponentBinding> items = new ArrayList<>();
    private OnItemClickListener listener;

    public ToolCardAdapter(Context context, List<ComponentBinding> items) {
        inflater = LayoutInflater.from(context);
        // A null list is stored as is, and getItemCount would then throw NullPointerException.
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ToolCardViewHolder toolCardViewHolder = (ToolCardViewHolder) holder;
        holder.itemView.setTag(position);
        ComponentBinding item = items.get(position);
        // The entry's level field is used directly as a drawable resource id.
        toolCardViewHolder.iconView.setImageResource(item.level);
        toolCardViewHolder.titleView.setText(item.name);
        // Active cards show the check mark and 设置小组件 on a fixed background. Inactive cards hide it
        // and show 添加 on a skinned background. Both use white text.
        if (item.active) {
            toolCardViewHolder.checkedView.setVisibility(View.VISIBLE);
            toolCardViewHolder.actionText.setText("设置小组件");
            toolCardViewHolder.actionText.setTextColor(Color.WHITE);
            toolCardViewHolder.actionText.setBackgroundResource(2131166181);
        } else {
            toolCardViewHolder.checkedView.setVisibility(View.GONE);
            toolCardViewHolder.actionText.setText("添加");
            toolCardViewHolder.actionText.setTextColor(Color.WHITE);
            toolCardViewHolder.actionText.setBackground(SkinManager.getInstance().getDrawable2("item_horizontal_selected_bg", 2131165544));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the card the parent's layout params while
        // leaving it for RecyclerView to attach.
        View v = inflater.inflate(2131427545, parent, false);
        v.setTag(viewType);
        return new ToolCardViewHolder(v);
    }

    public class ToolCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        TextView titleView;
        TextView actionText;
        ImageView checkedView;

        public ToolCardViewHolder(View view) {
            super(view);
            // The cast depends on the Integer view-type tag set in onCreateViewHolder just before
            // this constructor runs.
            int position = (Integer) view.getTag();
            iconView = view.findViewById(2131297465);
            titleView = view.findViewById(2131297464);
            actionText = view.findViewById(2131296290);
            checkedView = view.findViewById(2131297460);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag is the position written by onBindViewHolder.
            int position = (Integer) v.getTag();
            // The size check drops taps whose stored position is past the end of the list, for
            // example when the list has shrunk since the card was bound.
            if (listener != null && items.size() > position) {
                listener.onItemClick(position);
            }
        }
    }

}
