/*
 * Turns the stored city weather list into RecyclerView rows for a city management screen, and
 * handles reordering, default-city tagging and deletion of those rows. The constructor and refresh
 * both call loadCities, which reads the saved default id and rebuilds cities through
 * buildCityItem, one LocationInfo per WeatherInfo2. Drag gestures arrive through the
 * ItemTouchAdapter methods onItemMove and onDragFinished, but the new order is only written to
 * storage when saveOrder is called. Row taps go to the CityActionListener. The background image
 * opens a delete dialog through DeleteClickListener. The delete button stores the row's city as
 * the default weather city and broadcasts a sequence change. The package-private fields cities,
 * cityCount, deleting and context are shared with the delete and dialog listeners.
 */
package com.miredor.weather.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.LocationPrefs;
import app.prefs.WeatherPrefs;

import com.miredor.weather.R;
import com.miredor.weather.entities.CityOrderStore;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.DragStarter;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.LocationInfo;
import com.miredor.weather.entities.ResultListener;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.view.AlwaysMarqueeTextView;

import dates.DateUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * CityManageAdapter是RecyclerView用来展示具体城市列表的Adapter。
 *
 */
public class CityManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
		ItemTouchAdapter {

	/**
	 * 界面交互监听
	 *
	 */
	public interface CityActionListener {
		/**
		 * Receives the tapped row's city id, which is the LocationInfo name, together with its
		 * adapter position.
		 */
		void onItemClicked(String cityId, int viewPosition);

		/**
		 * The adapter calls this with true after a drag that moved rows has finished; the returned
		 * value is not read here.
		 */
		boolean onSequenceChanged(boolean start);

		/**
		 * Called from CityViewHolder.onSuccess with the position stored in the row's tag.
		 */
		boolean canStartDrag(int viewPostion);
	}

	/**
	 * Rows in display order: loadCities rebuilds it, moveItem reorders it, and onItemDismiss and
	 * ConfirmDeleteListener remove entries from it.
	 */
	List<LocationInfo> cities = new ArrayList<>();// 要显示的数据
	/**
	 * Number of cities found at the last load; ConfirmDeleteListener decrements it, while
	 * getItemCount uses cities.size() instead.
	 */
	int cityCount = 0;
	/**
	 * Set by every onItemMove call that is not refused, so that onDragFinished knows a rebind and
	 * a sequence callback are needed.
	 */
	private boolean dragging = false;// 拖拽状态
	private boolean editMode = false;// 是否是编辑模式，控制tag和删除按钮的显示
	Context context;
	private CityActionListener listener;
	/**
	 * Started from the drag handle's ACTION_DOWN in onBindViewHolder.
	 */
	private DragStarter touchHelper;// itemtouchhelper
	/**
	 * Source of defaultCityId in loadCities.
	 */
	private LocationPrefs appPrefs;
	/**
	 * Holds the default weather city id and whether that city is the located one; onBindViewHolder
	 * reads it and the delete button writes it.
	 */
	private WeatherPrefs locationPrefs;
	private String currentCity = "";// 当前城市

	/**
	 * True while a delete dialog is open: DeleteClickListener opens no second dialog, and both
	 * dialog buttons clear the flag.
	 */
	boolean deleting = false;// 判断当前删除是否需要执行
	/**
	 * When true, row 0 can neither be moved nor receive another row.
	 */
	boolean lockFirst = true;
	private String defaultCityId = "";// 本地存储的默认id用来判断当前的默认城市，及默认定位地址

	/**
	 * Loads the cities right away, so getItemCount is correct before the first layout pass.
	 */
	public CityManageAdapter(Context context, DragStarter touchHelper,
			boolean lockfirst) {
		this.context = context;
		this.touchHelper = touchHelper;
		lockFirst = lockfirst;
		// 储存城市数据
		loadCities(context, false);
	}

	/**
	 * 创建城市数据单元。
	 */
	private LocationInfo buildCityItem(Context context, int w, WeatherInfo2 wi) {
		// Field mapping: province holds the display name, city the current temperature text,
		// district the weather text or the loading string, summary today's low-to-high range, rank
		// the icon resource id (-1 when today's forecast is missing), name the city id, and
		// favorite the pending flag.
		LocationInfo ci = new LocationInfo();
		// For the pending (located) city, the name stored by CityWeatherManager takes priority
		// over the weather data's own name when it is not empty.
		if (wi.getPending()) {
			// 定位的时候同步一下name
			String currentCityName = CityWeatherManager.getCurrentCityName(context);
			if (!StringUtils.isEmpty(currentCityName)) {
				ci.setProvince(currentCityName);
			} else {
				ci.setProvince(wi.getCityName());
			}
		} else {
			ci.setProvince(wi.getCityName());
		}
		// Callers pass 0 here; saveOrder later replaces it with the row's 1-based position.
		ci.setTimestamp(w);
		// With no forecast yet, the row shows the loading text and its rank keeps its default.
		if (wi.getForecastConditions().size() == 0) {
			ci.setDistrict(context.getResources().getString(R.string.loading));
		} else {
			if(wi!=null) {
				boolean found=false;
				WeatherInfo currentConditionsData = wi.getCurrentConditionsData();
				if(currentConditionsData!=null){
					String icon = currentConditionsData.getIcon();
					if (!StringUtils.isEmpty(icon)) {
						// The icon text is parsed as an integer code; a non-numeric value throws
						// NumberFormatException.
						ci.setRank(WeatherIconMapper.getDayIconRes(Integer.valueOf(icon)));
					}
				}
				List<ForecastDay> forecastConditions =wi.getForecastConditions();
				for (int i = 0; i < forecastConditions.size(); i++) {
					ForecastDay forecastDay=forecastConditions.get(i);
					String dateTxt= forecastDay.getDate();
					// A year-month-day text split on '-' gives three parts, and the 1-based month
					// is lowered by one for Calendar; entries with fewer than three parts are
					// skipped.
					if(!StringUtils.isEmpty(dateTxt)&&dateTxt.contains("-")){
						String[] split = dateTxt.split("-");
						if(split.length>2){
							Calendar date =Calendar.getInstance();
							date.set(Calendar.YEAR,Integer.parseInt(split[0]));
							date.set(Calendar.MONTH,Integer.parseInt(split[1])-1);
							date.set(Calendar.DAY_OF_MONTH,Integer.parseInt(split[2]));
							// Only the entry that is zero days from today supplies the summary,
							// and the first such match ends the loop.
							if(DateUtils.daysBetween(date, Calendar.getInstance()) ==0) {
								ci.setSummary(forecastDay.getTempNight() + " ~ " + forecastDay.getTempDay()+context.getResources().getString(R.string.tempc));
								found=true;
								break;
							}
						}
					}

				}
				// Without a forecast for today, rank -1 makes onBindViewHolder show no icon.
				// Current conditions below may still replace the loading district.
				if (!found) {
					ci.setDistrict(context.getResources().getString(R.string.loading));
					ci.setRank(-1);
				}
				// Current conditions, when present, overwrite the district set above with the live
				// weather text.
				if(currentConditionsData!=null){
					ci.setCity(currentConditionsData.getTemperature()+context.getResources().getString(R.string.tempc));
					ci.setDistrict(currentConditionsData.getWeather());
					if(!StringUtils.isEmpty(currentConditionsData.getStatus())) {
						ci.setStatus(Integer.parseInt(currentConditionsData.getStatus()));
					}
				}
			}
		}
		// This id in name is what saveOrder, the row click and ConfirmDeleteListener use to
		// identify the city.
		ci.setName(wi.getCityId());
		// 设置默认城市
		ci.setFavorite(wi.getPending());
		return ci;
	}

	/**
	 * Rebuilds cities from CityWeatherManager; the list is cleared first, so a null or empty
	 * result leaves zero rows.
	 */
	private void loadCities(Context context, boolean fresh) {
		appPrefs = new LocationPrefs(context);
		locationPrefs = new WeatherPrefs(context);
		/*
		 * 从本地获取默认预报的城市id
		 */
		if (appPrefs != null) {
			defaultCityId = appPrefs.getCityId();
		}
		// 查出所有城市对应的天气
		List<WeatherInfo2> weatherInfolist = CityWeatherManager.listAllCities(context);
		if (weatherInfolist == null) {
			weatherInfolist = new ArrayList<WeatherInfo2>();
		}

		cityCount = weatherInfolist.size();
		cities.clear();
		if (weatherInfolist.size() > 0) {
			// 当前城市信息，
			if (locationPrefs != null && !StringUtils.isEmpty(locationPrefs.getDefaultWeather())) {
				// currentCity is only replaced when the stored default is not empty, so otherwise
				// the previous value stays.
				currentCity = locationPrefs.getDefaultWeather();
			}
			for (WeatherInfo2 weatherInfo : weatherInfolist) {

				LocationInfo city = buildCityItem(context, 0, weatherInfo);
				cities.add(city);
			}
		}

	}

	/**
	 * Removing and then inserting shifts the rows in between; for example, moving from 1 to 3 on
	 * [A,B,C,D] gives [A,C,D,B].
	 */
	private void moveItem(int from, int to) {
		if (from == to) {
			return;
		}
		final LocationInfo fromItem = cities.remove(from);
		cities.add(to, fromItem);
	}

	/**
	 * 为adapter注册交互监听器
	 */
	public void setListener(CityActionListener l) {
		listener = l;
	}

	/**
	 * 设置是否是编辑模式
	 */
	public void setEditMode(boolean e) {
		// Rebinds every row, because onBindViewHolder switches the icon, tag, background and drag
		// handle on editMode.
		editMode = e;
		notifyDataSetChanged();
	}

	/**
	 * 刷新整个列表。
	 *
	 */
	public void refresh(Context context) {
		// Rereads storage before notifying, so rows added or removed elsewhere appear.
		loadCities(context, false);
		notifyDataSetChanged();
	}

	/**
	 * 将城市序号保存到城市偏好设置中，这时排序真正落实到具体数据中。
	 *
	 */
	public void saveOrder() {
		// Clears all stored orders, then writes 1-based positions, so the third row gets 3; each
		// item's timestamp is set to the same number.
		CityOrderStore.clearOrders(context);
		for (int i = 0; i < getItemCount(); i++) {
			LocationInfo ci = cities.get(i);
			ci.setTimestamp(i + 1);
			CityOrderStore.saveOrderTime(context, ci.getName(), i + 1);
		}
	}

	// 数据更新
	@Override
	public void onItemDismiss(int position) {
		// Ends any drag state, since the swiped row leaves the list.
		dragging = false;
		cities.remove(position);
		notifyItemRemoved(position);
	}

	// 根据手势拖动修改数据
	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// Blocks any move that starts from or lands on row 0 while that row is locked.
		if (lockFirst && (fromPosition == 0 || toPosition == 0)) {
			// The move is refused; moves already made in this drag still count.
		} else {
			dragging = true;
			if (fromPosition != toPosition) {
				moveItem(fromPosition, toPosition);
				notifyItemMoved(fromPosition, toPosition);
			}
		}
		// Returns true whether or not the move was applied.
		return true;
	}

	// 拖动操作完成后
	@Override
	public void onDragFinished(int p) {
		// Acts only when a drag has moved rows and p is 0.
		if (dragging && p == 0) {
			dragging = false;
			try {
				// Rebinds all rows so that each row's position tag and its DeleteClickListener
				// position match the row's new index.
				notifyItemRangeChanged(0, cities.size());
			} catch (Exception e) {
			}
			// setListener must have been called before any drag finishes, because listener is used
			// here without a check.
			listener.onSequenceChanged(true);
		}

	}

	@Override
	public int getItemCount() {
		if (cities == null) {
			return 0;
		}
		final int count = cities.size();
		return count;
	}

	/**
	 * 数据与view绑定
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
		// The cast holds because onCreateViewHolder creates only CityViewHolder.
		final CityViewHolder cityHolder = (CityViewHolder) holder;
		final LocationInfo city = cities.get(position);
		// Read back by onSuccess to find this row's city.
		holder.itemView.setTag(position);
		// The check icon marks the favorite (located) city.
		if (city.getFavorite()) {
			cityHolder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			cityHolder.checkIcon.setVisibility(View.GONE);
		}
		if (locationPrefs == null) {
			locationPrefs = new WeatherPrefs(context);
		}
		// 默认城市的设置。默认定位的处理
		if (locationPrefs != null) {
			// Reread on every bind, so a default chosen with the delete button shows after
			// notifyDataSetChanged.
			currentCity = locationPrefs.getDefaultWeather();
		}
		// 选择默认城市，显示默认的那个城市；选择默认定位，显示默认定位
		if (StringUtils.isEmpty(currentCity)) {

			// No default weather city is set: if the stored default id is empty or "0", the first
			// row gets the highlight (white text, blue tag, transparent background); otherwise the
			// favorite row does. All other rows get the plain look.
			if (StringUtils.isEmpty(defaultCityId) || defaultCityId.equals("0")) {
				if (position == 0) {
					cityHolder.tagText.setTextColor(Color.parseColor("#ffffff"));
					cityHolder.tagText.setBackgroundResource(R.drawable.weatherbg_blue);
					cityHolder.itemBackground.setBackgroundColor(Color.TRANSPARENT);
				} else {
					cityHolder.tagText.setTextColor(Color.parseColor("#6a7efd"));
					cityHolder.tagText.setBackgroundResource(R.drawable.weatherbg_whitish);
					cityHolder.itemBackground.setBackgroundResource(R.drawable.item_bg_div_day);
				}
			} else {
				if (city.getFavorite()) {
					cityHolder.tagText.setTextColor(Color.parseColor("#ffffff"));
					cityHolder.tagText.setBackgroundResource(R.drawable.weatherbg_blue);
					cityHolder.itemBackground.setBackgroundColor(Color.TRANSPARENT);
					// 在第一个的情况下其实没有分割线
				} else {
					cityHolder.tagText.setTextColor(Color.parseColor("#6a7efd"));
					cityHolder.tagText.setBackgroundResource(R.drawable.weatherbg_whitish);
					cityHolder.itemBackground.setBackgroundResource(R.drawable.item_bg_div_day);
				}
			}
		} else {
			// When the default is the located city, the favorite row gets the highlight.
			if (locationPrefs.isDefaultWeatherLocat()) {
				if (city.getFavorite()) {
					cityHolder.tagText.setTextColor(Color.parseColor("#ffffff"));
					cityHolder.tagText.setBackgroundResource(R.drawable.weatherbg_blue);
					cityHolder.itemBackground.setBackgroundColor(Color.TRANSPARENT);
					// 在第一个的情况下其实没有分割线
				} else {
					cityHolder.tagText.setTextColor(Color.parseColor("#6a7efd"));
					cityHolder.tagText.setBackgroundResource(R.drawable.weatherbg_whitish);
					cityHolder.itemBackground.setBackgroundResource(R.drawable.item_bg_div_day);
				}
			} else {
				// Otherwise the row whose id equals the stored default is highlighted, except that
				// a matching favorite row gets the plain look instead.
				if (currentCity.equals(city.getName())) {
					if (city.getFavorite()) {
						cityHolder.tagText.setTextColor(Color.parseColor("#6a7efd"));
						cityHolder.tagText.setBackgroundResource(R.drawable.weatherbg_whitish);
						cityHolder.itemBackground.setBackgroundResource(R.drawable.item_bg_div_day);
					} else {
						cityHolder.tagText.setTextColor(Color.parseColor("#ffffff"));
						cityHolder.tagText.setBackgroundResource(R.drawable.weatherbg_blue);
						cityHolder.itemBackground.setBackgroundColor(Color.TRANSPARENT);
					}
				} else {
						cityHolder.tagText.setTextColor(Color.parseColor("#6a7efd"));
						cityHolder.tagText.setBackgroundResource(R.drawable.weatherbg_whitish);
						cityHolder.itemBackground.setBackgroundResource(R.drawable.item_bg_div_day);
				}
			}
		}
		// The favorite row never shows the divider background, whichever branch ran above.
		if (city.getFavorite()) {
			cityHolder.itemBackground.setBackgroundColor(Color.TRANSPARENT);
		}
		// 控制tag和dragicon的显示与否，是否在编辑模式。
		if (editMode) {
			// Edit mode shows the tag, the background and the drag handle, and hides the weather
			// icon.
			cityHolder.iconImage.setVisibility(View.GONE);
			cityHolder.itemBackground.setVisibility(View.VISIBLE);
			cityHolder.tagText.setVisibility(View.VISIBLE);
			cityHolder.dragHandle.setVisibility(View.VISIBLE);
		} else {
			cityHolder.iconImage.setVisibility(View.VISIBLE);
			cityHolder.itemBackground.setVisibility(View.GONE);
			cityHolder.tagText.setVisibility(View.GONE);
			cityHolder.dragHandle.setVisibility(View.GONE);
		}
		// A new listener is made on every bind with this position, so its position is only updated
		// when the row is rebound.
		cityHolder.itemBackground.setOnClickListener(new DeleteClickListener(this, city, position));

		cityHolder.dragHandle.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = MotionEventCompat.getActionMasked(event);
				// 按下的时候开始拖动
				if (action == MotionEvent.ACTION_DOWN) {
					touchHelper.startDrag(holder);
				}
				// Returning false leaves the touch unconsumed, so the view's other handling still
				// runs.
				return false;
			}

		});
		cityHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records this row's city as the default weather city, and whether it is the
				// favorite, then rebinds all rows so the highlight moves. It then sends the
				// sequence action only to this app's package.
				if (locationPrefs == null) {
					locationPrefs = new WeatherPrefs(context);
				}
				if (locationPrefs != null) {
					locationPrefs.setDefaultWeather("" + city.getName());
					locationPrefs.setDefaultWeatherLocat(city.getFavorite());
				}
				notifyDataSetChanged();
				Intent mIntent = new Intent("com.miredor.weather.action.delete.sequence");
				mIntent.setPackage(context.getPackageName());
				context.sendBroadcast(mIntent);
			}
		});
		// 处理ui上数据的绑定
		cityHolder.nameText.setText(city.getProvince());
		// An empty district shows the loading text.
		if (StringUtils.isEmpty(city.getDistrict())) {
			cityHolder.summaryText.setText(context.getResources().getString(R.string.loading));
		} else {
			cityHolder.summaryText.setText(city.getDistrict());
		}
		cityHolder.tempText.setText(city.getCity());
		// A negative rank clears the image; any other rank is decoded as a drawable resource id.
		if (city.getRank() >= 0) {
			SoftReference<Bitmap> sf = new SoftReference<Bitmap>(BitmapFactory.decodeResource(
					context.getApplicationContext().getResources(), city.getRank()));
			cityHolder.iconImage.setImageBitmap(sf.get());
		} else {
			cityHolder.iconImage.setImageDrawable(null);
		}

	}

	/**
	 * 创建View，时机在onBindViewHolder之前。
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates with the parent for layout params but does not attach, as RecyclerView attaches
		// the view itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.city_item, parent, false);
		return new CityViewHolder(v);
	}

	/**
	 * Row views; the holder also handles clicks on the whole row and, as a ResultListener, dims
	 * the row in onSuccess and restores it in onFailure.
	 */
	class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ResultListener {
		AlwaysMarqueeTextView nameText;
		AlwaysMarqueeTextView summaryText;
		public TextView tempText;
		public ImageView iconImage;
		public ImageView checkIcon;
		public ImageView itemBackground;
		public ImageView dragHandle;
		public TextView tagText;
		public RelativeLayout deleteButton;

		public CityViewHolder(View itemView) {
			super(itemView);

			RelativeLayout li = itemView.findViewById(R.id.li_hol);
			nameText = itemView.findViewById(R.id.name);
			summaryText = itemView.findViewById(R.id.summary);
			tempText = itemView.findViewById(R.id.tempText);
			iconImage = itemView.findViewById(R.id.icon);
			checkIcon = itemView.findViewById(R.id.check_icon);
			itemBackground = itemView.findViewById(R.id.item_background);
			dragHandle = itemView.findViewById(R.id.drag_handle);
			tagText = itemView.findViewById(R.id.state);
			deleteButton = itemView.findViewById(R.id.deleteButton);

			// Registers clicks and long presses for the whole row.
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}

		@Override
		public void onSuccess() {
			// Alpha 0.6 marks the row while it is dragged; onFailure sets it back to 1.0.
			if (Build.VERSION.SDK_INT >= 11) // drag feedback
				itemView.setAlpha(0.6f);
			if (listener != null) {
				// Uses the position that onBindViewHolder stored in the tag, not
				// getAdapterPosition.
				listener.canStartDrag((Integer) itemView.getTag());
			}
		}

		@Override
		public void onFailure() {
			if (Build.VERSION.SDK_INT >= 11) // drag feedback
				itemView.setAlpha(1.0f);
		}

		// Handles the row being being clicked
		@Override
		public void onClick(View view) {
			int position = getAdapterPosition();
			// The checks skip a position that is unknown or no longer fits after a removal.
			if (listener != null && position != RecyclerView.NO_POSITION && cities.size() > position) {
				LocationInfo city = cities.get(position);
				listener.onItemClicked(city.getName(), position);
			}
		}

		@Override
		public boolean onLongClick(View view) {
			// Returns false, so the long press is not consumed here.
			return false;
		}

	}
}
