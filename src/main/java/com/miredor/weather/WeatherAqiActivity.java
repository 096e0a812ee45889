/*
 * Shows the air-quality detail screen for one city. onCreate reads the city id, the real-time AQI
 * and the location flag from the launching intent and looks up the city's weather data; then
 * initViews wires the views and updateView fills them. updateView shows the pollutant readings and
 * the hourly AQI chart. When the city has a ranking code, it also requests a national ranking and
 * shows the city's place in it. The hourly and daily tabs rebuild the shared chartItems list for
 * the chart view, and each pollutant info button opens a popup above itself that dims the window
 * until it is dismissed.
 */
package com.miredor.weather;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import city.WeatherCityDao;

import com.miredor.weather.entities.CityInfo;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.HttpRequestTask;
import com.miredor.weather.entities.MapRegion;
import com.miredor.weather.entities.WeatherDetail;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.ServerHost;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.WeatherIconUtils;
import com.miredor.weather.view.Aqi24HourView;
import com.miredor.weather.view.IndexHorizontalScrollView;

import dates.DateUtils;

import app.prefs.WeatherPrefs;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherAqiActivity extends BaseActivity {

	/**
	 * Views filled by ButterKnife.bind in onCreate; they are null before that call.
	 */
	@BindView(2131296352) RelativeLayout aqiLayout;
	@BindView(2131296353) TextView aqiNum;
	@BindView(2131296361) TextView aqiValue;
	@BindView(2131296351) ImageView aqiImg;
	@BindView(2131296981) TextView pm25Value;
	@BindView(2131296975) TextView pm10Value;
	@BindView(2131297108) TextView so2ValueLine;
	@BindView(2131296908) TextView no2ValueLine;
	@BindView(2131296449) TextView coValueLine;
	@BindView(2131296937) TextView o3ValueLine;
	@BindView(2131296982) TextView pm25ValueLine;
	@BindView(2131296976) TextView pm10ValueLine;
	@BindView(2131297107) TextView so2Value;
	@BindView(2131296907) TextView no2Value;
	@BindView(2131296448) TextView coValue;
	@BindView(2131296936) TextView o3Value;


	/**
	 * Stored record for the city from WeatherCityDao. Its getAirQuality value becomes cityCode,
	 * and its getNightWeather and getDayWeather texts name the city's own ranking entry when the
	 * server list lacks it.
	 */
	WeatherDetail city;
	private WeatherInfo2 aqiData;
	/**
	 * Parses each hourly item's full time; the hourly loader only charts items whose parsed time
	 * is the current whole hour or later.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Real-time AQI from the intent, 0 if absent. updateView caps it at 500, and it is also the
	 * "现在" chart point, the description band and this city's value in the ranking.
	 */
	private int aqi = 0;
	/**
	 * While empty, no ranking request is made; otherwise it is matched against each ranking
	 * entry's code.
	 */
	String cityCode = "";
	Aqi24HourView aqi24HourView;
	/**
	 * 1-based place of this city after sorting by ascending AQI; stays -1 until a ranking response
	 * arrives, and is passed on to the ranking screen.
	 */
	int rank = -1;
	List<CityInfo> rankings = new ArrayList<CityInfo>();
	/**
	 * Chart points shared by the hourly and daily loaders; each loader clears and refills this
	 * list before handing it to aqi24HourView.
	 */
	List<MapRegion> chartItems = new ArrayList<MapRegion>();
	/**
	 * Rounded pollutant readings set in updateView; a reading whose text is empty keeps 0. The
	 * popups show these same values.
	 */
	int so2 = 0, no2 = 0, pm25 = 0, pm10 = 0, o3 = 0, co = 0;
	boolean isLocation = false;
	WeatherPrefs pollutantHelper;
	private String cityId;

	private RelativeLayout rankLayout;
	private TextView rankTitleText;
	private TextView rankTotalText;
	private TextView publishTimeText;

	private TextView aqiDescText;
	private TextView tabHourly;
	private TextView tabDaily;

	/**
	 * Every finish, including the early exits in onCreate and the back key, plays the slide
	 * transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Rebuilds chartItems from the daily forecast. The min and max passed to the chart cover every
	 * non-null day, including past days that are left out of the chart. They are first set only at
	 * index 0, so if that entry is null both start at 0.
	 */
	private void loadDailyAqi() { //逐日空气质量
		chartItems.clear();
		int maxAqi = 0;
		int minAqi = 0;
		List<ForecastDay> aqiList = aqiData.getForecastConditions();

		for (int i = 0; i < aqiList.size(); i++) {
			ForecastDay aqiHour = aqiList.get(i);
			if (aqiHour != null) {
				MapRegion map = new MapRegion();
				// A value that is not an integer string throws NumberFormatException here.
				map.level = Integer.valueOf(aqiHour.getValue());

				String date = aqiHour.getDate();
				int dateDiff = 0;
				// A date that is empty or has fewer than three dash-separated parts leaves
				// dateDiff at 0, so the day is charted with no label set here.
				if (!StringUtils.isEmpty(date) && date.contains("-")) {
					String[] dateArr = date.split("-");  //yyyy-MM-dd
					if (dateArr.length > 2) {
						Calendar c1 = Calendar.getInstance();
						c1.set(Calendar.YEAR, Integer.parseInt(dateArr[0]));
						c1.set(Calendar.MONTH, Integer.parseInt(dateArr[1]) - 1);
						c1.set(Calendar.DATE, Integer.parseInt(dateArr[2]));
						Calendar c2 = Calendar.getInstance();
						// The labels below treat 1 as yesterday and -1 as tomorrow; other days
						// show the month and day parts as written in the string, joined by a
						// slash.
						dateDiff = DateUtils.daysBetween(c1, c2);
						if (dateDiff == 0) {
							map.label = "今天";
						} else if (dateDiff == 1) {
							map.label = "昨天";
						} else if (dateDiff == -1) {
							map.label = "明天";
						} else {
							map.label = dateArr[1] + "/" + dateArr[2];  //"MM/dd"
						}
					}
				}

				// count holds the color resource for the level, not a count.
				map.count = WeatherIconUtils.getAqiColorRes(map.level);

				// Only days labelled today or later (difference 0 or below) reach the chart;
				// yesterday and earlier are dropped.
				if (dateDiff <= 0) { //今天和未来的天气
					chartItems.add(map);
				}

				if (i == 0) {
					minAqi = maxAqi = map.level;
				} else {
					if (map.level > maxAqi) {
						maxAqi = map.level;
					} else if (map.level < minAqi) {
						minAqi = map.level;
					}
				}
			}
		}
		aqi24HourView.setData(chartItems, maxAqi, minAqi);
	}

	/**
	 * Rebuilds chartItems from the hourly forecasts, keeping only the current hour and later
	 * hours. As in the daily loader, min and max are taken over every non-null item, including
	 * skipped past hours.
	 */
	private void loadHourlyAqi() { //逐小时空气质量
		chartItems.clear();
		// c2 is now truncated to the hour, e.g. 14:37:12 becomes 14:00:00.000, so that it can
		// equal an item's parsed full time exactly.
		Calendar c2 = Calendar.getInstance();
		c2.set(Calendar.MINUTE, 0);
		c2.set(Calendar.SECOND, 0);
		c2.set(Calendar.MILLISECOND, 0);
		MapRegion map = null;
		List<WeatherInfo2.HourlyForecast> aqiList = aqiData.getHourly();
		// c3 is reused across items. An empty or unparsable full time leaves the previous item's
		// time in it (or the current moment for the first item), and that stale time decides
		// whether the item is charted.
		Calendar c3 = Calendar.getInstance();
		int startIndex = 0, maxAqi = 0, minAqi = 0;
		for (int i = startIndex; i < aqiList.size(); i++) {
			WeatherInfo2.HourlyForecast aqiHour = aqiList.get(i);
			if (aqiHour != null) {
				map = new MapRegion();

				if (!StringUtils.isEmpty(aqiHour.getFullTime())) {
					try {
						Date fullTime = dateFormat.parse(aqiHour.getFullTime());
						c3.setTime(fullTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				String hour = aqiHour.getHour();

				// The current-hour item is replaced by the real-time aqi labelled "现在". Later
				// hours use their forecast aqi, labelled getHour plus ":00". For example, at 14:37
				// an item at 14:00 becomes "现在", one at 15:00 becomes "15:00" when getHour gives
				// "15", and one at 13:00 is skipped.
				if (c3.getTimeInMillis() == c2.getTimeInMillis()) {
					map = new MapRegion();
					map.level = aqi;
					map.label = "现在";
					map.count = WeatherIconUtils.getAqiColorRes(map.level);
					chartItems.add(map);
				} else if (c3.getTimeInMillis() > c2.getTimeInMillis()) {
					map.level = Integer.valueOf(aqiHour.getAqi());
					map.label = hour + ":00";
					map.count = WeatherIconUtils.getAqiColorRes(map.level);
					chartItems.add(map);
                }

				if (i == 0) {
					minAqi = maxAqi = map.level;
				} else {
					if (map.level > maxAqi) {
						maxAqi = map.level;
					} else if (map.level < minAqi) {
						minAqi = map.level;
					}
				}
			}
		}
		aqi24HourView.setData(chartItems, maxAqi, minAqi);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.applyStatusBarColor(WeatherAqiActivity.this, SkinManager.getInstance().getColor2("main_bg_color", R.color.main_bg_color));
		setContentView(R.layout.activity_weather_aqi);
		ButterKnife.bind(this);

		Intent intent = this.getIntent();
		cityId = intent.getStringExtra("cityId");
		aqi = intent.getIntExtra("aqi", 0);
		isLocation = intent.getBooleanExtra("isLocation", false);

		if (StringUtils.isEmpty(cityId)) {
			finish();
			return;
		}

		pollutantHelper = new WeatherPrefs(this);

		aqiData = CityWeatherManager.findCityByKey(this, cityId, isLocation);
		if (aqiData == null) {
			finish();
			return;
		}

		// Only the first matching record is used; without one, city and cityCode stay empty and no
		// ranking request is made.
		List<WeatherDetail> infos = new WeatherCityDao().findCityById(this, cityId);
		if (infos != null && infos.size() > 0) {
			city = infos.get(0);
			if (city != null) {
				cityCode = city.getAirQuality();
			}
		}

		initViews();
		updateView(aqiData);
	}

	/**
	 * Maps aqi to a text band: up to 50, 51–100, 101–150, 151–200, 201–300 and above 300. For
	 * example, 120 picks the third band. -1 gives an empty string, and any other negative value
	 * falls in the first band.
	 */
	private String getAqiDescription() {
		String aqiDesc = "";
		if (aqi != -1) {
			if (aqi <= 50) {
				aqiDesc = "空气质量优质，空气很好，适合各类户外运动，多呼吸一下新鲜空气。";
			} else if (50 < aqi && aqi <= 100) {
				aqiDesc = "空气相对好，除极少数对某种污染物特别敏感的人群以外，对公众健康没有危害。";
			} else if (100 < aqi && aqi <= 150) {
				aqiDesc = "敏感人群症状进一步加剧，可能对健康人群的心脏，呼吸系统有影响。";
			} else if (150 < aqi && aqi <= 200) {
				aqiDesc = "心脏病和肺病症状加剧运动耐受力降低，减少或停止户外活动。";
			} else if (200 < aqi && aqi <= 300) {
				aqiDesc = "健康人群耐受力降低，有明显强烈症状，可能导致疾病，减少或停止户外活动。";
			} else if (300 < aqi) {
				aqiDesc = "明显感觉到刺鼻气味，普通人也会有显著症状，尽量不要出门，准备Pm2.5防护口罩。";
			}

		}
		return aqiDesc;
	}

	private void updateView(WeatherInfo2 aqiData) {
		// Caps the displayed value at 500; the capped value is what the chart's current point, the
		// description and the ranking use afterwards.
		if (aqi > 500) {
			aqi = 500;
		}
		aqiValue.setText(String.valueOf(aqi));
		aqiImg.setBackgroundResource(WeatherIconUtils.getAqiBgRes(aqi));

		if (aqiData != null) {
			WeatherInfo wi = aqiData.getCurrentConditionsData();
			if (!StringUtils.isEmpty(wi.getSo2())) {
				// Strips the unit and rounds, e.g. "35.6μg/m³" becomes 36; CO strips mg/m³
				// instead. Text that is not a number after stripping throws NumberFormatException.
				so2 = Math.round(Float.valueOf(wi.getSo2().replaceAll("μg/m³", "")));
			}
			if (!StringUtils.isEmpty(wi.getNo2())) {
				no2 = Math.round(Float.valueOf(wi.getNo2().replaceAll("μg/m³", "")));
			}
			if (!StringUtils.isEmpty(wi.getPm25())) {
				pm25 = Math.round(Float.valueOf(wi.getPm25().replaceAll("μg/m³", "")));
			}
			if (!StringUtils.isEmpty(wi.getO3())) {
				o3 = Math.round(Float.valueOf(wi.getO3().replaceAll("μg/m³", "")));
			}
			if (!StringUtils.isEmpty(wi.getCo())) {
				co = Math.round(Float.valueOf(wi.getCo().replaceAll("mg/m³", "")));
			}
			if (!StringUtils.isEmpty(wi.getPm10())) {
				pm10 = Math.round(Float.valueOf(wi.getPm10().replaceAll("μg/m³", "")));
			}

			pm25Value.setText("" + pm25);
			pm10Value.setText("" + pm10);
			so2Value.setText("" + so2);
			no2Value.setText("" + no2);
			coValue.setText("" + co);
			o3Value.setText("" + o3);

			pm25ValueLine.setBackgroundResource(WeatherIconUtils.getAqiIconRes(pm25));
			pm10ValueLine.setBackgroundResource(WeatherIconUtils.getAqiIconRes(pm10));
			so2ValueLine.setBackgroundResource(WeatherIconUtils.getAqiIconRes(so2));
			no2ValueLine.setBackgroundResource(WeatherIconUtils.getAqiIconRes(no2));
			coValueLine.setBackgroundResource(WeatherIconUtils.getAqiIconRes(co));
			o3ValueLine.setBackgroundResource(WeatherIconUtils.getAqiIconRes(o3));

			// getPubTime must be a numeric string; it is parsed as a long and formatted as
			// month-day hour:minute.
			String aqiTime = WeatherTimeUtils.formatDate(Long.valueOf(wi.getPubTime()), "MM-dd HH:mm");
			publishTimeText.setText(aqiTime + "发布");
			aqiDescText.setText(getAqiDescription());
		}

		// Hourly data is what the chart shows first.
		loadHourlyAqi();

		// Without a ranking code or a stored city record, the ranking row stays hidden.
		if (StringUtils.isEmpty(cityCode) || city == null) {
			return;
		}

		HttpRequestTask task = new HttpRequestTask(this, new HttpRequestTask.HttpCallback() {

			// A failed request leaves the ranking row hidden and rank unchanged.
			@Override
			public void onFailure() {

			}

			@Override
			public void onSuccess(String result) {
				if (!StringUtils.isEmpty(result)) {
					// Cleared before parsing, so a later response replaces the list rather than
					// appending to it.
					rankings.clear();
					try {
						JSONObject jsob = new JSONObject(result);
						if (jsob.has("rankings")) {
							String aqiRankings = jsob.optString("rankings");
							JSONArray jsonRank = new JSONArray(aqiRankings);
							if (jsonRank.length() > 0) {
								JSONObject jsonRankObj = null;
								boolean cityExist = false;
								for (int t = 0; t < jsonRank.length(); t++) {
									jsonRankObj = jsonRank.getJSONObject(t);
									CityInfo cityInfo = new CityInfo();
									// Fields are filled as mapped here: prov goes into cityName,
									// name into provinceName, aqi into rank and code into pinyin.
									cityInfo.cityName = jsonRankObj.optString("prov");
									cityInfo.provinceName = jsonRankObj.optString("name");
									cityInfo.rank = jsonRankObj.optInt("aqi");
									cityInfo.pinyin = jsonRankObj.optString("code");

									// This city's server entry takes the real-time aqi, so its
									// place reflects the value shown on screen.
									if (cityInfo.pinyin.equals(cityCode)) {
										cityInfo.rank = aqi;
										cityExist = true;
									}
									rankings.add(cityInfo);
								}

								//如果当前城市不在全国排名内,则将其实时aqi添加到列表参与排序
								if (!cityExist) {
									CityInfo cityInfo = new CityInfo();
									String cityName = city.getNightWeather();
									if (cityName.equals("新疆维吾尔自治区")) {
										cityName = "新疆";
									} else if (cityName.contains("省")) {
										cityName = cityName.replace("省", "");
									}
									cityInfo.cityName = cityName;

									String provinceName = city.getDayWeather();

									if (provinceName.contains("北京市") && provinceName.contains("区")) {
										provinceName = provinceName.replace("北京市", "");
									} else if (provinceName.contains("(") && provinceName.contains(")")) {
										provinceName = StringUtils.removeSegment(provinceName, "(", ")");
									} else if (provinceName.contains("（") && provinceName.contains("）")) {
										provinceName = StringUtils.removeSegment(provinceName, "（", "）");
									}
									cityInfo.provinceName = provinceName;
									cityInfo.rank = aqi;
									cityInfo.pinyin = cityCode;
									rankings.add(cityInfo);
								}

								// After sorting, each entry's cityId is overwritten with its
								// 1-based position, and rank picks up this city's position. For
								// example, sorted values 30, 45, 80 with this city at 45 give rank
								// 2, shown as "2 / 3".
								sortRankings(rankings);

								for (int i = 0; i < rankings.size(); i++) {
									CityInfo cityInfo = rankings.get(i);
									cityInfo.cityId = i + 1;
									if (cityInfo.pinyin.equals(cityCode)) {
										rank = i + 1;
									}
								}

								int totalCounty = rankings.size();

								if (totalCounty == 0) {
									return;
								}
								rankTitleText.setText("全国区/县空气质量排名");
								aqiNum.setText("" + rank);
								rankTotalText.setText(" / " + totalCounty);
								rankLayout.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, false);

		// The request sends an empty data string.
		String url = ServerHost.rewrite("http://tqapi.mobile.360.cn/airranking");
		String data = "";

		task.execute(url, data);
	}

	/**
	 * Looks up the views that are not bound by ButterKnife and wires the ranking row, the tabs,
	 * the back button and the title; it must run before updateView.
	 */
	private void initViews() {
		publishTimeText = findViewById(R.id.text_publish_aqi_time);
		aqiDescText = findViewById(R.id.text_aqi_description);
		rankLayout = findViewById(R.id.aqi_rank_layout);
		// Hidden until a ranking response fills it in.
		rankLayout.setVisibility(View.GONE);
		rankTitleText = findViewById(R.id.aqi_text_rank_title);
		rankTotalText = findViewById(R.id.aqi_rank_total);
		TextView rankMore = findViewById(R.id.aqi_rank_more);
		rankLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeatherAqiActivity.this, AqiRankingActivity.class);
				intent.putExtra("rank", rank);
				// The cast holds because rankings is an ArrayList, which is Serializable; the list
				// goes out sorted, with positions in cityId.
				intent.putExtra("aqiRankings", (Serializable) rankings);
				startActivity(intent);
			}
		});

		IndexHorizontalScrollView scrollView = findViewById(R.id.detailscrollview_day);
		aqi24HourView = findViewById(R.id.aqi_24hour_view);
		scrollView.setAqi24HourView(aqi24HourView);

		tabDaily = findViewById(R.id.tab_aqi_daily);
		// Initial tab colors come from plain resources, while the click handlers below use
		// SkinManager colors and backgrounds.
		tabDaily.setTextColor(getResources().getColor(R.color.tab_aqi_text_color));

		tabHourly = findViewById(R.id.tab_aqi_hourly);
		tabHourly.setTextColor(getResources().getColor(R.color.title_text_color));

		tabHourly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                tabHourly.setBackground(SkinManager.getInstance().getDrawable2("aqi_title_selected_bg", R.drawable.aqi_title_selected_bg));
                tabHourly.setTextColor(SkinManager.getInstance().getColor2("aqi_title_selected_text_color", R.color.aqi_title_selected_text_color));
				tabDaily.setTextColor(SkinManager.getInstance().getColor2("aqi_title_text_color", R.color.aqi_title_text_color));
                tabDaily.setBackground(null);
				// Each tab swaps the selected background and colors, rebuilds chartItems for its
				// mode, then refreshes the chart.
				loadHourlyAqi();
				aqi24HourView.refresh();
			}
		});
		tabDaily.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                tabDaily.setBackground(SkinManager.getInstance().getDrawable2("aqi_title_selected_bg", R.drawable.aqi_title_selected_bg));
				tabHourly.setTextColor(SkinManager.getInstance().getColor2("aqi_title_text_color", R.color.aqi_title_text_color));
                tabDaily.setTextColor(SkinManager.getInstance().getColor2("aqi_title_selected_text_color", R.color.aqi_title_selected_text_color));
				tabHourly.setBackground(null);
				loadDailyAqi();
				aqi24HourView.refresh();
			}
		});

		ImageView backBtn = findViewById(R.id.aqi_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView titleText = findViewById(R.id.aqi_title);
		titleText.setText(CityWeatherManager.getCityDisplayName(this, aqiData));
	}

	/**
	 * Sets the activity window's alpha: 0.7 while a pollutant popup is open, back to 1 when it is
	 * dismissed.
	 */
	private void setWindowAlpha(float f) {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = f;
		window.setAttributes(wl);
	}

	/**
	 * Sorts ascending by rank, which holds aqi values here; a null entry compares equal to
	 * everything. Collections.sort is stable, so ties keep list order, and an appended entry for
	 * this city lands after server entries with the same value.
	 */
	private void sortRankings(List<CityInfo> cityRankings) {
		if (cityRankings == null || cityRankings.size() == 1) {
			return;
		}

		Collections.sort(cityRankings, new Comparator<CityInfo>() {
			@Override
			public int compare(CityInfo lhs, CityInfo rhs) {
				if (lhs != null && rhs != null) {
					long diff = lhs.rank - rhs.rank;
					if (diff > 0) {
						return 1;
					} else if (diff < 0) {
						return -1;
					}
				}

				return 0;
			}
		});
	}

	/**
	 * Shows a focusable, full-width popup describing one pollutant, placed above the tapped view.
	 */
	private void showPollutantPopup(View view, String pollutant, String fullName, int level, String content, int margin) {
		View chooseView = LayoutInflater.from(this).inflate(R.layout.pollutant_popup, null);
		PopupWindow mPopWindow = new PopupWindow(chooseView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setBackgroundDrawable(new ColorDrawable(0));

        LinearLayout mainLayout = chooseView.findViewById(R.id.pollutant_dialog_layout);
		TextView pollutantView = chooseView.findViewById(R.id.pollutant_type_view);
		TextView fullNameView = chooseView.findViewById(R.id.pollutant_fullname_view);
		TextView aqiView = chooseView.findViewById(R.id.pollutant_aqi_view);
		TextView aqiLevelView = chooseView.findViewById(R.id.pollutant_level_view);
		TextView aqiContent = chooseView.findViewById(R.id.pollutant_content_view);

		pollutantView.setText(pollutant);
		fullNameView.setText(fullName);
		// CO is shown in mg/m³ and every other pollutant in μg/m³.
		aqiView.setText(level + (pollutant.equals("CO") ? "mg/m³" : "μg/m³"));
        aqiView.setTextColor(getResources().getColor(WeatherIconUtils.getAqiColorRes(level)));
		aqiLevelView.setText(WeatherIconUtils.getAqiDescription(this, level));
		aqiLevelView.setBackgroundResource(WeatherIconUtils.getAqiIconRes(level));
		aqiContent.setText(content);

		// PM25 and NO2 use the left background, PM10 and O3 the middle one, and SO2 and CO fall to
		// the right one.
		if (pollutant.equals("PM25") || pollutant.equals("NO2")) {
			mainLayout.setBackground(SkinManager.getInstance().getDrawable2("dialog_left_bg", R.drawable.dialog_left_bg));
		} else if (pollutant.equals("PM10") || pollutant.equals("O3")) {
			mainLayout.setBackground(SkinManager.getInstance().getDrawable2("dialog_mid_bg", R.drawable.dialog_mid_bg));
		} else {
			mainLayout.setBackground(SkinManager.getInstance().getDrawable2("dialog_right_bg", R.drawable.dialog_right_bg));
		}

		// Measuring with unspecified specs gives the popup's natural width before it is shown;
		// half of it is subtracted so the popup centers on the tapped view's left edge.
		chooseView.measure(0, 0);
		int width = chooseView.getMeasuredWidth();
		int[] location = new int[2];
		view.getLocationOnScreen(location);

		if (pollutantHelper == null) {
			pollutantHelper = new WeatherPrefs(this);
		}

		int fontsize = pollutantHelper.getFontSize();

		// Larger font settings raise the popup: setting 1 adds 25 dp and setting 2 adds 50 dp. For
		// example, PM25's base of 240 becomes 290 dp above the view's top at setting 2; other
		// settings add nothing.
		if (fontsize == 1) {
			margin += 25;
		} else if (fontsize == 2) {
			margin += 50;
		}

		mPopWindow.setOutsideTouchable(true);
		mPopWindow.showAtLocation(view, Gravity.NO_GRAVITY, (location[0] - width / 2), location[1] - AppUtils.dpToPxWithSystemDensity(margin));
		mPopWindow.update();
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
			}
		});
		// Dimming is applied after showing; the dismiss listener restores full opacity.
		setWindowAlpha(0.7f);
	}

	/**
	 * Each info button passes its rounded reading, a description from WeatherPrefs and its own
	 * base margin in dp.
	 */
	@OnClick({ R.id.pollutant_pm25_info, R.id.pollutant_so2_info, R.id.pollutant_pm10_info, R.id.pollutant_no2_info, R.id.pollutant_o3_info, R.id.pollutant_co_info })
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.pollutant_pm25_info:
				showPollutantPopup(v, "PM25", "(细微颗粒)", pm25, pollutantHelper.getAqiPm25Desc(), 240);
				break;
			case R.id.pollutant_so2_info:
				showPollutantPopup(v, "SO2", "(二氧化硫)", so2, pollutantHelper.getAqiSo2Desc(), 265);
				break;
			case R.id.pollutant_no2_info:
				showPollutantPopup(v, "NO2", "(二氧化氮)", no2, pollutantHelper.getAqiNo2Desc(), 210);
				break;
			case R.id.pollutant_o3_info:
				showPollutantPopup(v, "O3", "(臭氧)", o3, pollutantHelper.getAqiO3Desc(), 240);
				break;
			case R.id.pollutant_co_info:
				showPollutantPopup(v, "CO", "(一氧化碳)", co, pollutantHelper.getAqiCoDesc(), 235);
				break;
			case R.id.pollutant_pm10_info:
				showPollutantPopup(v, "PM10", "(粗粒颗粒)", pm10, pollutantHelper.getAqiPm10Desc(), 240);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the overridden finish so the slide animation plays, and returns false instead
		// of passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
