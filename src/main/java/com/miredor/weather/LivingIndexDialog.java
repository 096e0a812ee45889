/*
 * Shows a detail screen for one living index whose name, status code, detail text and icon URL
 * arrive as intent extras. onCreate picks one of two layouts. For the multi-day trip index it
 * parses detail as a JSON list of DatePrompt entries, keeps the later dates and shows them in a
 * three-column grid; for any other index it shows detail as plain text. The header icon comes from
 * the URL or from keywords in the name. An extra tip is looked up by name in the index-description
 * JSON kept in WeatherPrefs. The back icon and the back key both close the screen with the same
 * zoom transition.
 */
package com.miredor.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miredor.weather.adapter.LivingIndexAdapter;
import com.miredor.weather.entities.WeatherInfo2.DatePrompt;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.StringUtils;

import dates.DateUtils;
import app.prefs.WeatherPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivingIndexDialog extends BaseActivity {
	

	@BindView(R.id.tipsLayout) LinearLayout tipsLayout;
	/**
	 * Parses DatePrompt dates in year-month-day form; in onCreate, entries that fail to parse are
	 * skipped.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	WeatherPrefs dataStore;
	/**
	 * Holds the parsed entries that pass the date filter in onCreate; it is cleared before each
	 * fill and then handed to LivingIndexAdapter.
	 */
	List<DatePrompt> futureDays = new ArrayList<DatePrompt>();
	
	/**
	 * Maps a status code to a localized label. Unknown codes, and null or empty input, come back
	 * unchanged, and onCreate relies on that to test whether a code has a label of its own.
	 * Several codes share one string resource.
	 */
	public static String getCodeText(Context context, String code) {
		String stateText = code;
		if(!StringUtils.isEmpty(code)) {
			
			switch(code) {
				case "W" :
					stateText = context.getResources().getString(R.string.cloudy_wind);
					break;
				case "H" : 
					stateText = context.getResources().getString(R.string.cloudy_wind);
					break;
				case "F" :
					stateText = context.getResources().getString(R.string.cloudy_wind);
					break;
				case "S" : 
					stateText = context.getResources().getString(R.string.profitable);
					break;
				case "D" : 
					stateText = context.getResources().getString(R.string.unadvisable);
					break;
				case "U" : 
					stateText = context.getResources().getString(R.string.cloudy_wind);
					break;
				case "DT" : 
					stateText = context.getResources().getString(R.string.unprofitable);
					break;
				case "DTA" : 
					stateText = context.getResources().getString(R.string.not_suggest);
					break;
				default :
					break;
			}
			
		}
		return stateText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.applyStatusBarColor(this, SkinManager.getInstance().getColor2("title_bg_color", R.color.colorPrimary));
		setContentView(R.layout.litvingindex_item);
		// Must follow setContentView, because the generated binding looks up tipsLayout and
		// backIcon in the inflated layout and fails if they are missing.
		ButterKnife.bind(this);
		
		
		Intent intent = getIntent();
		String detail = intent.getStringExtra("detail");
		String code = intent.getStringExtra("status");
		String name = intent.getStringExtra("name");
		String iconUrl = intent.getStringExtra("iconUrl");
		TextView statusTv = findViewById(R.id.status);
		TextView nameTv = findViewById(R.id.name);
		TextView descTv = findViewById(R.id.indexDesc);
		TextView tipsTv = findViewById(R.id.valueTv);
		
		dataStore = new WeatherPrefs(this);
		
		nameTv.setText(name);
		RecyclerView futureIndexRv = findViewById(R.id.futureIndexRv);
		// Three columns, so six entries fill two rows.
		RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3);
		futureIndexRv.setLayoutManager(mLayoutManager);
		futureIndexRv.setHasFixedSize(true);
		String status = code;
		
		// Only the trip index gets the day grid and a labeled status; every other index shows
		// detail and the raw status code as text.
		if(!StringUtils.isEmpty(name) && name.equals(getResources().getString(R.string.next_days_trip))) {
			futureIndexRv.setVisibility(View.VISIBLE);
			descTv.setVisibility(View.GONE);
			if(!StringUtils.isEmpty(status)) {
				// An unchanged result means getCodeText has no label for this code.
				if(getCodeText(this, status).equals(status)) {
					if(status.length() > 1) {
						// Multi-character codes without a text of their own are spaced out, e.g.
						// "49" becomes "4  9"; single-character codes stay as they are.
						status = status.charAt(0)+"  "+status.charAt(1);
					}
				}
			}
			
			final Gson gson = new Gson();
			// Gson returns null for a null detail extra, hence the null check below.
			List<DatePrompt> all = gson.fromJson(detail, new TypeToken<List<DatePrompt>>(){}.getType());
			if(all != null && all.size() > 0) {
				futureDays.clear();
				for(int i = 0; i < all.size(); i++) {
					DatePrompt df = all.get(i);
					Date date = null;
					try {
						date = dateFormat.parse(df.getDate());
					} catch (ParseException e) {
						e.printStackTrace();
						// An unparseable date drops only that entry and the loop goes on.
						continue;
					}
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					
					//不显示当天的
					if(DateUtils.daysBetween(Calendar.getInstance(), calendar) > 0) {
						futureDays.add(df);
					}
				}
				if(futureDays != null && futureDays.size() > 0) {
					// With no kept entries no adapter is set, and the grid stays empty.
					LivingIndexAdapter lfa = new LivingIndexAdapter(this, futureDays);
					futureIndexRv.setAdapter(lfa);
				}
			}
			// A spaced code such as "4  9" matches no case, so it is shown as it is.
			statusTv.setText(getCodeText(this, status));
		} else {
			futureIndexRv.setVisibility(View.GONE);
			descTv.setVisibility(View.VISIBLE);
			descTv.setText(detail);
			// Unlike the trip branch, the code is not passed through getCodeText here.
			statusTv.setText(status);
		}
		
		ImageView logo = findViewById(R.id.cover_image);
		
		if(!StringUtils.isEmpty(iconUrl)) {
			// A remote icon takes precedence; ic_living_sun shows while it loads, and Glide caches
			// it on disk.
			Glide.with(this)
	        .load(iconUrl)
	        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
	        .placeholder(R.drawable.ic_living_sun)
	        .into(logo);
		} else {
			// Without a URL the icon is chosen by the first keyword found in the name, checked in
			// this order, with ic_living_sun as the fallback; an empty name leaves the layout's
			// default image.
			if(!StringUtils.isEmpty(name)) {
				if(name.contains("化妆")) {
					logo.setImageResource(R.drawable.ic_living_beauty);
				} else if(name.contains("洗车")) {
					logo.setImageResource(R.drawable.ic_living_wash_car);
				} else if(name.contains("感冒")) {
					logo.setImageResource(R.drawable.ic_living_cold);
				} else if(name.contains("穿衣")) {
					logo.setImageResource(R.drawable.ic_living_dress);
				} else if(name.contains("紫外线")) {
					logo.setImageResource(R.drawable.ic_living_uv);
				} else if(name.contains("运动")) {
					logo.setImageResource(R.drawable.ic_living_sport);
				} else if(name.contains("钓鱼")) {
					logo.setImageResource(R.drawable.ic_living_fish);
				} else if(name.contains("限行")) {
					logo.setImageResource(R.drawable.ic_living_car);
				} else if(name.contains("交通")) {
					logo.setImageResource(R.drawable.ic_living_trip);
				} else if(name.contains("旅游")) {
					logo.setImageResource(R.drawable.ic_living_photo);
				} else if(name.contains("空气")) {
					logo.setImageResource(R.drawable.ic_living_convert_clean);
				} else {
					logo.setImageResource(R.drawable.ic_living_sun);
				}
			}
		}
		
		String indexDescJson = "";
		String value = "";
		try {
			// The stored value is a JSON array of objects with name and value keys; the first
			// object whose name equals this index's name supplies the tip.
			indexDescJson = dataStore.getIndexDescJson();
			if(!StringUtils.isEmpty(indexDescJson)) {
				JSONArray indexArray = new JSONArray(indexDescJson);
				final int len = indexArray.length();
				for(int i = 0; i < len; i++) {
					JSONObject iJson = indexArray.getJSONObject(i);
					String iName = iJson.getString("name");
					if(!StringUtils.isEmpty(name) && iName.equals(name)) {
						value = iJson.getString("value");
						break;
					}
				}
			}
			
		} catch (JSONException e) {
			// A malformed array, or an entry that lacks name or value, ends the search before a
			// match, so value stays empty.
			e.printStackTrace();
		}
		tipsTv.setText(value);
		// The tips row is shown only when a tip was found.
		if(StringUtils.isEmpty(value)) {
			tipsLayout.setVisibility(View.GONE);
		} else {
			tipsLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	@OnClick({R.id.backIcon})
  	public void onClick(View v) {
    switch (v.getId()) {
	    case R.id.backIcon:  
		    finish();
		    // Called right after finish so that this animation replaces the default closing
		    // transition.
		    overridePendingTransition(R.anim.zoom_enter_1success, R.anim.zoom_exit_0);
		break;
    }
  }
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{  
		switch(keyCode)  
		{  
			case KeyEvent.KEYCODE_BACK:
	    		finish();
	    		overridePendingTransition(R.anim.zoom_enter_1success, R.anim.zoom_exit_0);	       
	    		// The back key is handled here without calling super; only other keys reach the
	    		// default handling.
	    		return false;
		}  
		return super.onKeyDown(keyCode,event);  
	}

}
