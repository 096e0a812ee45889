/*
 * Renders daily forecast rows in a RecyclerView from a WeatherData2 object. The constructor takes
 * its list of daily entries, getItemCount caps the rows at 17, and onBindViewHolder fills the
 * icons, texts, wind and air-quality label for each day. Each entry's date is compared with the
 * current day to pick a title: fixed strings for a difference of 0, -1 or 1, and a weekday name
 * otherwise. The same difference chooses the colours, a weather-based background for the current
 * day and a skinned past colour for earlier days. Each bind writes the position into the row tag,
 * which the click handler passes to the OnItemClickListener.
 */
package com.miredor.weather.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.entities.WeatherData;
import com.miredor.weather.entities.WeatherData2;
import com.miredor.weather.entities.DailyWeather;
import com.miredor.weather.entities.WeatherResourceMapper;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.TimeUtils;
import com.miredor.weather.utils.WeatherDisplayUtils;

import dates.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class ForecastAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Holds only the most recently inflated row, because each onCreateViewHolder call overwrites
	 * it.
	 */
	private View inflatedView;
	private LayoutInflater inflater;
	/**
	 * getItemCount reads the size from forecastData, not from this field. The two must therefore
	 * refer to the same list for the bound positions to stay in range.
	 */
	private List<DailyWeather> items = new ArrayList<>();
	private WeatherData2 forecastData;
	private Context context;
	private OnItemClickListener listener;
	
	private boolean highlightEnabled=false;
	
	/**
	 * 创建item项
	 *
	 */
	class ForecastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private TextView dayText,dateText, weatherText, tempText, aqiText, windText, windLevelText;
        private ImageView background,dayIcon,nightIcon;
		
		public ForecastViewHolder(View v) {
			super(v);
			
			// Requires an Integer tag, which onCreateViewHolder sets to the view type before
			// building the holder.
			int index=(Integer)v.getTag();
			
			background = v.findViewById(2131296783);
			dayText = v.findViewById(R.id.dayText);
			dateText = v.findViewById(2131296514);
			weatherText = v.findViewById(R.id.weatherText);
			dayIcon = v.findViewById(R.id.dayIcon);
            nightIcon = v.findViewById(R.id.nightIcon);
			tempText = v.findViewById(R.id.tempText);
			windText = v.findViewById(R.id.windText);
			windLevelText = v.findViewById(R.id.windLevelText);
			aqiText = v.findViewById(R.id.valueText);
			v.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			if (listener != null) {
				// The tag holds the position written by onBindViewHolder, so the listener receives
				// the adapter position of the clicked row.
				listener.onItemClick(v, (int) v.getTag());
			}
		}
	}
	
	/**
	 * 点击事件接口
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * 构造方法
	 *
	 */
	public ForecastAdapter2(Context context, WeatherData2 weatherData, int layout, int ad) {
		this.context=context;
		inflater = LayoutInflater.from(context);
		this.forecastData = weatherData;
		if (weatherData != null) {
			// May be null when the data has no forecast list; onBindViewHolder then returns before
			// filling any row.
			items = weatherData.getForecastConditions();
		}
	}
	
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * Sets the flag and calls notifyDataSetChanged, so every visible row is bound again.
     */
    public void setHighlightEnabled(int day){
    	
    	highlightEnabled=true;
    	
    	notifyDataSetChanged();
    }
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		inflatedView = inflater.inflate(2131427528, parent, false);
		inflatedView.setTag(viewType);
		RecyclerView.ViewHolder holder = new ForecastViewHolder(inflatedView);
		return holder;
	}

	/**
	 * 获得item项数
	 *
	 */
	@Override
	public int getItemCount() {
		if (forecastData == null || forecastData.getForecastConditions() == null) {
			return 0;
		}
		int size = forecastData.getForecastConditions().size();
		// Entries from index 17 onward are never bound; a 20-entry list shows 17 rows.
		if(size>17){
			size=17;
		}
		return size;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
		ForecastViewHolder viewHolder=(ForecastViewHolder)holder;
		int index=position;
        // Written before the null checks, so even a row that returns early carries its position
        // for the click handler.
        viewHolder.itemView.setTag(index);
		if (items == null) {
			return;
		}
		DailyWeather data = items.get(index);
		if (data == null) {
			return;
		}
		// Missing icon codes fall back to "0" for day and "30" for night before Integer.valueOf; a
		// non-numeric code still throws NumberFormatException.
		String codeDay = data.getImageDay();
        if(StringUtils.isEmptyOrNull(codeDay)) {
            codeDay = "0";
        }
		String codeNight = data.getImageNight();
        if(StringUtils.isEmptyOrNull(codeNight)) {
            codeNight = "30";
        }
		String sunrise = data.getSunrise();
		String sunset = data.getSunset();
		TimeUtils.isWithinTimeRange(sunrise, sunset);

		viewHolder.weatherText.setText(data.getConditionDay());
		
		viewHolder.dayIcon.setBackgroundResource(WeatherResourceMapper.getWeatherIconRes(Integer.valueOf(codeDay)));
        viewHolder.nightIcon.setBackgroundResource(WeatherResourceMapper.getWeatherIconRes(Integer.valueOf(codeNight)));
			viewHolder.tempText.setText(data.getConditionNight());
		
		viewHolder.windText.setText(data.getWindDirectionDay());
		viewHolder.windLevelText.setText(data.getWindPowerDay());
		
		// The value is parsed up to three times, and a non-numeric value throws. An empty or
		// negative value clears the label. A value of "0" gets a label here but is then hidden by
		// the visibility check below.
		if(!StringUtils.isEmptyOrNull(data.getValue()) && Integer.parseInt(data.getValue())>=0){
			String levelName = WeatherDisplayUtils.getAqiDescription(context, Integer.parseInt(data.getValue()));
			if(!StringUtils.isEmptyOrNull(levelName) && levelName.contains("污染")) {
				levelName = levelName.replace("污染", "");
			}
			viewHolder.aqiText.setText(levelName);
			viewHolder.aqiText.setBackgroundResource(WeatherDisplayUtils.getAqiIcon(Integer.parseInt(data.getValue())));
		}else{
			viewHolder.aqiText.setText("");
			viewHolder.aqiText.setBackgroundColor(0);
		}
		
		// Hides the label for an empty value or anything at or below zero, such as "0" or "-1";
		// "35" stays visible.
		if(StringUtils.isEmptyOrNull(data.getValue()) || Integer.parseInt(data.getValue())<=0){
		    viewHolder.aqiText.setVisibility(View.GONE);
		}else{
	        viewHolder.aqiText.setVisibility(View.VISIBLE);
	    }
		
		// Every row first gets the default skinned background and text colours. This resets a
		// recycled row that last showed the current or a past day, before the date branch below
		// overrides it.
		viewHolder.background.setBackground(SkinManager.getInstance().getDrawable2("item_bg_shape_corner",2131165557));

        viewHolder.dayText.setTextColor(SkinManager.getInstance().getColor2("main_color",2131034248));
        viewHolder.dateText.setTextColor(SkinManager.getInstance().getColor2("des_color",2131034193));
        viewHolder.weatherText.setTextColor(SkinManager.getInstance().getColor2("main_color",2131034248));
        viewHolder.tempText.setTextColor(SkinManager.getInstance().getColor2("main_color",2131034248));
        viewHolder.windText.setTextColor(SkinManager.getInstance().getColor2("des_color",2131034193));
        viewHolder.windLevelText.setTextColor(SkinManager.getInstance().getColor2("des_color",2131034193));
        
		String dateStr=data.getDate();
		if(!StringUtils.isEmptyOrNull(dateStr) && dateStr.contains("-")){
			String[] arr=dateStr.split("-");
			// With fewer than three dash-separated parts, neither label is updated, so the row
			// keeps its previous title and date.
			if(arr.length>2){
				// The parts are read as year, month and day, and the date text is month/day
				// exactly as written, keeping any leading zeros.
				viewHolder.dateText.setText(arr[1]+"/"+arr[2]);
				// Starts from the current instant, so only year, month and day are replaced and
				// the time of day is carried over.
				Calendar calendar=Calendar.getInstance();
				calendar.set(Calendar.YEAR, Integer.parseInt(arr[0]));
				// Calendar months are zero-based, hence the minus one.
				calendar.set(Calendar.MONTH, Integer.parseInt(arr[1])-1);
				calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arr[2]));
				Calendar current=Calendar.getInstance();
				// The branches below treat 0 as the current day, negative values as earlier days
				// and positive values as later days.
				int diff= DateUtils.daysBetween(current, calendar);
				String title="";
				if(diff == 0){
					title=context.getResources().getString(2131624194);
					
					// The current day's background comes from the current conditions' icon code; a
					// fixed resource is used when there is no current data or no icon.
					WeatherData data1 = forecastData.getCurrentConditions();
					if(data1!=null && !StringUtils.isEmptyOrNull(data1.getIcon())){
						viewHolder.background.setBackgroundResource(WeatherResourceMapper.getWeatherTextColorRes(Integer.valueOf(data1.getIcon())));
					}else {
                        viewHolder.background.setBackgroundResource(2131165561);
					}
					
					// One fixed colour for all six texts on the current day's row, overriding the
					// skin colours set above.
					viewHolder.dayText.setTextColor(context.getResources().getColor(2131034187));
					viewHolder.dateText.setTextColor(context.getResources().getColor(2131034187));
					viewHolder.weatherText.setTextColor(context.getResources().getColor(2131034187));
					viewHolder.tempText.setTextColor(context.getResources().getColor(2131034187));
					viewHolder.windText.setTextColor(context.getResources().getColor(2131034187));
					viewHolder.windLevelText.setTextColor(context.getResources().getColor(2131034187));
					
				}else if(diff<0){
					if(diff==-1){
						title=context.getResources().getString(2131624300);
					}else{
						title=WeatherTimeUtils.getWeekName(context, calendar.get(Calendar.DAY_OF_WEEK));
					}
					
					viewHolder.dayText.setTextColor(SkinManager.getInstance().getColor2("past_text_color",2131034276));
					viewHolder.dateText.setTextColor(SkinManager.getInstance().getColor2("past_text_color",2131034276));
					viewHolder.weatherText.setTextColor(SkinManager.getInstance().getColor2("past_text_color",2131034276));
					viewHolder.tempText.setTextColor(SkinManager.getInstance().getColor2("past_text_color",2131034276));
					viewHolder.windText.setTextColor(SkinManager.getInstance().getColor2("past_text_color",2131034276));
					viewHolder.windLevelText.setTextColor(SkinManager.getInstance().getColor2("past_text_color",2131034276));
					
				}else{
					// Later days keep the default skin colours set earlier, and only the title
					// differs.
					if(diff==1){
						title=context.getResources().getString(2131624195);
					}else{
						title=WeatherTimeUtils.getWeekName(context, calendar.get(Calendar.DAY_OF_WEEK));
					}
				}

				if(diff==0){
					boolean highlight = this.highlightEnabled;
                }
				viewHolder.dayText.setText(title);
			}
		}else{
			// Clears both labels when the date is empty or has no dash, so a recycled row does not
			// show a stale day.
			viewHolder.dateText.setText("");
			viewHolder.dayText.setText("");
		}
	}
}
