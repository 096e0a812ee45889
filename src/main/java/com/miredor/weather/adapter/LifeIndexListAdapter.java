/*
 * Shows life-index entries as rows with a name, a status text and an icon chosen from the name.
 * Binding puts the name in valueText and the status in titleText. For the one index whose name
 * equals a fixed string resource, binding turns short status codes into display strings. The icon
 * is picked by the first keyword found in the name.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;

import com.miredor.weather.entities.WeatherData;
import com.miredor.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LifeIndexListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Never null after the constructor, which replaces a null argument with an empty list.
     */
    private List<WeatherData.IndexItem> items;

    public LifeIndexListAdapter(Context context, List<WeatherData.IndexItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        if (this.items == null){
            this.items  = new ArrayList<WeatherData.IndexItem>();
        }
    }

    @Override
    public int getItemCount() {
        if (items == null){
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LifeIndexViewHolder viewHolder = (LifeIndexViewHolder) holder;
        holder.itemView.setTag(position);
        WeatherData.IndexItem item = items.get(position);
        viewHolder.valueText.setText(item.getName());
        // An empty or null status shows a fixed placeholder string.
        if (StringUtils.isEmptyOrNull(item.getStatus())) {
            viewHolder.titleText.setText(context.getResources().getString(2131624199));
        } else {
            String status = item.getStatus();
            // Codes are translated only when the name equals that resource string. W, H, F and U
            // all map to one string, while S, D, DT and DTA each have their own. Any other code of
            // two or more characters keeps only its first two, separated by two spaces: "ABC"
            // becomes "A  B". A one-character code is shown as is.
            if (!StringUtils.isEmptyOrNull(status) && context.getResources().getString(2131624090).equals(item.getName())) {
                if (status.equals("W")) {
                    status = context.getResources().getString(2131624091);
                } else if (status.equals("H")) {
                    status = context.getResources().getString(2131624091);
                } else if (status.equals("F")) {
                    status = context.getResources().getString(2131624091);
                } else if (status.equals("S")) {
                    status = context.getResources().getString(2131624089);
                } else if (status.equals("D")) {
                    status = context.getResources().getString(2131624086);
                } else if (status.equals("U")) {
                    status = context.getResources().getString(2131624091);
                } else if (status.equals("DT")) {
                    status = context.getResources().getString(2131624087);
                } else if (status.equals("DTA")) {
                    status = context.getResources().getString(2131624088);
                } else if(status.length()>1){
                    status = status.charAt(0)+"  "+status.charAt(1);
                }
            }
            viewHolder.titleText.setText(status);
        }
        // Names containing "日历", and names with no keyword match, set no icon, so a recycled
        // holder keeps the icon it last showed.
        if (!StringUtils.isEmptyOrNull(item.getName()) && !item.getName().contains("日历")) {
            // Keywords are tested in this order and the first match wins, so a name containing two
            // keywords gets the earlier one's icon.
            if (item.getName().contains("化妆")) {
                viewHolder.iconView.setImageResource(2131165640);
            } else if (item.getName().contains("洗车")) {
                viewHolder.iconView.setImageResource(2131165657);
            } else if (item.getName().contains("感冒")) {
                viewHolder.iconView.setImageResource(2131165632);
            } else if (item.getName().contains("穿衣")) {
                viewHolder.iconView.setImageResource(2131165620);
            } else if (item.getName().contains("紫外线")) {
                viewHolder.iconView.setImageResource(2131165659);
            } else if (item.getName().contains("运动")) {
                viewHolder.iconView.setImageResource(2131165658);
            } else if (item.getName().contains("钓鱼")) {
                viewHolder.iconView.setImageResource(2131165624);
            } else if (item.getName().contains("限行")) {
                viewHolder.iconView.setImageResource(2131165656);
            } else if (item.getName().contains("交通")) {
                viewHolder.iconView.setImageResource(2131165644);
            } else if (item.getName().contains("旅游")) {
                viewHolder.iconView.setImageResource(2131165648);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(2131427535, parent, false);
        // The holder constructor reads this tag as an Integer, so it must be set before the holder
        // is built.
        view.setTag(Integer.valueOf(viewType));
        return new LifeIndexViewHolder(view);
    }

    /**
     * Looks up the three row views once per inflated view and registers itself as the row's click
     * listener.
     */
    class LifeIndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        TextView valueText;
        ImageView iconView;

        public LifeIndexViewHolder(View view) {
            super(view);
            int viewType = ((Integer) view.getTag()).intValue();
            this.titleText = view.findViewById(R.id.title);
            this.valueText = view.findViewById(2131296928);
            this.iconView = view.findViewById(R.id.icon);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            long now = System.currentTimeMillis();
        }
    }
}
