package com.miredor.weather.adapter;

import android.widget.BaseAdapter;

import com.miredor.weather.entities.WeatherDetail;

import java.util.List;

/**
 * List adapter over cities of the city database (WeatherDetail rows as WeatherCityDao fills them:
 * name in dayWeather, id in dayTime, province in nightWeather).
 */
public abstract class CityBaseAdapter extends BaseAdapter {
	protected List<WeatherDetail> dataList;

	/** The city id of the row. */
	public String getKey(int position) {
		return dataList.get(position).getDayTime();
	}

	/** The row's text: "name  -  province". */
	public String getLabel(int position) {
		WeatherDetail city = dataList.get(position);
		return city.getDayWeather() + "  -  " + city.getNightWeather();
	}
}
