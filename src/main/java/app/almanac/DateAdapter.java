/*
 * Shows a list of CalendarInfo entries, each with a label and its date formatted as year, month
 * and day with Chinese unit characters. Selected entries use the skin's item_top_bg background and
 * main_color for both texts; the rest get des_color dates on a transparent background. Taps are
 * reported to the DateListener set through setDateListener, with the entry's label and Calendar.
 * As in the row views' tags, the view type is stored before holder construction and the position
 * at bind time.
 */
package app.almanac;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.CalendarInfo;

import com.miredor.weather.R;

import com.miredor.weather.skin.SkinManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {

    private List<CalendarInfo> dates;
    private DateListener dateListener;

    /**
     * A null list becomes an empty one so counts and lookups work on no data.
     */
    public DateAdapter(Context ctx, List<CalendarInfo> counters) {
        dates = counters;
        if (dates == null) {
            dates = new ArrayList<>();
        }
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        // Stores the position for DateViewHolder.onClick to look the entry up.
        holder.itemView.setTag(position);
        bindDate(holder, position);
    }

    private void bindDate(DateViewHolder holder, int pos) {
        CalendarInfo info = dates.get(pos);

        holder.titleView.setText(info.getLabel());
        // Works on a clone, leaving the Calendar held by CalendarInfo out of the formatting call.
        Calendar date = (Calendar) info.getDate().clone();
        // Four-digit year and two-digit month and day, each followed by its unit character.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        holder.dateView.setText(sdf.format(date.getTime()));
        // Colors and backgrounds come from SkinManager by name, so they follow the active skin;
        // both branches set all three properties, so a recycled holder never keeps the previous
        // row's look.
        if (info.isSelected()) {
            holder.titleView.setTextColor(SkinManager.getInstance().getColor2("main_color", 2131034248));
            holder.dateView.setTextColor(SkinManager.getInstance().getColor2("main_color", 2131034248));
            holder.container.setBackground(SkinManager.getInstance().getDrawable2("item_top_bg", 2131165546));
        } else {
            holder.titleView.setTextColor(SkinManager.getInstance().getColor2("main_color", 2131034248));
            holder.dateView.setTextColor(SkinManager.getInstance().getColor2("des_color", 2131034193));
            holder.container.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = null;

        view = inflater.inflate(2131427498, parent, false);

        // Set before the holder is constructed, because its constructor casts this tag to Integer.
        view.setTag(viewType);
        DateViewHolder holder = new DateViewHolder(view);
        return holder;
    }

    /**
     * 点击事件
     */
    public void setDateListener(DateListener dista) {
        this.dateListener = dista;
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, 0.
        int viewType = 0;
        return viewType;
    }

    public class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        TextView dateView;
        RelativeLayout container;

        public DateViewHolder(View itemView) {
            super(itemView);
            int viewType = (Integer) itemView.getTag();
            titleView = itemView.findViewById(2131296882);
            dateView = itemView.findViewById(R.id.info);
            container = itemView.findViewById(R.id.container);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Position comes from the tag set at bind time and the size check skips stale
            // positions. The listener gets the entry's own Calendar, not the clone used for
            // display.
            int pos = (Integer) v.getTag();
            if (dateListener != null && dates.size() > pos) {
                CalendarInfo m = dates.get(pos);
                dateListener.onDateClick(m.getLabel(), m.getDate());
            }
        }
    }

    public interface DateListener {
        /**
         * 点击事件
         */
        void onDateClick(String label, Calendar date);
    }
}
