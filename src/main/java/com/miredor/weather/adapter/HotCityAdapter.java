/*
 * Backs a list of hot cities in which labels gives the text and keys gives the city id at the same
 * position. On construction, markSelected marks each id that is already saved in
 * CityWeatherManager; with ignoreSaved set, no entry is marked. getView draws marked entries with
 * the skin's selected background and text color, and the rest with the plain ones. getKey maps a
 * tapped position back to its id.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miredor.weather.R;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 热门城市的适配器
 */
public class HotCityAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<String> labels = new ArrayList<>();// 名称
	private List<String> keys = new ArrayList<>();// id
	/**
	 * Per instance, read in isSelected. Flag n belongs to position n in keys.
	 */
	private boolean[] selectedFlags;

	/**
	 * When true, saved cities are not read and every flag stays false.
	 */
	private boolean ignoreSaved = false;

	public HotCityAdapter(Context context, List<String> list, List<String> idlist,
			boolean ignoreSaved) {
		this.mInflater = LayoutInflater.from(context);
		this.labels = list;
		this.keys = idlist;
		this.ignoreSaved = ignoreSaved;
		// Flags are built whenever an id list is given.
		if (idlist != null) {
			// With a null id list, selectedFlags stays null, so isSelected reports false for every
			// position.
			markSelected(context, idlist, this.ignoreSaved);
		}
	}

	private void markSelected(Context context, List<String> idlist,
			boolean ignoreSaved) {
		int size = idlist.size();
		selectedFlags = new boolean[size];
		List<WeatherInfo2> cities = null;
		// Saved ids are joined as ",id," pieces, so the containment test matches whole ids only:
		// saved 101 and 1012 give ",101,,1012,", which contains ",1012," but not ",10,".
		StringBuilder sdeSelectedBuilder = new StringBuilder();
		new TreeSet<String>();

		if (!ignoreSaved) {
			cities = CityWeatherManager.listAllCities(context);
			WeatherInfo2 weatherInfo2;
			if (cities != null) {
				int len = cities.size();
				for (int n = 0; n < len; n++) {
					weatherInfo2 = cities.get(n);
					if (weatherInfo2 != null) {
						sdeSelectedBuilder.append(",");
						sdeSelectedBuilder.append(weatherInfo2.getCityId());
						sdeSelectedBuilder.append(",");
					}
				}
			}
		}

		int length = selectedFlags.length;
		for (int n = 0; n < size; ++n) {
			if (sdeSelectedBuilder.toString().contains("," + idlist.get(n) + ",")) {
				if (n < length) {
					selectedFlags[n] = true;
				}
			} else {
				if (n < length) {
					selectedFlags[n] = false;
				}
			}
		}
	}

	public String getLabel(int position) {
		return labels.get(position);
	}

	public String getKey(int position) {
		return keys.get(position);
	}

	// 通过position来看是否是为被选中的项
	public boolean isSelected(int position) {
		// Positions beyond the flag array count as not selected.
		if (selectedFlags != null && position < selectedFlags.length
				&& selectedFlags[position]) {
			return true;
		}
		return false;
	}

	@Override
	public int getCount() {
		// labels sets the count; getKey also needs keys to be at least as long.
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		// The position itself is the item; callers use getLabel and getKey for data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hot_city_item, null);

			holder = new ViewHolder();
			holder.nameText = convertView.findViewById(R.id.name);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.item_container);

			// The holder is stored as the tag, so recycled views skip the view lookups.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 如果这一项被选中,则改变显示外观
		if (isSelected(position)) {
			// Both branches set the background and the color, because a recycled view keeps the
			// look of its previous position.
			holder.container.setBackground(SkinManager.getInstance().getDrawable2(
					"hot_city_item_selected_bg",
					R.drawable.hot_city_item_selected_bg));
			holder.nameText.setTextColor(SkinManager.getInstance().getColor2(
					"item_selected_text_color", R.color.item_selected_text_color));
		} else {
			holder.container.setBackground(SkinManager.getInstance().getDrawable2(
					"item_bg_shape_corner", R.drawable.item_bg_shape_corner));
			holder.nameText.setTextColor(SkinManager.getInstance().getColor2(
					"main_color", R.color.main_color));
		}
		if (position < labels.size()) {
			holder.nameText.setText(labels.get(position));
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameText;
		RelativeLayout container;
	}
}
