/*
 * Builds, all in the constructor, a full-width dialog anchored at the bottom of the screen, with
 * the given title and a close button. The constructor fills the dialog's list with one text row
 * for each forecast day whose date appears in the event's dates, in forecast order. Nothing is
 * updated afterwards.
 */
package com.miredor.weather.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miredor.weather.R;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherInfo2;

import java.util.List;

/**
 * Bottom-anchored dialog that lists the forecast days of a city whose date is one of a trend
 * event's dates (high temperature, cooling, rain ...), one row per day in forecast order.
 */
public class TrendDetailDialog extends Dialog {

    public TrendDetailDialog(Context context, WeatherInfo2 weather, WeatherInfo2.TrendData event, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_trend_detail);
        Window window = getWindow();
        // Replaces the default dialog window background with a transparent one.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        ((TextView) findViewById(R.id.title)).setText(title);
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout list = findViewById(R.id.day_list);
        // A missing city, forecast, event or date list leaves the list empty, while the title and
        // close button still work.
        List<ForecastDay> days = weather == null ? null : weather.getForecastConditions();
        if (days == null || event == null || event.getDates() == null) {
            return;
        }
        for (ForecastDay day : days) {
            if (!event.getDates().contains(day.getDate())) {
                continue;
            }
            String condition = day.getConditionDay();
            // When the day and night conditions differ, they are joined with 转 into one text; when
            // they are equal, the condition appears once.
            if (condition != null && !condition.equals(day.getConditionNight())) {
                condition = condition + "转" + day.getConditionNight();
            }
            TextView row = new TextView(context);
            row.setPadding(0, 12, 0, 12);
            // Each row shows the date, the condition and the night~day temperatures. The padding
            // of 12 is in pixels, not dp.
            row.setText(day.getDate() + "  " + condition + "  " + day.getTempNight() + "~" + day.getTempDay() + "°");
            list.addView(row);
        }
    }
}
