/*
 * Binds a list of CityInfo records to the rows of an air-quality ranking list in a RecyclerView.
 * The constructor swaps a null list for an empty one, so getItemCount and onBindViewHolder can
 * index it directly, and it does not store the flag argument. Each bind fills five text views and
 * takes the level label and its background from the AQI through WeatherIconUtils. It then shades
 * even rows with a skinned drawable.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.entities.CityInfo;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.WeatherIconUtils;

import java.util.ArrayList;
import java.util.List;

public class AirQualityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private final LayoutInflater inflater;
	private List<CityInfo> items = new ArrayList<CityInfo>();

	public AirQualityAdapter(Context context, List<CityInfo> list, int flag) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The caller's list is kept by reference, so later changes to it appear after the adapter
		// is notified.
		this.items = list;
		if (this.items == null) {
			this.items = new ArrayList<CityInfo>();
		}
	}

	@Override
	public int getItemCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
		// The cast holds because onCreateViewHolder only creates AirQualityViewHolder instances.
		AirQualityViewHolder holder = (AirQualityViewHolder) holder1;
		holder1.itemView.setTag(position);
		if (items == null || items.size() <= position) {
			return;
		}
		CityInfo item = items.get(position);
		if (item != null) {
			holder.rankText.setText(item.cityId + "");
			holder.cityText.setText(item.provinceName);
			holder.provinceText.setText(item.cityName);
			// The number shown and graded as the AQI is read from the rank field.
			int aqi = item.rank;
			holder.aqiText.setText(String.valueOf(aqi));

			// A negative value gets an empty label and a transparent background. Both branches set
			// the text and the background, so a recycled row drops the previous row's level.
			if (aqi >= 0) {
				String aqiLevel = WeatherIconUtils.getAqiDescription(context, aqi);
				// The substring "污染" is removed, so the label shows only the rest of the
				// description.
				if (!StringUtils.isEmpty(aqiLevel) && aqiLevel.contains("污染")) {
					aqiLevel = aqiLevel.replace("污染", "");
				}
				holder.levelText.setText(aqiLevel);
				int rid = WeatherIconUtils.getAqiIconRes(aqi);
				holder.levelText.setBackgroundResource(rid);
			}else{
				holder.levelText.setText("");
				holder.levelText.setBackgroundColor(Color.TRANSPARENT);
			}

			// alternate rows get the skinned background
			if (position % 2 == 0) {
				Drawable d = SkinManager.getInstance().getDrawable2(
						"item_bg_shape_corner",
						2131165542);
				holder1.itemView.setBackground(d);
			} else {
				// The background is cleared explicitly because a view bound at an even position
				// may be reused at an odd one.
				holder1.itemView.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeInt) {
		// The row is inflated against the parent for its layout params but not attached, because
		// RecyclerView attaches it.
		View v = inflater.inflate(2131427367, parent, false);
		v.setTag(typeInt);
		return new AirQualityViewHolder(v);
	}

	class AirQualityViewHolder extends RecyclerView.ViewHolder {
		TextView rankText;
		TextView cityText;
		TextView provinceText;
		TextView aqiText;
		TextView levelText;

		public AirQualityViewHolder(View view) {
			super(view);
			// This reads back the tag that onCreateViewHolder sets just before it builds the
			// holder. Unboxing a missing tag would throw.
			int type = (Integer) view.getTag();
			rankText = view.findViewById(2131297034);
			cityText = view.findViewById(2131296434);
			provinceText = view.findViewById(2131296436);
			aqiText = view.findViewById(2131296357);
			levelText = view.findViewById(2131296349);
		}
	}

}
