/*
 * Builds a full-width dialog pinned to the bottom of the screen that lists the forecast days of a
 * WeatherData2 whose dates appear in a ForecastStat's date list. The constructor does all view
 * setup through setupViews, so the content is fixed at construction. show() only guards against a
 * missing selection, and tapping the close image dismisses the dialog.
 */
package com.miredor.weather.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;

import com.miredor.weather.adapter.DailyForecastAdapter;
import com.miredor.weather.entities.WeatherData2;
import com.miredor.weather.entities.WeatherDay;

import settings.DateSettings;

import java.util.ArrayList;

public class CityPickerDialog extends Dialog {

	Context context;
	DailyForecastAdapter adapter;
	WeatherData2 group;
	WeatherData2.ForecastStat selection;
    String title;

	public CityPickerDialog(Context context, WeatherData2 group, WeatherData2.ForecastStat selection, String title) {
		super(context);
		this.context = context;
		this.group = group;
		this.selection = selection;
		this.title = title;
		setupViews();
	}

	@Override
	public void show() {
		if ( selection == null || selection.getDates() == null ) {
			return;
		}
		super.show();
	}
	
	private void setupViews() {
		// Without a selection or its date list there is nothing to filter by, so no view is set
		// up and show() does not display the dialog.
		if ( selection == null || selection.getDates() == null ) {
			dismiss();
			return;
		}
		// The DateSettings instance is not kept; only its constructor runs here.
		new DateSettings(context);
		
		setCanceledOnTouchOutside(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		setContentView(2131427408);
		Window window = getWindow();
		window.setWindowAnimations(2131689853);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// The window is stretched to the full screen width, sized to its content vertically and
		// pinned to the bottom edge.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		TextView tv = findViewById(R.id.title);
		tv.setText(title);

		// Keeps each forecast day whose date is contained in the selection's date list, in the
		// group's order. If the group has no forecast list, the adapter gets an empty one. For
		// example, days D1, D2 and D3 with dates [D1, D3] give [D1, D3], and listing D1 twice in
		// dates still adds it only once.
		ArrayList<WeatherDay> dds = group.getForecastConditions();
		ArrayList<WeatherDay> dds2 = new ArrayList<WeatherDay>();
		
		if ( dds != null ) {
			ArrayList<String> dates = selection.getDates();
			
			for (int i=0; i<dds.size(); i++) {
				WeatherDay d = dds.get(i);
				
				if ( dates.contains(d.getDate()) ) {
					dds2.add(d);
				}
			}
		}
		
		adapter = new DailyForecastAdapter(context, dds2);
		
		RecyclerView rv = findViewById(2131296461);
		rv.setLayoutManager(new LinearLayoutManager(context));
		rv.setHasFixedSize(true);
		rv.setAdapter(adapter);
		
		ImageView iv = findViewById(2131296421);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}

}
