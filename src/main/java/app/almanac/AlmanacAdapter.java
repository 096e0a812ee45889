/*
 * Feeds a RecyclerView of calendar cards, choosing a layout and binder by the runtime class of
 * each CalendarEvent: holiday lists, a daily almanac card and a horoscope card, while coloured
 * events and null or unknown items get a plain layout and no binding. getItemViewType picks the
 * type, onCreateViewHolder inflates its layout and stores the type in the view's tag, the holder's
 * constructor reads that tag to look up only that card's child views, and onBindViewHolder then
 * replaces the tag with the adapter position that click handlers read back. The almanac card uses
 * the calendar field set through setDate. The horoscope card's link opens a bottom dialog with a
 * grid of twelve signs; tapping a sign saves it, loads or reuses its horoscope, broadcasts an
 * update and closes the dialog kept in the shared dialog field.
 */
package app.almanac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;

import com.miredor.weather.calendar.HolidayActivity;
import com.miredor.weather.calendar.XingZuoActivity;
import com.miredor.weather.calendar.huangli.HuangLiDetail;
import com.miredor.weather.calendar.month.ColoredEvent;
import com.miredor.weather.calendar.view.BottomDialog;
import com.miredor.weather.utils.NetworkUtils;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.skin.SkinManager;
import dates.DateUtils;
import app.horoscope.AlmanacFormatter;
import app.horoscope.ZodiacRepository;
import app.weather.ProgressLoadTask;
import almanac.AlmanacInfo;
import cards.CalendarEvent;
import cards.HolidayItem;
import cards.XingZuoItem;
import store.HoroscopeStore;

import java.util.ArrayList;
import java.util.Calendar;

public class AlmanacAdapter extends RecyclerView.Adapter<AlmanacAdapter.AlmanacViewHolder> {
    /**
     * Receives the position of a tapped card; it is called only when non-null and when the
     * position is still inside items.
     */
    private OnItemClickListener listener;
    /**
     * The constructor replaces this with the caller's list reference, so later changes the caller
     * makes to that list are seen here; getItemViewType and onBindViewHolder index it by adapter
     * position.
     */
    private ArrayList<CalendarEvent> items = new ArrayList<>();
    /**
     * Date the almanac card describes; it starts at the current time and is replaced by a copy in
     * setDate.
     */
    private Calendar calendar;
    Context context;
    /**
     * The open zodiac picker, kept as a field so the grid's click handler can dismiss it.
     */
    BottomDialog dialog;
    /**
     * Source of the selected sign index read when binding the horoscope card.
     */
    HoroscopeStore zodiacPrefs;

    /**
     * Twelve drawable ids indexed by grid position in ConstellationGridAdapter, so their order has
     * to follow the order of XingZuoActivity's sign arrays.
     */
    int[] iconIds = {2131166260, 2131166262, 2131166268, 2131166263, 2131166266, 2131166261, 2131166270, 2131166271,
            2131166265, 2131166264, 2131166269, 2131166267};


    /**
     * Keeps the caller's list as given and starts calendar at the current time, so the almanac
     * card shows today until setDate is called.
     */
    public AlmanacAdapter(Context context, ArrayList<CalendarEvent> items) {
        this.context = context;
        this.items = items;
        calendar = Calendar.getInstance();
        zodiacPrefs = new HoroscopeStore(this.context);
    }

    /**
     * One holder class serves every card type; only the fields of its own type are assigned and
     * the rest stay null, so a binder must only touch fields matching the card's type.
     */
    public class AlmanacViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        LinearLayout starContainer;
        public ImageView starBg;
        public TextView fortuneText;
        public TextView nameText;
        public TextView infoText1;
        public TextView infoText2;
        public TextView infoText3;
        public TextView summaryText;
        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
        public ImageView star4;
        public ImageView star5;
        public RelativeLayout linkContainer;

        public TextView holidayHeader;
        public RelativeLayout group1;
        public RelativeLayout group2;
        public RelativeLayout group3;
        public TextView desc1;
        public TextView date1;
        public TextView name1;
        public TextView lunar1;
        public TextView desc2;
        public TextView date2;
        public TextView name2;
        public TextView lunar2;
        public TextView desc3;
        public TextView date3;
        public TextView name3;
        public TextView lunar3;

        public TextView dayText;
        public TextView weekText;
        public TextView tagText;
        public TextView suitText;
        public TextView avoidText;
        LinearLayout lunarContainer;

        public AlmanacViewHolder(View itemView) {
            super(itemView);
            // The tag holds the view type here because onCreateViewHolder sets it just before
            // constructing the holder; onBindViewHolder overwrites it with the position later.
            int viewType = (int) itemView.getTag();

            // 3: holiday card, 1: almanac card, 5: horoscope card
            if (viewType == 3) {
                LinearLayout holidayHeader1 = itemView.findViewById(R.id.date_layout);
                this.holidayHeader = itemView.findViewById(R.id.header);
                this.group1 = itemView.findViewById(R.id.group1);
                this.group2 = itemView.findViewById(R.id.group2);
                this.group3 = itemView.findViewById(R.id.group3);

                this.desc1 = itemView.findViewById(R.id.desc1);
                this.date1 = itemView.findViewById(R.id.date1);
                this.name1 = itemView.findViewById(R.id.name1);
                this.lunar1 = itemView.findViewById(R.id.lunar1);

                this.desc2 = itemView.findViewById(R.id.desc2);
                this.date2 = itemView.findViewById(R.id.date2);
                this.name2 = itemView.findViewById(R.id.name2);
                this.lunar2 = itemView.findViewById(R.id.lunar2);

                this.desc3 = itemView.findViewById(R.id.desc3);
                this.date3 = itemView.findViewById(R.id.date3);
                this.name3 = itemView.findViewById(R.id.name3);
                this.lunar3 = itemView.findViewById(R.id.lunar3);

            }else if (viewType == 1) {
                this.lunarContainer = itemView.findViewById(R.id.content1);
                this.dayText = itemView.findViewById(R.id.day);
                this.weekText = itemView.findViewById(R.id.week);
                this.tagText = itemView.findViewById(R.id.tag);
                this.suitText = itemView.findViewById(R.id.suit);
                this.avoidText = itemView.findViewById(R.id.avoid);
            }else if (viewType == 5) {
                this.starContainer = itemView.findViewById(R.id.container);
                this.starBg = itemView.findViewById(R.id.img);

                this.fortuneText = itemView.findViewById(R.id.fortune);
                this.summaryText = itemView.findViewById(R.id.summary);
                this.nameText = itemView.findViewById(R.id.desc);
                TextView xingzuoInfo2 = itemView.findViewById(R.id.alt);
                this.infoText1 = itemView.findViewById(R.id.data1);
                this.infoText2 = itemView.findViewById(R.id.data2);
                this.infoText3 = itemView.findViewById(R.id.data3);

                this.star1 = itemView.findViewById(R.id.star1);
                this.star2 = itemView.findViewById(R.id.star2);
                this.star3 = itemView.findViewById(R.id.star3);
                this.star4 = itemView.findViewById(R.id.star4);
                this.star5 = itemView.findViewById(R.id.star5);

                this.linkContainer = itemView.findViewById(R.id.link);
            }

            // Types 0 and 2 match no branch above, so their holders look up no child views but
            // still get this click listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // By now the tag holds the bound position, not the view type; the size check drops
            // clicks whose position no longer exists after the list shrank.
            int position = (int) v.getTag();
            if (listener != null && items.size() > position) {
                listener.onItemClick(position);
            }
        }
    }

    @Override
    public AlmanacViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = null;
        // The cases mirror getItemViewType. Type 0 is the layout for null or unrecognised items;
        // coloured events (type 2) share it.
        switch (viewType) {
            case 1:
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(2131427440, viewGroup, false);
                break;
            case 0:
            case 2:
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(2131427442, viewGroup, false);
                break;
            case 3:
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(2131427439, viewGroup, false);
                break;
            case 5:
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_card_xingzuo, viewGroup, false);
                break;
        }

        // Must come before the holder is constructed, because its constructor reads this tag to
        // decide which views to look up.
        itemView.setTag(viewType);

        AlmanacViewHolder almanacViewHolder = new AlmanacViewHolder(itemView);

        return almanacViewHolder;
    }

    @Override
    public void onBindViewHolder(AlmanacViewHolder almanacViewHolder, int i) {
        // Overwrites the view-type tag with the position so AlmanacViewHolder.onClick can report
        // which card was tapped.
        almanacViewHolder.itemView.setTag(i);

        CalendarEvent event = items.get(i);
        // A null entry leaves whatever the recycled holder showed, since nothing is rebound.
        if (event == null) {
            return;
        }

        // The instanceof order matches getItemViewType, so each item reaches the binder whose
        // views its holder looked up.
        if (event instanceof HolidayItem) {
            bindHolidayItem(almanacViewHolder, i);
        } else if (event instanceof AlmanacInfo) {
            bindHuangLiItem(almanacViewHolder, i);
        } else if (event instanceof XingZuoItem) {
            bindXingZuoItem(almanacViewHolder, i);
        }else if (event instanceof ColoredEvent) {
            // coloured events are not bound here
        }
    }

    /**
     * Fills the horoscope card from the XingZuoItem at position, sets the sign image from the
     * stored sign index, draws the star rating, and wires the card body to the item's detail
     * intent and the link area to the zodiac picker.
     */
    private void bindXingZuoItem(AlmanacViewHolder almanacViewHolder, int position) {
        CalendarEvent event = items.get(position);
        if (event == null ||  !(event instanceof XingZuoItem)) {
            return;
        }
        final XingZuoItem xingZuoItem = (XingZuoItem) event;

        if (zodiacPrefs != null) {
            int selIndex = zodiacPrefs.getSignIndex();
            // Only indices 0 to 11 pick an image; any other stored value leaves the background the
            // recycled view already had.
            if (selIndex >= 0 && selIndex < 12) {
                almanacViewHolder.starBg.setBackgroundResource(XingZuoActivity.signIconsAlt[selIndex]);
            }
        }

        almanacViewHolder.nameText.setText(xingZuoItem.getName());
        almanacViewHolder.infoText2.setText(xingZuoItem.getInfo2());
        almanacViewHolder.infoText1.setText(xingZuoItem.getInfo1());
        almanacViewHolder.infoText3.setText(xingZuoItem.getInfo3());

        // An empty fortune clears the text rather than showing the prefix alone.
        if (!StringUtils.isEmpty(xingZuoItem.getFortune())) {
            almanacViewHolder.fortuneText.setText("【今日运势】" + xingZuoItem.getFortune());
        } else {
            almanacViewHolder.fortuneText.setText("");
        }
        almanacViewHolder.summaryText.setText(xingZuoItem.getSummary());

        // All five stars are reset to the unselected drawable first, because holders are recycled
        // and may still show a previous card's rating.
        almanacViewHolder.star1.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star", 2131166258));
        almanacViewHolder.star2.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star", 2131166258));
        almanacViewHolder.star3.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star", 2131166258));
        almanacViewHolder.star4.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star", 2131166258));
        almanacViewHolder.star5.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star", 2131166258));
        int starLevel = 0;
        // An empty rating counts as 0; a string that is not a decimal integer makes
        // Integer.parseInt throw NumberFormatException.
        if (!StringUtils.isEmpty(xingZuoItem.getStarLevel())) {
            starLevel = Integer.parseInt(xingZuoItem.getStarLevel());
        }
        // The first starLevel stars get the selected drawable: "3" selects star1 to star3 and
        // leaves star4 and star5 unselected, while values outside 1 to 5 leave all five
        // unselected.
        if (starLevel == 1) {
            almanacViewHolder.star1.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star_sel", 2131166259));
        } else if (starLevel == 2) {
            almanacViewHolder.star1.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star_sel", 2131166259));
            almanacViewHolder.star2.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star_sel", 2131166259));
        } else if (starLevel == 3) {
            almanacViewHolder.star1.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star_sel", 2131166259));
            almanacViewHolder.star2.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star_sel", 2131166259));
            almanacViewHolder.star3.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star_sel", 2131166259));
        } else if (starLevel == 4) {
            almanacViewHolder.star1.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star_sel", 2131166259));
            almanacViewHolder.star2.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star_sel", 2131166259));
            almanacViewHolder.star3.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star_sel", 2131166259));
            almanacViewHolder.star4.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star_sel", 2131166259));
        } else if (starLevel == 5) {
            almanacViewHolder.star1.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star_sel", 2131166259));
            almanacViewHolder.star2.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star_sel", 2131166259));
            almanacViewHolder.star3.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star_sel", 2131166259));
            almanacViewHolder.star4.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star_sel", 2131166259));
            almanacViewHolder.star5.setBackground(SkinManager.getInstance().getDrawable2("xingzuo_star_sel", 2131166259));
        }
        almanacViewHolder.starContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // xingZuoItem is captured at bind time, so the intent comes from the item this
                // card was bound to.
                Intent intent = xingZuoItem.getDetailIntent();
                context.startActivity(intent);
            }
        });
        almanacViewHolder.linkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showZodiacPicker(context);
            }
        });
    }

    /**
     * Builds a new bottom dialog on each call and stores it in dialog before showing it, so a sign
     * cell can later dismiss it; the grid lays the twelve signs out in two columns.
     */
    private void showZodiacPicker(Context context) {
        dialog = new BottomDialog(context, 2131689843);
        View contentView = LayoutInflater.from(context).inflate(2131427565, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);

        // The grid adapter is created fresh for each dialog and keeps its own HoroscopeStore for
        // saving the chosen sign.
        ConstellationGridAdapter adapter = new ConstellationGridAdapter(context);
        RecyclerView recyclerView = contentView.findViewById(R.id.xingzuo_swiperefreshtarget);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(adapter);

        dialog.show();
    }

    /**
     * Fills the almanac card from the AlmanacInfo at position plus text built from the calendar
     * field, hides the tag line when its text is empty, and wires the card to the detail screen.
     */
    private void bindHuangLiItem(AlmanacViewHolder almanacViewHolder, final int position) {
        // Bounds and type checks return early, leaving the recycled views unchanged.
        if (items == null || items.size() <= position || position < 0) return;

        CalendarEvent event = items.get(position);
        if (event == null ||  !(event instanceof AlmanacInfo)) {
            return;
        }

        final AlmanacInfo info = (AlmanacInfo) event;

        AlmanacFormatter af = new AlmanacFormatter();
        // Formats the adapter's calendar, so this text follows the last setDate call rather than
        // the item.
        String almanac = af.format(context, calendar);
        if (almanac != null && !almanac.equals("") ) {
            almanacViewHolder.avoidText.setText(almanac);
        } else {
            almanacViewHolder.avoidText.setText("");
        }
        almanacViewHolder.dayText.setText(info.getDay());
        almanacViewHolder.weekText.setText(info.getWeek());

        almanacViewHolder.suitText.setText(info.getSuit());
        almanacViewHolder.avoidText.setText(info.getAvoid());
        // GONE, not INVISIBLE, lets the layout reclaim the tag's space; VISIBLE is set explicitly
        // because the recycled holder may have hidden it for an earlier item.
        if (StringUtils.isEmpty(info.getTag())) {
            almanacViewHolder.tagText.setVisibility(View.GONE);
        } else {
            almanacViewHolder.tagText.setVisibility(View.VISIBLE);
            almanacViewHolder.tagText.setText(info.getTag());
        }
        almanacViewHolder.lunarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HuangLiDetail.class);
                // The calendar field is read when the click happens, so a setDate call after
                // binding changes the date passed to the detail screen.
                intent.putExtra("date", calendar.getTimeInMillis());
                // Starting an activity from a Context that is not an Activity requires a new task,
                // which this flag requests.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Shows up to three holiday entries in three fixed groups; each present entry gets its day and
     * month, an optional name, a day label from DateUtils, its description and a click that starts
     * the entry's intent, while missing or null entries hide their group.
     */
    private void bindHolidayItem(AlmanacViewHolder holder, int position) {
        // The header click is wired before the type and entry checks, so it is set even when
        // nothing else is bound.
        holder.holidayHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast after startActivity needs context to be an Activity, or it throws
                // ClassCastException; the call overrides the transition animation of the screen
                // just started.
                Intent intent = new Intent(context, HolidayActivity.class);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        CalendarEvent event = items.get(position);
        if (event != null && event instanceof HolidayItem) {
            HolidayItem item = (HolidayItem) event;

            // A null or empty entry list hides all groups and returns.
            if (item.getEntries() == null || item.getEntries().size() == 0) {
                holder.group1.setVisibility(View.GONE);
                holder.group2.setVisibility(View.GONE);
                holder.group3.setVisibility(View.GONE);
                return;
            }

            // Each group is set VISIBLE or GONE on every bind, because recycled holders may carry
            // the visibility of an earlier item.
            final HolidayItem.HolidayEntry entry1 = item.getEntries().get(0);
            if (entry1 != null) {
                holder.group1.setVisibility(View.VISIBLE);

                Calendar c = Calendar.getInstance();
                c.setTime(entry1.getDate());

                // Calendar.MONTH is zero-based, hence the + 1: an entry on day 5 of month index 9
                // shows 5, a line break, then 10 followed by the suffix.
                holder.date1.setText(c.get(Calendar.DAY_OF_MONTH) + "\n" + (c.get(Calendar.MONTH) + 1) + "月" );

                if (!StringUtils.isEmpty(entry1.getName())) {
                    holder.name1.setText(entry1.getName());
                    holder.name1.setVisibility(View.VISIBLE);
                } else {
                    holder.name1.setVisibility(View.GONE);
                }
                holder.lunar1.setText(DateUtils.formatDayLabel(context, c));
                holder.desc1.setText(entry1.getDesc());
                holder.group1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(entry1.getIntent());
                    }
                });
            } else {
                holder.group1.setVisibility(View.GONE);
            }
            // The size is checked before get(1) and get(2), so lists of one or two entries don't
            // throw IndexOutOfBoundsException.
            if (item.getEntries().size() > 1) {
                HolidayItem.HolidayEntry entry2 = item.getEntries().get(1);
                if (entry2 != null) {
                    holder.group2.setVisibility(View.VISIBLE);

                    Calendar c = Calendar.getInstance();
                    c.setTime(entry2.getDate());

                    holder.date2.setText(c.get(Calendar.DAY_OF_MONTH) + "\n" + (c.get(Calendar.MONTH) + 1) + "月" );
                    if (!StringUtils.isEmpty(entry2.getName())) {
                        holder.name2.setText(entry2.getName());
                        holder.name2.setVisibility(View.VISIBLE);
                    } else {
                        holder.name2.setVisibility(View.GONE);
                    }

                    holder.lunar2.setText(DateUtils.formatDayLabel(context, c));
                    holder.desc2.setText(entry2.getDesc());
                    holder.group2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(entry2.getIntent());
                        }
                    });
                } else {
                    holder.group2.setVisibility(View.GONE);
                }
            } else {
                holder.group2.setVisibility(View.GONE);
            }
            if (item.getEntries().size() > 2) {
                HolidayItem.HolidayEntry entry3 = item.getEntries().get(2);
                if (entry3 != null) {
                    holder.group3.setVisibility(View.VISIBLE);

                    Calendar c = Calendar.getInstance();
                    c.setTime(entry3.getDate());
                    holder.date3.setText(c.get(Calendar.DAY_OF_MONTH) + "\n" + (c.get(Calendar.MONTH) + 1) + "月" );

                    if (!StringUtils.isEmpty(entry3.getName())) {
                        holder.name3.setText(entry3.getName());
                        holder.name3.setVisibility(View.VISIBLE);
                    } else {
                        holder.name3.setVisibility(View.GONE);
                    }
                    holder.lunar3.setText(DateUtils.formatDayLabel(context, c));
                    holder.desc3.setText(entry3.getDesc());
                    holder.group3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(entry3.getIntent());
                        }
                    });
                } else {
                    holder.group3.setVisibility(View.GONE);
                }
            } else {
                holder.group3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps a clone so later changes to the caller's Calendar don't move the adapter's date; bound
     * cards change only when they are rebound, as nothing here notifies the RecyclerView.
     */
    public void setDate(Calendar calendar) {
        this.calendar = (Calendar) calendar.clone();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Chooses the card type by runtime class in the same order as onBindViewHolder, returning 0
     * for null and unrecognised events; onCreateViewHolder has a layout for every value returned
     * here.
     */
    @Override
    public int getItemViewType(int position) {
        CalendarEvent event = items.get(position);
        if (event != null) {
            if (event instanceof HolidayItem) {
                return 3;
            } else if (event instanceof AlmanacInfo) {
                return 1;
            }  else if (event instanceof XingZuoItem) {
                return 5;
            } else if (event instanceof ColoredEvent) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Callback for taps on a whole card, given the adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * An inner class, so it reads the outer iconIds and dialog; it shows the twelve signs in fixed
     * order, using the position as the index into every sign array.
     */
    class ConstellationGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private Context context;
        /**
         * Separate from the outer zodiacPrefs; the click handler writes the chosen index through
         * this one.
         */
        HoroscopeStore zodiacPrefs;

        public ConstellationGridAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);

            zodiacPrefs = new HoroscopeStore(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(2131427564, parent, false);
            // There is a single view type, so the tag holds 0 until onBindViewHolder replaces it
            // with the position.
            v.setTag(viewType);
            return new ConstellationGridAdapter.ConstellationViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ConstellationGridAdapter.ConstellationViewHolder viewHolder = (ConstellationGridAdapter.ConstellationViewHolder) holder;

            holder.itemView.setTag(position);
            // The position indexes signDates, signNames and iconIds alike, so each must list the
            // signs in the same order and hold at least twelve entries.
            viewHolder.titleView.setText(XingZuoActivity.signDates[position]);
            viewHolder.descView.setText(XingZuoActivity.signNames[position]);

            viewHolder.iconView.setBackgroundResource(iconIds[position]);

            // In the two-column grid, positions 10 and 11 form the last row, whose top line is
            // hidden.
            if (position == 10 || position == 11) {
                viewHolder.topLine.setVisibility(View.GONE);
            } else {
                viewHolder.topLine.setVisibility(View.VISIBLE);
            }

            // Hides the divider on odd positions, the right column: position 3 gives 4 % 2 == 0
            // and is hidden, while position 2 gives 3 % 2 == 1 and keeps it.
            if ((position + 1) % 2 == 0) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            return 12;
        }

        class ConstellationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView titleView;
            TextView descView;
            ImageView iconView;
            FrameLayout topLine;
            FrameLayout divider;

            public ConstellationViewHolder(View v) {
                super(v);
                int viewType = (Integer) v.getTag();
                titleView = v.findViewById(R.id.signDate);
                descView = v.findViewById(R.id.sign);
                iconView = v.findViewById(R.id.icon);
                topLine = v.findViewById(R.id.line1);
                divider = v.findViewById(R.id.line2);

                v.setOnClickListener(this);
            }

            @Override
            public void onClick(final View v) {
                // The tag holds the bound position; the sign is saved before any network check, so
                // the choice is kept even when the load below is skipped.
                final int position = (Integer) v.getTag();
                if (zodiacPrefs != null) {
                    zodiacPrefs.setSignIndex(position);
                }

                String xingzuo = XingZuoActivity.signKeys[position];
                // With no cached horoscope for this sign, a load runs only when online; offline, a
                // toast is shown and the method returns early, leaving the dialog open.
                if (ZodiacRepository.getCachedHoroscope(context, xingzuo, 1) == null) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        Toast.makeText(context, context.getResources().getString(2131624145), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Only a true result sends the update broadcast; onFailure does nothing.
                    ProgressLoadTask task = new ProgressLoadTask(context, true, new ProgressLoadTask.LoadCallback() {
                        @Override
                        public void onSuccess(Boolean result) {
                            if(result) {
                                context.sendBroadcast(new Intent("com.miredor.weather.xingzuo.data.update"));
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                    task.execute(xingzuo, 1, "");
                } else {
                    // With cached data, the update broadcast goes out at once and no load is
                    // started.
                    context.sendBroadcast(new Intent("com.miredor.weather.xingzuo.data.update"));
                }

                // This is reached only after a load was started or cached data was found.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        }
    }
}
