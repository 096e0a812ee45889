/*
 * Shows the stored size's label and a list of the three labels. Tapping a row writes that row's
 * position straight into WeatherPrefs and updates the shown label. Because the position is the
 * stored value, the order of sizeLabels must stay 0 standard, 1 large, 2 larger.
 */
package com.miredor.weather;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.adapter.TextListAdapter;
import com.miredor.weather.skin.BaseActivity;

import app.prefs.WeatherPrefs;

/**
 * Picks the app's font size (WeatherPrefs font_size: 0 standard, 1 large, 2 larger; MainActivity
 * turns it into the font scale) from a list; the current one is shown above it.
 */
public class FontSizeSettingActivity extends BaseActivity {
    private final String[] sizeLabels = {"标准", "大", "特大"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size);
        final WeatherPrefs prefs = new WeatherPrefs(this);
        final TextView current = findViewById(R.id.font_size_current);
        // Math.min maps any stored value above 2 to the last label: a stored 5 shows 特大.
        current.setText(sizeLabels[Math.min(prefs.getFontSize(), sizeLabels.length - 1)]);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextListAdapter adapter = new TextListAdapter(this, sizeLabels);
        RecyclerView list = findViewById(R.id.option_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The choice is saved at once; there is no confirm step.
                prefs.setFontSize(position);
                current.setText(sizeLabels[position]);
            }
        });
    }
}
