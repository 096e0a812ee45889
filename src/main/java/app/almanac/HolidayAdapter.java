/*
 * Renders holiday records (ZodiacRecord) as rows with a year heading, the lunar year with its
 * gan-zhi year, the festival name, the holiday text, an optional remark, a day count, and a
 * month.day date with its weekday parsed from the record's summary. The year comes from yearText,
 * set through setYearText, or from the current year while yearText is empty. Only the first row
 * shows the header section. Rows are tagged with their position on bind, and a click passes that
 * position to a HolidayClickListener when one is set and the position is still within the list.
 */
package app.almanac;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;

import com.miredor.weather.calendar.huangli.LunarCalendar;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.utils.StringUtils;

import app.horoscope.ZodiacRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.HolidayViewHolder> {

    private List<ZodiacRecord> items;
    Context context;
    private HolidayClickListener listener;

    /**
     * An empty value means "use the current year" in both bindDay lookups.
     */
    String yearText = "";

    public HolidayAdapter(Context context, List<ZodiacRecord> items) {
        this.context = context;
        this.items = items;

        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    /**
     * A fresh LunarCalendar is built on every bind, and the lunar year is taken for the fixed
     * month 6, day 1 of the chosen year.
     */
    private void bindDay(HolidayViewHolder holder, int position) {
        ZodiacRecord item = items.get(position);
        if (item == null) {
            return;
        }

        LunarCalendar mLunarCalendar = new LunarCalendar(context);
        // Month 6, day 1 falls after the lunar new year in either month numbering, so the lunar
        // year computed here lines up with the solar year shown in the title. month and day are
        // reused later for the parsed holiday date.
        int month = 6;
        // 未设置年份时使用当前年份
        int year = StringUtils.isEmpty(yearText)
                ? Calendar.getInstance().get(Calendar.YEAR)
                : Integer.parseInt(yearText);
        // yearText must hold only digits when set, otherwise Integer.parseInt throws
        // NumberFormatException during binding.
        int day = 1;
        String lunarYear = LunarCalendar.getLunarYear(year, month, day);
        String gan_zhi_year = mLunarCalendar.getGanZhiYear(year, month, day);

        // The title follows the same empty check as the year above, so the shown year and the year
        // used for the lunar lookup match.
        if (StringUtils.isEmpty(yearText)) {
            Calendar mCalendar = Calendar.getInstance();
            holder.titleView.setText(String.valueOf(mCalendar.get(Calendar.YEAR)));
        } else {
            holder.titleView.setText(yearText);
        }

        // The lunar year and gan-zhi year are combined as lunarYear[ganZhi]年.
        holder.lunarYearView.setText(lunarYear + "[" + gan_zhi_year + "]年");

        // 节日
        holder.festivalView.setText(item.getName());

        // 假期
        holder.holidayLabelView.setText("假期：" + item.getDetail());

        // 节日备注
        if (StringUtils.isEmpty(item.getDescription()) || item.getDescription().equals("null")) {
            // A remark that is empty or the literal text "null" hides both the label and the
            // value; each branch sets visibility explicitly because holders are reused across
            // rows.
            holder.remarkLabelView.setVisibility(View.GONE);
            holder.remarkView.setVisibility(View.GONE);

        } else {
            holder.remarkLabelView.setVisibility(View.VISIBLE);
            holder.remarkView.setVisibility(View.VISIBLE);
            holder.remarkView.setText(item.getDescription());
        }


        // 放假天数
        String msub_name = "共" + item.getTag() + "天";
        // The record's tag is the number of days, so a tag of 7 gives "共7天".
        holder.dayCountView.setText(msub_name);

        // 日期
        String date = item.getSummary();
        //字符串转Date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The summary is parsed as yyyy-MM-dd. On ParseException only the stack trace is printed,
        // and the date and weekday views keep their previous text.
        try {
            Date data = sdf.parse(date);
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(data);

            // Calendar.MONTH is zero-based, so a summary in October yields 9 and month becomes 10;
            // month and day each go through padTwoDigits and are joined with a dot.
            month = mCalendar.get(Calendar.MONTH) + 1;
            String month_str = WeatherTimeUtils.padTwoDigits(month);
            day = mCalendar.get(Calendar.DAY_OF_MONTH);
            String day_str = WeatherTimeUtils.padTwoDigits(day);

            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is passed unchanged to
            // getWeekName.
            int week = mCalendar.get(Calendar.DAY_OF_WEEK);
            String week_str = WeatherTimeUtils.getWeekName(context, week);

            holder.solarDateView.setText(month_str + "." + day_str);
            holder.weekdayView.setText(week_str);

        } catch (ParseException e) {
            e.printStackTrace();
        }



        // Only position 0 shows the header block; every other row sets it to GONE so a recycled
        // first-row holder does not carry its header down the list.
        if (position == 0) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.headerFrame.setVisibility(View.VISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
            holder.headerFrame.setVisibility(View.GONE);
        }

    }


    @Override
    public void onBindViewHolder(HolidayViewHolder holder, int i) {
        // The position tag set here is what onClick reads to report the clicked row.
        holder.itemView.setTag(i);
        bindDay(holder, i);
    }

    @Override
    public HolidayViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sheet_row, viewGroup, false);
        // The holder constructor casts this tag to int, so it has to be set before construction;
        // getItemViewType always returns 0, so the tag is 0.
        view.setTag(i);
        return new HolidayViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Only rows bound after this call use the new year; rows already on screen change only when
     * they are bound again.
     */
    public void setYearText(String yearText) {
        this.yearText = yearText;
    }

    public class HolidayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;  // 年份
        TextView lunarYearView; // 农历年份
        TextView festivalView; // 节日

        TextView solarDateView; // 阳历日期
        TextView weekdayView; // 星期
        TextView holidayLabelView; // 假期
        TextView dayCountView; // 放假天数

        TextView remarkLabelView; // 备注标签
        TextView remarkView; // 备注

        LinearLayout headerLayout;
        FrameLayout headerFrame;

        public HolidayViewHolder(View view) {
            super(view);
            int dayIndex = (int) view.getTag();

            titleView = view.findViewById(R.id.title);
            lunarYearView = view.findViewById(R.id.subtitle);
            festivalView = view.findViewById(R.id.content);

            solarDateView = view.findViewById(R.id.time);
            remarkLabelView = view.findViewById(R.id.detail_label);
            remarkView = view.findViewById(R.id.detail);
            holidayLabelView = view.findViewById(R.id.condition);
            dayCountView = view.findViewById(R.id.degress);
            weekdayView = view.findViewById(R.id.weather);

            headerLayout = view.findViewById(R.id.listHeader);
            headerFrame = view.findViewById(R.id.fl_holder);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int dayIndex = (Integer) v.getTag();
            // The size check skips positions that no longer exist, for example when a tag outlives
            // a shrunken list.
            if (listener != null && items.size() > dayIndex) {
                listener.onItemClick(dayIndex);
            }
        }
    }

    /**
     * Receives the adapter position of the clicked row, as stored in the row's tag.
     */
    public interface HolidayClickListener {
        void onItemClick(int dayIndex);
    }
}
