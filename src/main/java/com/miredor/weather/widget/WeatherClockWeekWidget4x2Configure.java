/*
 * Lets the user pick a background style for the 4x2 clock-and-week widget and then saves it and
 * redraws the widget. The activity starts with a cancelled result. It is opened either from the
 * app's settings (a boolean "setting" extra) or by the launcher with a widget id. Moving through
 * the gallery updates the preview, the style label, the swatch highlight and selectedIndex. Every
 * confirm path then goes through updateWidgetAndFinish. That method writes selectedIndex to
 * WidgetPrefs, updates the widget for appWidgetId and returns RESULT_OK with that id.
 */
package com.miredor.weather.widget;

import android.Manifest;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.baidu.mobstat.StatService;
import com.miredor.weather.R;
import com.miredor.weather.WebViewActivity;
import com.miredor.weather.adapter.BackgroundImageAdapter;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.view.ecogallery.EcoGallery;
import com.miredor.weather.view.ecogallery.EcoGalleryAdapterView;

import app.prefs.WidgetPrefs;

public class WeatherClockWeekWidget4x2Configure extends AppCompatActivity implements View.OnClickListener, EcoGalleryAdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

    /**
     * Filled only on the launcher path. On the settings path it keeps its initial value 0, and 0
     * is what updateWidgetAndFinish then passes on.
     */
    private int appWidgetId = 0;
    /**
     * Gallery position of the current style. updateWidgetAndFinish stores this value as the widget
     * background preference.
     */
    private int selectedIndex = 0;
    ImageView themeSwatch1, themeSwatch2, themeSwatch3;
    ImageView themeSwatch4, themeSwatch5, themeSwatch6;

    /**
     * 各风格对应的背景资源
     */
    private final int[] styleBackgrounds = {
            R.drawable.widget_bggg_month_plugin1, R.drawable.widget_bggg_month_plugin2_white,
            R.drawable.widget_bggg_month_plugin2, R.drawable.widget_bggg_month_plugin1_white,
            R.drawable.widget_bggg_month_plugin3
    };

    boolean fromSettings = false;

    private BackgroundImageAdapter styleAdapter;
    private EcoGallery styleGallery;
    private ImageSwitcher previewSwitcher;

    private TextView styleNameText;
    private final String[] styleNames = {"黑色透明/白字", "白色透明/白字", "透明主题/白字", "透明主题/黑字", "白色透明/黑字",};

    @Override
    public void onClick(View v) {
        // The "setting" and "help" views register this activity as their listener in initViews.
        // Both save the style and close before anything else.
        switch (v.getId()) {
            case R.id.setting:
                updateWidgetAndFinish();
                StatService.onEvent(WeatherClockWeekWidget4x2Configure.this,"时间小时4x2插件——已设置","时间小时4x2插件——已设置");

                break;
            case R.id.help:
                updateWidgetAndFinish();
                Intent intent = new Intent(WeatherClockWeekWidget4x2Configure.this, WebViewActivity.class);
                // NEW_TASK lets the help page start even though updateWidgetAndFinish has already
                // asked this activity to finish.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "https://guide.example/help/index");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                StatService.onEvent(WeatherClockWeekWidget4x2Configure.this,"时间小时4x2插件——帮助须知","时间小时4x2插件——帮助须知");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, 0, true);
        // Set before anything else, so leaving by back or finish() without confirming reports a
        // cancel to the launcher.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // Checking hasExtra decides the path: any "setting" extra, true or false, skips the
        // widget-id check entirely.
        if (intent.hasExtra("setting")) {
            // 这是从setting界面进入的
            fromSettings = intent.getBooleanExtra("setting", false);
        } else { // 这是从桌面"配置"进入的
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // A launcher start that carries no widget id, or no extras at all, ends here with the
            // cancelled result.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        initViews();
    }

    private void initViews() {
        setContentView(R.layout.layout_weather_week_widget_onelook_configure);

        ImageView del = findViewById(R.id.del);
        // The extra delete/close button only appears on the settings path. It finishes without
        // saving anything.
        if (fromSettings) {
            del.setVisibility(View.VISIBLE);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            del.setVisibility(View.GONE);
        }

        themeSwatch1 = findViewById(R.id.widgetBg1);
        themeSwatch2 = findViewById(R.id.widgetBg2);
        themeSwatch3 = findViewById(R.id.widgetBg3);
        themeSwatch4 = findViewById(R.id.widgetBg4);
        themeSwatch5 = findViewById(R.id.widgetBg5);
        themeSwatch6 = findViewById(R.id.widgetBg6);

        styleAdapter = new BackgroundImageAdapter(styleBackgrounds, WeatherClockWeekWidget4x2Configure.this, 3);
        styleGallery = findViewById(R.id.img_style);
        previewSwitcher = findViewById(R.id.preview_switcher);

        // The listener is attached before setSelection(1), so the second style is preselected.
        // selectedIndex only changes when the gallery reports a selection through onItemSelected.
        styleGallery.setAdapter(styleAdapter);
        styleGallery.setOnItemSelectedListener(this);
        styleGallery.setSelection(1);
        previewSwitcher.setFactory(this);
        previewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        previewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

        ImageView bgg = findViewById(R.id.bgg);
        // The wallpaper is shown behind the preview only when both storage permissions are
        // granted. Otherwise the layout's own image stays.
        boolean hasStoragePermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (hasStoragePermission) {
            try {
                // If the wallpaper is not a BitmapDrawable, the cast throws. That exception, like
                // any other here, is swallowed and the preview keeps its default image.
                Drawable wallpaperDrawable = WallpaperManager.getInstance(this).getDrawable();
                if (wallpaperDrawable != null) {
                    bgg.setImageBitmap(((BitmapDrawable) wallpaperDrawable).getBitmap());
                }
            } catch (Exception ignore) {
            }
        }
        TextView widgetTop = findViewById(R.id.widgetTop);
        widgetTop.setText("为保证插件的时间及数据实时同步，请为" + getResources().getString(R.string.app_name) + "打开“自启动”权限。");
        styleNameText = findViewById(R.id.styleName);

        ((LinearLayout) findViewById(R.id.help)).setOnClickListener(this);
        ((TextView) findViewById(R.id.setting)).setOnClickListener(this);
        ((TextView) findViewById(R.id.clickToSetting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs AppUtils.runBackgroundTask, then saves the style and closes, the same as
                // the close button below.
                AppUtils.runBackgroundTask(WeatherClockWeekWidget4x2Configure.this);
                updateWidgetAndFinish();
                StatService.onEvent(WeatherClockWeekWidget4x2Configure.this,"时间小时4x2插件——去设置","时间小时4x2插件——去设置");

            }
        });

        //关闭
        ((ImageView) findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.runBackgroundTask(WeatherClockWeekWidget4x2Configure.this);
                updateWidgetAndFinish();
            }
        });
        //联系客服
        ((ImageView) findViewById(R.id.right_top_service)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.contactQqCustomerService(WeatherClockWeekWidget4x2Configure.this);
                StatService.onEvent(WeatherClockWeekWidget4x2Configure.this,"时间小时4x2插件——客服","时间小时4x2插件——客服");
            }
        });
    }

    /**
     * All confirm paths end here. The order matters: the chosen index is saved before updateWidget
     * redraws the widget, and the result is set before finish().
     */
    private void updateWidgetAndFinish() {
        WidgetPrefs prefs = new WidgetPrefs(WeatherClockWeekWidget4x2Configure.this);
        prefs.setWeatherWidgetWeekDate4x2Bg(selectedIndex);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WeatherClockWeekWidget4x2Configure.this);
        // A fresh provider instance is used only to call updateWidget directly for this single id,
        // without a broadcast.
        new WeatherClockWeekWidget4x2().updateWidget(WeatherClockWeekWidget4x2Configure.this, appWidgetManager, appWidgetId);

        Intent returnIntent = new Intent();
        // The launcher expects the widget id echoed back with RESULT_OK to keep the placed widget.
        returnIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, returnIntent);
        finish();
    }


    /**
     * Resets all six swatches to the default frame, then marks only the one at position. For
     * example, position 2 highlights themeSwatch3, and a position outside 0–5 leaves none marked.
     */
    private void highlightSelectedSwatch(int position) {
        themeSwatch1.setBackgroundResource(R.drawable.swatch_bg);
        themeSwatch2.setBackgroundResource(R.drawable.swatch_bg);
        themeSwatch3.setBackgroundResource(R.drawable.swatch_bg);
        themeSwatch4.setBackgroundResource(R.drawable.swatch_bg);
        themeSwatch5.setBackgroundResource(R.drawable.swatch_bg);
        themeSwatch6.setBackgroundResource(R.drawable.swatch_bg);
        if (position == 0) {
            themeSwatch1.setBackgroundResource(R.drawable.swatch_selected);
        } else if (position == 1) {
            themeSwatch2.setBackgroundResource(R.drawable.swatch_selected);
        } else if (position == 2) {
            themeSwatch3.setBackgroundResource(R.drawable.swatch_selected);
        } else if (position == 3) {
            themeSwatch4.setBackgroundResource(R.drawable.swatch_selected);
        } else if (position == 4) {
            themeSwatch5.setBackgroundResource(R.drawable.swatch_selected);
        } else if (position == 5) {
            themeSwatch6.setBackgroundResource(R.drawable.swatch_selected);
        }
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
        // The modulo wraps the background lookup into the array's five entries. For example,
        // position 6 would give index 1.
        previewSwitcher.setBackgroundResource(styleBackgrounds[position % styleBackgrounds.length]);
        // Stored as the raw gallery position, not the wrapped index.
        selectedIndex = position;
        styleNameText.setText(styleNames[position]);
        highlightSelectedSwatch(position);
    }

    /**
     * Factory for the ImageSwitcher's child views. The preview style itself is drawn as the
     * switcher's background in onItemSelected.
     */
    @Override
    public View makeView() {
        ImageView i = new ImageView(this);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return i;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the analytics service can time each visit to this screen.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
