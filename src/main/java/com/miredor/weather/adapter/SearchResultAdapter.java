/*
 * Looks up cities for a search key through WeatherCityDao and shows each result as a one-line row.
 * search sends a key with any character outside A–Z and a–z to the province lookup, and a key of
 * Latin letters only to the pinyin lookup. An empty result raises a short toast and leaves the
 * current list as it is. A non-empty result replaces dataList, the list field that comes from
 * CityBaseAdapter.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miredor.weather.entities.WeatherDetail;

import java.util.ArrayList;
import java.util.List;

import city.WeatherCityDao;

public class SearchResultAdapter extends CityBaseAdapter {

	private Context context;
	/**
	 * One Toast is created on first use and reused, so repeated empty searches update the same
	 * toast instead of stacking new ones.
	 */
	private Toast toast;
	private LayoutInflater inflater;

	public SearchResultAdapter(Context c) {
		context = c;
		inflater = LayoutInflater.from(context);
		// The list starts empty, so getCount works before any search.
		dataList = new ArrayList<WeatherDetail>();
	}

	private void searchByHanzi(String key) {
		WeatherCityDao acd = new WeatherCityDao();
		List<WeatherDetail> citiesInDb = acd.findCitiesByProvince(context, key);
		if (citiesInDb == null || citiesInDb.size() == 0) {
			if (toast == null) {
				toast = Toast.makeText(context, 2131624264,
						Toast.LENGTH_SHORT);
			} else {
				toast.setText(2131624264);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		} else {
			setResults(citiesInDb);
		}
	}

	public void search(String key) {
		// The key must not be null, because toCharArray would throw.
		char[] p = key.toCharArray();
		// any non-Latin letter means the key is searched as Chinese text
		boolean isHanzi = false;
		for (char c : p) {
			// "bj" stays on the pinyin path, while a space, a digit or a Chinese character
			// switches to the province lookup. An empty key skips the loop and does a pinyin
			// lookup with "".
			if ((c > 'z' || c < 'a') && (c > 'Z' || c < 'A')) {
				isHanzi = true;
				break;
			}
		}

		if (isHanzi) {
			searchByHanzi(key);
			return;
		}

		WeatherCityDao acd = new WeatherCityDao();
		List<WeatherDetail> citiesInDb = acd.findCitiesByPinyin(context, key);
		if (citiesInDb == null || citiesInDb.size() == 0) {
			if (toast == null) {
				toast = Toast.makeText(context, 2131624264,
						Toast.LENGTH_SHORT);
			} else {
				toast.setText(2131624264);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		} else {
			setResults(citiesInDb);
		}
	}

	public void setResults(List<WeatherDetail> results) {
		// The list is replaced by reference, and this method makes no notify call itself.
		dataList = results;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultViewHolder holder;
		if (convertView == null) {
			// With a null parent the row root's layout attributes are not applied.
			convertView = inflater.inflate(2131427533,
					null);
			holder = new ResultViewHolder();
			holder.nameView = convertView.findViewById(2131296436);
			RelativeLayout mLayLove = (RelativeLayout) convertView
					.findViewById(2131296787);
			convertView.setTag(holder);
		} else {
			holder = (ResultViewHolder) convertView.getTag();
		}

		WeatherDetail info = dataList.get(position);

		// A row shows the result's day weather and night weather joined by "  -  ".
		holder.nameView.setText(dataList.get(position).getDayWeather()+"  -  "+dataList.get(position).getNightWeather());
		return convertView;
	}

	class ResultViewHolder {
		TextView nameView;
	}
}
