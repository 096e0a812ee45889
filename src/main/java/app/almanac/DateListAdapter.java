/*
 * Lists WeatherStatus rows in two layouts keyed by each item's level: level 0 rows show only a
 * summary heading, and every other level shows a date row built by parsing the item's title as
 * yyyy-MM-dd. The level doubles as the view type, which onCreateViewHolder stores in the view's
 * tag for the holder's constructor before onBindViewHolder overwrites it with the position.
 * Tapping a level 1 row passes its summary and a formatted date, lunar when the item is visible,
 * to the registered OnDateSelectedListener.
 */
package app.almanac;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;

import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.entities.LunarDate;

import dates.DateUtils;
import app.weather.WeatherStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Adapter of item recyclerview for the recycler view
 */
public class DateListAdapter extends RecyclerView.Adapter<DateListAdapter.DateViewHolder> {
    /**
     * Never null after construction, because a null list is replaced by an empty one.
     */
    private List<WeatherStatus> items;
    private OnDateSelectedListener listener;
    Context context;

    /**
     * Receives the summary text and a formatted date for a tapped level 1 row.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(String text, String rawDate);
    }

    public DateListAdapter(Context context, List<WeatherStatus> items) {
        this.context = context;

        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    /**
     * Assigns only the views of its own layout, so title rows have null date fields and date rows
     * have a null titleText.
     */
    public class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        TextView titleLabel;
        TextView lunarText;
        TextView altText;
        TextView solarText;
        TextView weekdayText;

        public DateViewHolder(View v) {
           super(v);
            // The tag holds the view type here because onCreateViewHolder sets it just before
            // constructing the holder.
            int viewType = (Integer) v.getTag();
            if (viewType == 0) {
                titleText = v.findViewById(R.id.title);
            } else {
                titleLabel = v.findViewById(R.id.desc);
                lunarText = v.findViewById(R.id.yangli);
                altText = v.findViewById(R.id.alt);
                solarText = v.findViewById(R.id.lunar1);
                weekdayText = v.findViewById(R.id.week);
            }

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
           // Read after binding, when the tag holds the position; the size check ignores clicks
           // past the current end of the list.
           int position = (int) v.getTag();
           if (listener != null && items.size() > position) {
               WeatherStatus item = items.get(position);
               // Only level 1 rows report; title rows and other levels are ignored.
               if (item != null && item.getLevel() == 1) {
                   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                   String dateDesc = "";
                   try {
                       Date d = sdf.parse(item.getTitle());
                       Calendar c = Calendar.getInstance();
                       c.setTime(d);
                       if (item.isVisible()) {
                           LunarDate lunar = new LunarDate(c);
                           dateDesc = lunar.toFullString();
                       } else {
                           // Month and day are zero-padded, and Calendar.MONTH starts at 0: month
                           // index 2 and day 7 give 03 and 07, each followed by its suffix.
                           dateDesc = WeatherTimeUtils.padTwoDigits(c.get(Calendar.MONTH) + 1) + "月" + WeatherTimeUtils.padTwoDigits(c.get(Calendar.DAY_OF_MONTH)) + "日";
                       }
                   } catch (ParseException e) {
                       // On a parse failure dateDesc stays empty, and the listener is still called
                       // below with that empty string.
                       e.printStackTrace();
                   }
                   listener.onDateSelected(item.getSummary(), dateDesc);
               }
           }
        }
    }

    private void bindTitleRow(DateViewHolder holder, WeatherStatus item) {
        holder.titleText.setText(item.getSummary());
    }

    /**
     * Fills a date row with a day label, the weekday name, the zero-padded month and day, and
     * either the lunar date or the raw title, depending on isVisible.
     */
    private void bindDateRow(DateViewHolder holder, WeatherStatus item) {
        holder.titleLabel.setText(item.getSummary());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sdf.parse(item.getTitle());
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            holder.solarText.setText(DateUtils.formatDayLabel(context, c));
            holder.weekdayText.setText(WeatherTimeUtils.getWeekName(context, c.get(Calendar.DAY_OF_WEEK)));
            holder.lunarText.setText(WeatherTimeUtils.padTwoDigits(c.get(Calendar.MONTH) + 1) + "月" + WeatherTimeUtils.padTwoDigits(c.get(Calendar.DAY_OF_MONTH)) + "日");
            if (item.isVisible()) {
                LunarDate lunar = new LunarDate(c);
                holder.altText.setText(lunar.toDisplayString());
            } else {
                holder.altText.setText(item.getTitle());
            }
        } catch (ParseException e) {
            // A title that does not parse leaves the date views with whatever text a recycled
            // holder showed before.
            e.printStackTrace();
        }
    }

    private void bindItem(DateViewHolder holder, int position) {
        WeatherStatus item = items.get(position);
        // Null items are skipped and keep the recycled content.
        if (item != null) {
            if (item.getLevel() == 0) {
                bindTitleRow(holder, item);
            } else {
                bindDateRow(holder, item);
            }
        }
    }

    @Override
    public void onBindViewHolder(DateViewHolder viewHolder, int position) {
        // Replaces the view-type tag with the position for DateViewHolder.onClick.
        viewHolder.itemView.setTag(position);
        bindItem(viewHolder, position);
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {

        View itemView = null;
        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(2131427481, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(2131427482, parent, false);
        }

        // Set before the holder is constructed, since its constructor reads this tag to pick which
        // views to look up.
        itemView.setTag(viewType);

        DateViewHolder dateViewHolder = new DateViewHolder(itemView);

        return dateViewHolder;
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        WeatherStatus event = items.get(position);
        if (event != null) {
            // The level is the view type, so any level other than 0 uses the date layout; null
            // entries fall back to the title layout.
            return event.getLevel();
        }
        return 0;
    }
}
