/*
 * Lists RouteInfo entries as rows with an icon, a title and an action label. The enabled flag
 * switches the check icon, the label text and the label background. Each bind stores the position
 * as the row tag, and row taps pass that position to the optional listener when it is still inside
 * the list.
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

import com.miredor.weather.entities.RouteInfo;
import com.miredor.weather.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class ToolListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * The constructor replaces this initial list with its argument, which is held by reference.
     */
    private List<RouteInfo> items = new ArrayList();
    private OnItemClickListener onItemClickListener;

    public ToolListAdapter(Context context, List<RouteInfo> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ToolViewHolder viewHolder = (ToolViewHolder) holder;
        holder.itemView.setTag(position);
        RouteInfo shareInfo = items.get(position);
        // The type field is used directly as the image resource id.
        viewHolder.iconView.setImageResource(shareInfo.type);
        viewHolder.titleText.setText(shareInfo.title);
        // Both branches set the check icon, the text, the text color and the background, so a
        // recycled row never keeps the other state's look.
        if (shareInfo.enabled){
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
                viewHolder.actionText.setText("设置小组件");
                viewHolder.actionText.setTextColor(Color.WHITE);
                viewHolder.actionText.setBackgroundResource(2131166213);
        }else{
            viewHolder.checkIcon.setVisibility(View.GONE);
            viewHolder.actionText.setText("添加");
            viewHolder.actionText.setTextColor(Color.WHITE);
            viewHolder.actionText.setBackground(SkinManager.getInstance().getDrawable2("item_horizontal_selected_bg", 2131165560));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(2131427568, parent, false);
        // The holder constructor reads this tag as an Integer, so it must be set before the holder
        // is built.
        view.setTag(Integer.valueOf(viewType));

        return new ToolViewHolder(view);
    }

    public class ToolViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        TextView titleText;
        TextView actionText;
        ImageView checkIcon;

        public ToolViewHolder(View view) {
            super(view);
            int viewType = ((Integer) view.getTag()).intValue();

            iconView = view.findViewById(2131297524);
            titleText = view.findViewById(2131297523);
            actionText = view.findViewById(2131296291);
            checkIcon = view.findViewById(2131297519);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tag holds the position set in onBindViewHolder; the size check skips a position
            // beyond the current list.
            int position = ((Integer) view.getTag()).intValue();
            if (onItemClickListener != null) {
                if (items.size() > position) {
                    onItemClickListener.onItemClick(position);
                }
            }
        }
    }

    /**
     * Receives the tapped row's position.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
