/*
 * Configuration screen for the 4x2 hourly clock widget, opened either by the launcher when a
 * widget is placed or from the app's settings. A horizontal gallery lists background styles.
 * Picking one updates the preview, the style name, the highlighted option marker and the
 * remembered index together. Applying stores that index in widget preferences, redraws the widget
 * at once and returns the widget id to the caller. Unless an apply path runs, the activity ends
 * with the cancelled result set at start.
 */
package com.miredor.weather.widget;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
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

public class WeatherClockHourlyWidget4x2Configure extends AppCompatActivity implements View.OnClickListener, EcoGalleryAdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
    private EcoGallery gallery;
    ImageView styleOption0;
    ImageView styleOption1;
    ImageView styleOption2;
    ImageView styleOption3;
    private BackgroundImageAdapter themeAdapter;
    private ImageSwitcher previewSwitcher;
    private TextView styleNameText;
    ImageView styleOption4;
    ImageView styleOption5;
    /**
     * True only when the launching intent carries the "setting" extra; it shows the close button
     * and skips the widget-id check.
     */
    boolean fromSettings = false;
    /**
     * Stays 0 when opened from settings, because the id is read only from a launcher intent.
     */
    private int widgetId = 0;
    /**
     * Gallery position of the current choice, kept in step by onItemSelected and written to
     * preferences when applying.
     */
    private int selectedIndex = 0;
    /**
     * Paired by position with styleBackgrounds, so index i names the background at index i; both
     * arrays hold five entries.
     */
    private String[] styleNames = {"黑色透明/白字", "白色透明/白字", "透明主题/白字", "透明主题/黑字", "白色透明/黑字"};
    private int[] styleBackgrounds = {R.mipmap.covers_commondark, R.mipmap.covers_lightfour, R.mipmap.covers_weather_one, R.mipmap.covers_weather_three, R.mipmap.covers_weather_two};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, 0, false);
        // Result 0 is the platform's cancelled code, so leaving without applying reports the
        // configuration as cancelled.
        setResult(0);
        Intent intent = getIntent();
        if (intent.hasExtra("setting")) {
            this.fromSettings = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                this.widgetId = extras.getInt("appWidgetId", 0);
            }
            // A launcher intent without a usable widget id leaves the default 0, which triggers
            // finish().
            if (this.widgetId == 0) {
                finish();
            }
        }
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_weather_widget_date_4x2_configure);
        ImageView btnCloseAct = findViewById(R.id.btnCloseAct);
        if (this.fromSettings) {
            btnCloseAct.setVisibility(View.VISIBLE);
            btnCloseAct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WeatherClockHourlyWidget4x2Configure.this.finish();
                }
            });
        } else {
            btnCloseAct.setVisibility(View.GONE);
        }
        this.styleOption0 = findViewById(R.id.styleOption0);
        this.styleOption1 = findViewById(R.id.styleOption1);
        this.styleOption2 = findViewById(R.id.styleOption2);
        this.styleOption3 = findViewById(R.id.styleOption3);
        this.styleOption4 = findViewById(R.id.styleOption4);
        this.styleOption5 = findViewById(R.id.styleOption5);
        // Backs the gallery with the same background array that onItemSelected uses for the
        // preview, so gallery positions line up with styleBackgrounds.
        this.themeAdapter = new BackgroundImageAdapter(this.styleBackgrounds, this, 3);
        this.gallery = findViewById(R.id.gallery);
        this.previewSwitcher = findViewById(R.id.previewSwitcher);
        this.gallery.setAdapter(this.themeAdapter);
        this.gallery.setOnItemSelectedListener(this);
        // Starts on the second style; the listener is attached just before so a selection callback
        // can update the preview and selectedIndex.
        this.gallery.setSelection(1);
        this.previewSwitcher.setFactory(this);
        // Fade in and fade out apply to view switches inside the ImageSwitcher.
        this.previewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        this.previewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        final ImageView backgroundImage = findViewById(R.id.background_image);
        // Show the current wallpaper behind the preview when storage access is granted
        boolean hasStoragePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0 && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0;
        if (hasStoragePermission) {
            try {
                Drawable wallpaper = WallpaperManager.getInstance(this).getDrawable();
                if (wallpaper != null) {
                    // Only a bitmap-backed wallpaper can be shown. Any failure, including a cast
                    // error, is swallowed and leaves the background image unchanged.
                    backgroundImage.setImageBitmap(((BitmapDrawable) wallpaper).getBitmap());
                }
            } catch (Exception e) {
            }
        }
        final TextView tvTipTitle = findViewById(R.id.tvTipTitle);
        String appLabel = getResources().getString(R.string.app_name);
        tvTipTitle.setText("为保证插件的时间及数据实时同步，请为" + appLabel + "打开“自启动”权限。");
        this.styleNameText = findViewById(R.id.styleNameText);
        ((LinearLayout) findViewById(R.id.appsetting_layout)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvGuideMe)).setOnClickListener(this);
        ((TextView) findViewById(R.id.btnApply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply and the back arrow behave alike: both start the background task and then
                // save. Going back therefore also keeps the current choice.
                AppUtils.runBackgroundTask(WeatherClockHourlyWidget4x2Configure.this);
                WeatherClockHourlyWidget4x2Configure.this.applyAndFinish();
                StatService.onEvent(WeatherClockHourlyWidget4x2Configure.this, "时间小时4x2插件——去设置", "时间小时4x2插件——去设置");
            }
        });
        ((ImageView) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.runBackgroundTask(WeatherClockHourlyWidget4x2Configure.this);
                WeatherClockHourlyWidget4x2Configure.this.applyAndFinish();
            }
        });
        ((ImageView) findViewById(R.id.ivQqService)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.contactQqCustomerService(WeatherClockHourlyWidget4x2Configure.this);
                StatService.onEvent(WeatherClockHourlyWidget4x2Configure.this, "时间小时4x2插件——客服", "时间小时4x2插件——客服");
            }
        });
    }

    /**
     * Order matters: the style is stored before the widget is redrawn, so the update draws with
     * the new background. The result then uses -1, the OK code, with the widget id extra the
     * widget host looks for.
     */
    private void applyAndFinish() {
        WidgetPrefs widgetPrefs = new WidgetPrefs(this);
        widgetPrefs.setWeatherWidgetHourlyDate4x2Bg(this.selectedIndex);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        WeatherClockHourlyWidget4x2 appWidget = new WeatherClockHourlyWidget4x2();
        appWidget.updateAppWidgetInstance(this, appWidgetManager, widgetId);
        Intent resultValue = new Intent();
        resultValue.putExtra("appWidgetId", widgetId);
        setResult(-1, resultValue);
        finish();
    }

    /**
     * Resets all six option markers to normal, then marks only the one matching style. A value
     * outside 0 to 5 leaves every marker unselected.
     */
    private void highlightStyle(int style) {
        this.styleOption0.setBackgroundResource(R.mipmap.ic_style_option_normal);
        this.styleOption1.setBackgroundResource(R.mipmap.ic_style_option_normal);
        this.styleOption2.setBackgroundResource(R.mipmap.ic_style_option_normal);
        this.styleOption3.setBackgroundResource(R.mipmap.ic_style_option_normal);
        this.styleOption4.setBackgroundResource(R.mipmap.ic_style_option_normal);
        this.styleOption5.setBackgroundResource(R.mipmap.ic_style_option_normal);
        if (style == 0) {
            this.styleOption0.setBackgroundResource(R.mipmap.ic_style_option_selected);
        } else if (style == 1) {
            this.styleOption1.setBackgroundResource(R.mipmap.ic_style_option_selected);
        } else if (style == 2) {
            this.styleOption2.setBackgroundResource(R.mipmap.ic_style_option_selected);
        } else if (style == 3) {
            this.styleOption3.setBackgroundResource(R.mipmap.ic_style_option_selected);
        } else if (style == 4) {
            this.styleOption4.setBackgroundResource(R.mipmap.ic_style_option_selected);
        } else if (style == 5) {
            this.styleOption5.setBackgroundResource(R.mipmap.ic_style_option_selected);
        }
    }

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> ecoGalleryAdapterView, View view, int i, long j) {
        // Sets the switcher's own background instead of switching child views. The modulo keeps
        // the background lookup inside the array; for example, i = 2 gives 2 % 5 = 2, which is
        // covers_weather_one.
        this.previewSwitcher.setBackgroundResource(this.styleBackgrounds[i % this.styleBackgrounds.length]);
        this.selectedIndex = i;
        // Unlike the background lookup, the name lookup uses i directly, so it relies on gallery
        // positions staying below styleNames.length.
        this.styleNameText.setText(this.styleNames[i]);
        highlightStyle(i);
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> ecoGalleryAdapterView) {
    }

    @Override
    public View makeView() {
        ImageView i = new ImageView(this);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return i;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The help row and the guide text both apply and close. Only the help row goes on to open
        // the web page.
        if (id != R.id.appsetting_layout) {
            if (id == R.id.tvGuideMe) {
                applyAndFinish();
                StatService.onEvent(this, "时间小时4x2插件——已设置", "时间小时4x2插件——已设置");
            }
        } else {
            // Saving runs first. startActivity still works after finish(), and the new-task flag
            // starts the help page in a task of its own.
            applyAndFinish();
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_URL", "https://guide.example/help/weather/index");
            intent.putExtra("KEY_TITLE", "");
            // Marks the web view as showing help content; the title is left empty.
            intent.putExtra("isHelp", true);
            startActivity(intent);
            StatService.onEvent(this, "时间小时4x2插件——帮助须知", "时间小时4x2插件——帮助须知");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume so the statistics service can track how long this screen is in the
        // foreground.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
