/*
 * Shows one icon per ForecastDay and picks one of two drawables by whether the day or night
 * condition text contains "雨" or "雪". The list is kept by reference, and the constructor replaces
 * a null list with an empty one so binding can index it directly.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HourlyWeatherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private LayoutInflater inflater;
	List<ForecastDay> forecasts;

	public HourlyWeatherAdapter(Context context, List<ForecastDay> forecasts) {
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		this.forecasts = forecasts;
		if (this.forecasts == null) {
			this.forecasts = new ArrayList<ForecastDay>();
		}
	}

	@Override
	public int getItemCount() {
		if (forecasts == null) {
			return 0;
		}
		return forecasts.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
		// The cast holds because onCreateViewHolder only creates IconViewHolder instances.
		IconViewHolder holder = (IconViewHolder) holder1;
		holder1.itemView.setTag(position);
		ForecastDay item = forecasts.get(position);
		if (item != null) {
			// The day condition is checked first, and the night one matters only when the day text
			// has neither character. A day without them and a night with "雪" still gets the rain
			// drawable.
			String dayWeather = item.getConditionDay();
			String nightWeather = item.getConditionNight();
			// rain or snow by day or night shows the rain icon
			if (!StringUtils.isEmpty(dayWeather) && (dayWeather.contains("雨")
					|| dayWeather.contains("雪"))) {
				holder.iconView.setBackgroundResource(2131165787);
			} else if (!StringUtils.isEmpty(nightWeather) && (nightWeather.contains("雨")
					|| nightWeather.contains("雪"))) {
				holder.iconView.setBackgroundResource(2131165787);
			} else {
				// Each non-null item sets a background, so a recycled view does not keep the
				// previous icon.
				holder.iconView.setBackgroundResource(2131165786);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType1) {
		// The row is inflated against the parent for its layout params but not attached, because
		// RecyclerView attaches it.
		View v = inflater.inflate(2131427485, parent, false);
		v.setTag(viewType1);
		return new IconViewHolder(v);
	}

	class IconViewHolder extends RecyclerView.ViewHolder {
		ImageView iconView;

		public IconViewHolder(View view) {
			super(view);
			RelativeLayout iconLayer = view.findViewById(2131296760);
			iconView = view.findViewById(2131297029);
		}
	}
}
