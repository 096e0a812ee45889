/*
 * Shows the stored weather cities as rows in a RecyclerView that can be reordered and edited, and
 * keeps the order, the default city and deletions in step with preferences and the repository.
 * loadItems reads every city from WeatherRepository, and buildItem turns each one into a
 * NoticeItem. That item holds the city id, display name, current temperature, condition text, icon
 * resource and today's temperature range. Binding styles each row from the stored default city
 * and, in edit mode, shows a delete control, a default-city selector and a drag handle. Drag moves
 * go through onItemMove and are persisted only when saveOrder is called; a confirmed delete
 * updates the repository and broadcasts a refresh action.
 */
package com.miredor.weather.adapter;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import dates.DateUtils;
import app.prefs.LocationPrefs;
import app.prefs.WeatherPrefs;
import touch.MotionEventUtils;

import com.miredor.weather.R;
import com.miredor.weather.calendar.view.CalendarDialog;
import com.miredor.weather.entities.LoadListener;
import com.miredor.weather.entities.NoticeItem;
import com.miredor.weather.entities.OnStartDragListener;
import com.miredor.weather.entities.OrderPreferences;
import com.miredor.weather.entities.WeatherData;
import com.miredor.weather.entities.WeatherData2;
import com.miredor.weather.entities.WeatherDay;
import com.miredor.weather.entities.WeatherRepository;
import com.miredor.weather.entities.WeatherResourceMapper;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.view.AlwaysMarqueeTextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {
    
    Context context;
    /**
     * Rows in display order; moves and removals change this list directly, and saveOrder writes
     * its order out.
     */
    List<NoticeItem> items = new ArrayList<NoticeItem>();
    /**
     * Number of cities read at load time, lowered by one on each confirmed delete.
     */
    int itemCount = 0;
    
    /**
     * Host that is told to start a drag when a row's handle is pressed.
     */
    private OnStartDragListener hostCallback;
    /**
     * Set once a move is accepted during a drag; cleared by onItemSelected at position 0 or by
     * onItemDismiss.
     */
    private boolean dragging = false;
    
    private LocationActionListener actionListener;
    private boolean editMode = false;
    /**
     * Supplies the configured city id that is read into defaultCityName at load.
     */
    private LocationPrefs settingsPrefs;
    /**
     * Stores the chosen default city id and whether that city is the flagged one; it is re-read on
     * every bind.
     */
    private WeatherPrefs locationPrefs;
    /**
     * Default city id from locationPrefs. Empty means none is stored, and binding then falls back
     * to defaultCityName or the flagged row.
     */
    private String currentCityName = "";
    
    /**
     * Blocks a second delete dialog until the first one is answered; both dialog buttons clear it.
     */
    boolean deleting = false;
    /**
     * When true, no row can be moved out of position 0 or dropped onto it.
     */
    boolean lockFirstItem = true;
    
    /**
     * City id from settingsPrefs; if it is empty or "0" and no default is stored, row 0 gets the
     * default-city look.
     */
    private String defaultCityName = "";
    
    public LocationListAdapter(final Context context, OnStartDragListener hostCallback, boolean lock) {
        this.context = context;
        this.hostCallback = hostCallback;
        this.lockFirstItem = lock;
        // Builds the rows immediately, so the repository and preferences must be readable at
        // construction.
        loadItems(context, false);
    }
    
    /**
     * Converts one repository city into a row model. Fields are reused for other data: subtitle is
     * the display name, icon is the condition text, level is the drawable id, tag is today's
     * range, summary is the current temperature, and title is the city id.
     */
    private NoticeItem buildItem(final Context context, int index, WeatherData2 data) {
        NoticeItem item = new NoticeItem();
        // A flagged city shows the repository's location name when one is stored, and its city
        // name otherwise.
        if (data.getFlag()) {
            WeatherRepository repository = WeatherRepository.getInstance(context);
            String city = repository.getLocationName();
            if (!StringUtils.isEmptyOrNull(city)) {
                item.setSubtitle(city);
            } else {
                item.setSubtitle(data.getCityName());
            }
        } else {
            item.setSubtitle(data.getCityName());
        }
        // The load index serves as the row's order number until saveOrder renumbers from 1.
        item.setTime(index);
        // With no forecast days, the row gets the unknown text and skips current conditions and
        // today's range entirely.
        if (data.getForecastConditions().size() == 0) {
            item.setIcon(context.getResources().getString(R.string.publish_temp_time_unknown));
        } else if (data != null) {
            List<WeatherDay> fc = data.getForecastConditions();
            WeatherData weatherNow = data.getCurrentConditions();
            if (weatherNow != null) {
                if (!StringUtils.isEmptyOrNull(weatherNow.getIcon())) {
                    // The icon code is a numeric string that is parsed and mapped to a drawable
                    // resource id; a non-numeric code throws NumberFormatException out of
                    // buildItem.
                    item.setLevel(WeatherResourceMapper.getWeatherIconRes(Integer.valueOf(weatherNow.getIcon())));
                }
            }
            boolean fcFlag = false;
            for (int i = 0; i < fc.size(); i++) {
                WeatherDay day = fc.get(i);
                String date = day.getDate();
                if (!StringUtils.isEmptyOrNull(date) && date.contains("-")) {
                    String[] temp = date.split("-");
                    if (temp.length > 2) {
                        // Builds the forecast date on top of the current time of day. The string
                        // month is 1-based and Calendar months are 0-based, so a month part "2"
                        // becomes index 1.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, Integer.parseInt(temp[0]));
                        cal.set(Calendar.MONTH, Integer.parseInt(temp[1]) - 1);
                        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(temp[2]));
                        Calendar now = Calendar.getInstance();
                        // Only a day zero days away from now counts, and the loop stops at the
                        // first match.
                        int afterDay = DateUtils.daysBetween(cal, now);
                        if (afterDay == 0) {
                            // With night 12 and day 20, the tag reads "12 ~ 20" followed by the
                            // unit string.
                            StringBuilder format = new StringBuilder();
                            format.append(day.getTempNight());
                            format.append(" ~ ");
                            format.append(day.getTempDay());
                            format.append(context.getString(R.string.temp_units));
                            item.setTag(format.toString());
                            fcFlag = true;
                            break;
                        }
                    }
                }
            }
            // No forecast day matched today, so the condition becomes unknown and the level
            // becomes -1, which makes binding clear the icon.
            if (!fcFlag) {
                item.setIcon(context.getResources().getString(R.string.publish_temp_time_unknown));
                item.setLevel(-1);
            }
            // Current conditions overwrite the condition text set above, so the unknown text
            // survives only when they are absent; level stays -1 either way.
            if (weatherNow != null) {
                String summary = weatherNow.getTemp() + context.getResources().getString(R.string.temp_units);
                item.setSummary(summary);
                item.setIcon(weatherNow.getWeather());
                if (!StringUtils.isEmptyOrNull(weatherNow.getValue())) {
                    // An empty value leaves the count unset, and a non-numeric value throws.
                    item.setCount(Integer.parseInt(weatherNow.getValue()));
                }
            }
        }
        // Deletion, default selection, saved order and click callbacks all key on this city id;
        // the repository flag becomes the enabled state.
        item.setTitle(data.getCityId());
        item.setEnabled(data.getFlag());
        return item;
    }
    
    /** 加载天气城市列表 */
    private void loadItems(final Context context, boolean defaultFirst) {
        // Recreates both preference wrappers and clears the rows before filling them, so a later
        // call rebuilds the list rather than appending to it.
        settingsPrefs = new LocationPrefs(context);
        locationPrefs = new WeatherPrefs(context);
        if (settingsPrefs != null) {
            defaultCityName = settingsPrefs.getCityId();
        }
        WeatherRepository repository = WeatherRepository.getInstance(context);
        List<WeatherData2> list = repository.getAllCities();
        // A null result counts as no cities and leaves the list empty.
        if (list == null) {
            list = new ArrayList<WeatherData2>();
        }
        itemCount = list.size();
        int index = 0;
        items.clear();
        if (list.size() > 0) {
            // currentCityName is replaced only when a non-empty default is stored; otherwise it
            // keeps its previous value.
            if (locationPrefs != null && !StringUtils.isEmptyOrNull(locationPrefs.getDefaultWeather())) {
                currentCityName = locationPrefs.getDefaultWeather();
            }
            // Order numbers run 0, 1, 2 in repository order.
            for (WeatherData2 data : list) {
                NoticeItem item = buildItem(context, index++, data);
                items.add(item);
            }
        }
    }
    
    /**
     * Removes and then reinserts, so rows between the two positions shift by one; moving row 1 to
     * 3 in A,B,C,D gives A,C,D,B.
     */
    private void moveItem(int from, int to) {
        if (from == to) {
            return;
        }
        // 从集合中将要拖动的标签删除
        NoticeItem item = items.remove(from);
        items.add(to, item);
    }
    
    /** 动态添加一条天气城市, 非初始化加载 */
    public void addItem(final Context context, WeatherData2 data) {
        // The new row's order number is the current row count, and all rows are rebound.
        NoticeItem item = buildItem(context, items.size(), data);
        items.add(item);
        notifyDataSetChanged();
    }
    
    public void setActionListener(LocationActionListener listener) {
        this.actionListener = listener;
    }
    
    /** 控制视图编辑模式 */
    public void setEditMode(boolean edit) {
        this.editMode = edit;
        notifyDataSetChanged();
    }
    
    /** 保存用户“拖动”导致的已排好的Order顺序，序号从1开始 */
    public void saveOrder() {
        // Stored orders are cleared before rewriting. Each row then gets its 1-based position both
        // on the item and in OrderPreferences; for example, the third row is saved as 3 under its
        // city id.
        OrderPreferences.clearOrders(context);
        for (int i = 0; i < getItemCount(); i++) {
            NoticeItem item = items.get(i);
            item.setTime(i + 1);
            OrderPreferences.updateOrder(context, item.getTitle(), i + 1);
        }
    }
    
    @Override
    public void onItemDismiss(int position) {
        // Drops the row from the list only; unlike the confirmed delete in binding, it does not
        // touch the repository or preferences.
        dragging = false;
        items.remove(position);
        notifyItemRemoved(position);
    }
    
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (lockFirstItem && (fromPosition == 0 || toPosition == 0)) {
            // The move is refused; moves already made in this drag still count.
        } else {
            // Records that this drag changed the order so onItemSelected can report it.
            dragging = true;
            if (fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
                // The list is changed before the view is notified, so both agree on positions.
                notifyItemMoved(fromPosition, toPosition);
            }
        }
        // Returns true in both branches, so every move is reported as handled.
        return true;
    }
    
    /**
     * 拖动选中项触发回调
     * 
     * @param fromPosition
     */
    @Override
    public void onItemSelected(int fromPosition) {
        // A change is reported only when a drag moved something and this callback arrives with
        // position 0; any other position leaves dragging set.
        if (dragging && fromPosition == 0) {
            dragging = false;
            // 刷新全部项目，矫正索引
            try {
                // Any exception from the range refresh is swallowed so the order-change callback
                // still runs.
                notifyItemRangeChanged(0, items.size());
            } catch (Exception e) {
            }
            // actionListener must be set before a drag ends here, because it is called without a
            // null check.
            actionListener.onOrderChanged(true);
        }
    }
    
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder _holder, @SuppressLint("RecyclerView") final int position) {
        // Styles one row. The default-city look (label on a filled circle, transparent selector)
        // goes to one kind of row. With no stored default, that is row 0 when the configured id is
        // empty or "0", and the flagged row otherwise. With a stored default that is the flagged
        // city, it is the flagged row. Otherwise it is the unflagged row whose title equals the
        // stored id.
        LocationViewHolder holder = (LocationViewHolder) _holder;
        final NoticeItem item = items.get(position);
        // The bound position is stored as the tag so onCancel can report which row it came from.
        _holder.itemView.setTag(Integer.valueOf(position));
        if (item.getEnabled()) {
            holder.locateIcon.setVisibility(View.VISIBLE);
        } else {
            holder.locateIcon.setVisibility(View.GONE);
        }
        if (locationPrefs == null) locationPrefs = new WeatherPrefs(context);
        if (locationPrefs != null) {
            // Re-read on each bind so that a default chosen through deleteButton shows up after
            // notifyDataSetChanged.
            currentCityName = locationPrefs.getDefaultWeather();
        }
        if (StringUtils.isEmptyOrNull(currentCityName)) {
            if (StringUtils.isEmptyOrNull(defaultCityName) || defaultCityName.equals("0")) {
                // 设置默认地点为第一个地点
                if (/* 第一个城市，默认 */position == 0) {
                    // 选中样式
                    holder.selectedLabel.setTextColor(Color.parseColor("#ffffff"));
                    holder.selectedLabel.setBackgroundResource(R.drawable.circle_select_bg);
                    holder.selectButton.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // 未选中样式
                    holder.selectedLabel.setTextColor(Color.parseColor("#6a7efd"));
                    holder.selectedLabel.setBackgroundResource(R.drawable.circle_select);
                    holder.selectButton.setBackgroundResource(R.drawable.ic_point_delete);
                }
            } else {
                if (item.getEnabled()) {
                    // 选中样式
                    holder.selectedLabel.setTextColor(Color.parseColor("#ffffff"));
                    holder.selectedLabel.setBackgroundResource(R.drawable.circle_select_bg);
                    holder.selectButton.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // 未选中样式
                    holder.selectedLabel.setTextColor(Color.parseColor("#6a7efd"));
                    holder.selectedLabel.setBackgroundResource(R.drawable.circle_select);
                    holder.selectButton.setBackgroundResource(R.drawable.ic_point_delete);
                }
            }
            
        } else {
            if (/* 当前为定位地点 */locationPrefs.isDefaultWeatherLocat()) {
                
                if (item.getEnabled()) {
                    // 选中样式
                    holder.selectedLabel.setTextColor(Color.parseColor("#ffffff"));
                    holder.selectedLabel.setBackgroundResource(R.drawable.circle_select_bg);
                    holder.selectButton.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // 未选中样式
                    holder.selectedLabel.setTextColor(Color.parseColor("#6a7efd"));
                    holder.selectedLabel.setBackgroundResource(R.drawable.circle_select);
                    holder.selectButton.setBackgroundResource(R.drawable.ic_point_delete);
                }
            } else {
                if (currentCityName.equals(item.getTitle()) && !item.getEnabled()) {
                    // 选中样式
                    holder.selectedLabel.setTextColor(Color.parseColor("#ffffff"));
                    holder.selectedLabel.setBackgroundResource(R.drawable.circle_select_bg);
                    holder.selectButton.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // 未选中样式
                    holder.selectedLabel.setTextColor(Color.parseColor("#6a7efd"));
                    holder.selectedLabel.setBackgroundResource(R.drawable.circle_select);
                    holder.selectButton.setBackgroundResource(R.drawable.ic_point_delete);
                }
            }
        }
        // A flagged row never shows the selector background, whatever branch styled it above.
        if (item.getEnabled()) {
            holder.selectButton.setBackgroundColor(Color.TRANSPARENT);
        }
        
        // 编辑模式下显示编辑功能
        if (editMode) {
            // In edit mode the weather icon gives way to the selector, label and drag handle;
            // outside it only the icon shows.
            holder.iconView.setVisibility(View.GONE);
            holder.selectButton.setVisibility(View.VISIBLE);
            holder.selectedLabel.setVisibility(View.VISIBLE);
            holder.dragHandle.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.selectButton.setVisibility(View.GONE);
            holder.selectedLabel.setVisibility(View.GONE);
            holder.dragHandle.setVisibility(View.GONE);
        }
        
        // selectButton starts deletion of this row behind a confirmation dialog; deleting stays
        // true until either dialog button is pressed.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(final View v) {
                /* 保证至少有一个地点 */
                if (items != null && items.size() == 1) {
                    Toast.makeText(context, context.getResources().getString(R.string.alert_only_one), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (deleting == true) {
                    return;
                }
                deleting = true;
                final CalendarDialog.AlertDialogBuilder builder = new CalendarDialog.AlertDialogBuilder(context);
                builder.setTitle("");
                builder.setMessage("确定要删除“" + item.getSubtitle() + "”天气信息吗？");
                builder.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        deleting = false;
                        WeatherRepository repository = WeatherRepository.getInstance(context);
                        // Removal is keyed by city id plus the flag; for the flagged city the
                        // whole "location" preference file is cleared as well.
                        repository.removeCity(item.getTitle(), item.getEnabled());
                        if (item.getEnabled()) {
                            SharedPreferences preferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
                            // 清除定位缓存
                            preferences.edit().clear().apply();
                        }
                        if (items != null) {
                            int size = items.size();
                            // Uses the position captured at bind time, and skips the removal when
                            // the list no longer reaches that index.
                            if (size > position) {
                                items.remove(position);
                                itemCount--;
                                notifyDataSetChanged();
                            }
                        }
                        // The refresh action is sent twice: first implicitly, then addressed by
                        // class name to the widget receiver, reusing the same Intent.
                        Intent intent = new Intent("com.miredor.weather.action.delete.sequence");
                        context.sendBroadcast(intent);
                        intent.setComponent(new ComponentName(context, "com.miredor.weather.receiver.WidgetReceiver"));
                        context.sendBroadcast(intent);
                    }
                });
                builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleting = false;
                    }
                });
                builder.create().show();
            }
        });
        
        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing the handle starts a drag through the host at once; returning false
                // leaves the touch for other handlers.
                if (MotionEventUtils.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    hostCallback.onStartDrag(holder);
                }
                return false;
            }
        });
        
        // Tapping deleteButton makes this row the default city. It stores the title and whether
        // the row is flagged, rebinds all rows, and broadcasts the refresh action limited to this
        // package.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (locationPrefs == null) locationPrefs = new WeatherPrefs(context);
                if (locationPrefs != null) {
                    locationPrefs.setDefaultWeather("" + item.getTitle());
                    locationPrefs.setDefaultWeatherLocat(item.getEnabled());
                }
                // 改变默认城市的显示样式
                notifyDataSetChanged();
                
                Intent updateIntent = new Intent("com.miredor.weather.action.delete.sequence");
                updateIntent.setPackage(context.getPackageName());
                context.sendBroadcast(updateIntent);
            }
        });
        
        holder.titleView.setText(item.getSubtitle());
        // The condition text lives in the item's icon field; an empty one shows the unknown text.
        if (StringUtils.isEmptyOrNull(item.getIcon())) {
            holder.subtitleView.setText(context.getResources().getString(R.string.publish_temp_time_unknown));
        } else {
            holder.subtitleView.setText(item.getIcon());
        }
        holder.tempText.setText(item.getSummary());
        // level is a drawable id from buildItem, or -1 to clear the image. The soft reference is
        // read back while the local still holds the bitmap, so it returns the decoded bitmap.
        if (item.getLevel() >= 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), item.getLevel());
            SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bitmap);
            holder.iconView.setImageBitmap(reference.get());
        } else {
            holder.iconView.setImageDrawable(null);
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false);
        return new LocationViewHolder(view);
    }
    
    /**
     * Row holder. Whole-row taps go to onClick, and the LoadListener callbacks set the row's
     * alpha, with onCancel also reporting the row's tagged position.
     */
    class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, LoadListener {
        
        public RelativeLayout deleteButton;
        
        AlwaysMarqueeTextView titleView;
        public ImageView selectButton;
        public TextView selectedLabel;
        
        AlwaysMarqueeTextView subtitleView;
        public TextView tempText;
        public ImageView iconView;
        public ImageView dragHandle;
        public ImageView locateIcon;
        
        public LocationViewHolder(View view) {
            super(view);
            RelativeLayout alarmItem = view.findViewById(R.id.item_alarm_layout);
            titleView = view.findViewById(R.id.tv_title);
            subtitleView = view.findViewById(R.id.tv_date);
            tempText = view.findViewById(R.id.tv_temp);
            iconView = view.findViewById(R.id.iv_weather_icon);
            locateIcon = view.findViewById(R.id.iv_locate);
            selectButton = view.findViewById(R.id.ib_select);
            dragHandle = view.findViewById(R.id.iv_reorder_handle);
            selectedLabel = view.findViewById(R.id.iv_selected_label);
            deleteButton = view.findViewById(R.id.rl_delete_layout);
            // The row itself is the click target; the inner controls get their own listeners in
            // onBindViewHolder.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }
        
        @Override
        public void onLoad() {
            // Restores full opacity on API 11 and later.
            if (Build.VERSION.SDK_INT >= 11) itemView.setAlpha(1.0f);
        }
    
        @Override
        public void onCancel() {
            // Dims the row to 60% opacity and reports the position tagged at bind time.
            if (Build.VERSION.SDK_INT >= 11) itemView.setAlpha(0.6f);
            if (actionListener != null) {
                actionListener.onDragStart((int) itemView.getTag());
            }
        }
        
        @Override
        public void onClick(final View v) {
            // Takes the holder's current adapter position rather than the bound one, so a moved
            // row reports its new index.
            int position = getAdapterPosition();
            // Ignores clicks whose position is unknown or past the end of the list.
            if (actionListener != null && position != RecyclerView.NO_POSITION && items.size() > position) {
                NoticeItem item = items.get(position);
                actionListener.onItemClick(item.getTitle(), position);
            }
        }
        
        @Override
        public boolean onLongClick(View v) {
            // Returns false so long clicks are not consumed.
            return false;
        }
    }
    
    /**
     * Host callbacks: onDragStart comes from onCancel, onOrderChanged comes after a drag ends at
     * position 0, and onItemClick gets a tapped row's city id and position.
     */
    public interface LocationActionListener {
        boolean onDragStart(int position);
        
        boolean onOrderChanged(boolean changed);
        
        void onItemClick(String cityId, int position);
    }
}
