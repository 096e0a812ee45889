/*
 * Lets the user pick a background theme for a 4x3 weather widget, saves the choice and redraws
 * that widget. onCreate reads either a settings flag or the widget id from the launching intent,
 * then initViews binds the views and wires a gallery of theme drawables. The gallery's selection
 * callback updates the preview, the description text and six indicator icons, and records
 * selectedIndex. The set, refuse, auto-start and help-preview actions all end in
 * updateWidgetAndFinish, which stores selectedIndex in WidgetPrefs, redraws the widget and returns
 * RESULT_OK with the widget id.
 */
package com.miredor.weather.widget;

import android.Manifest;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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

/**
 * 4x3插件配置界面
 */
public class WeatherWidget4x3Configure extends AppCompatActivity implements
        View.OnClickListener,
        EcoGalleryAdapterView.OnItemSelectedListener,
        ViewSwitcher.ViewFactory {

    private BackgroundImageAdapter themeAdapter;
    private EcoGallery gallery;
    private ImageSwitcher previewSwitcher;
    /**
     * Indicator icons, one per theme; icon N matches gallery position N, for positions 0 to 5.
     */
    ImageView themeIcon0, themeIcon1, themeIcon2, themeIcon3, themeIcon4, themeIcon5;
    private TextView descriptionText;

    /**
     * Stays INVALID_APPWIDGET_ID when the screen is opened from settings, because the settings
     * branch in onCreate never reads the id.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Written only by onItemSelected; updateWidgetAndFinish saves whatever value it holds at that
     * moment.
     */
    private int selectedIndex = 0;
    /**
     * Display names in the same order as themeResIds, so index i names drawable i.
     */
    private String[] themeNames = {
            "黑色透明/白字",
            "白色透明/白字",
            "黑色主题/白字",
            "透明主题/白字",
            "透明主题/黑字",
            "白色透明/黑字"
    };

    private int[] themeResIds = {
            R.drawable.bg_glass_black_rounded,
            R.drawable.bg_glass_white_rounded,
            R.drawable.bg_glass_dark_rounded,
            R.drawable.bg_glass_rounded,
            R.drawable.bg_card_light,
            R.drawable.bg_card_white};
    /**
     * Set from the "setting" extra; it decides whether the close button is shown.
     */
    boolean fromSettings = false;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        AppUtils.setStatusBarColor(this, Color.TRANSPARENT, true);
        // A widget configuration screen starts out cancelled, so leaving without confirming
        // reports RESULT_CANCELED to the widget host.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        // A settings launch carries no widget id, so the id lookup and the finish-on-invalid check
        // are skipped.
        if (intent.hasExtra("setting")) {
            fromSettings = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // finish() does not return early, so initViews below still runs before the activity
            // closes.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_4x3);

        ImageView ivClose = findViewById(R.id.iv_close);
        // Only a settings launch gets a close button, and that button finishes without saving or
        // changing the result.
        if (fromSettings) {
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            ivClose.setVisibility(View.GONE);
        }
        themeAdapter = new BackgroundImageAdapter(themeResIds, this, 1);
        gallery = findViewById(R.id.gallery);
        previewSwitcher = findViewById(R.id.preview_switcher);

        gallery.setAdapter(themeAdapter);
        gallery.setOnItemSelectedListener(this);
        // The gallery starts on the second theme, index 1.
        gallery.setSelection(1);

        // ImageSwitcher calls makeView through this factory to build its child views, so the
        // factory is set before the switcher is used.
        previewSwitcher.setFactory(this);
        previewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        previewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

        themeIcon0 = findViewById(R.id.iv_theme_2x4_0);
        themeIcon1 = findViewById(R.id.iv_theme_2x4_1);
        themeIcon2 = findViewById(R.id.iv_theme_2x4_2);
        themeIcon3 = findViewById(R.id.iv_theme_2x4_3);
        themeIcon4 = findViewById(R.id.iv_theme_2x4_4);
        themeIcon5 = findViewById(R.id.iv_theme_2x4_5);
        // Forced visible so that all six themes have an indicator.
        themeIcon5.setVisibility(View.VISIBLE);

        ImageView ivWallpaper = findViewById(R.id.iv_wallpaper);
        // The wallpaper preview is loaded only when both storage permissions are granted;
        // otherwise ivWallpaper keeps its layout default.
        boolean hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            try {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                Drawable wallpaperDrawable = wallpaperManager.getDrawable();
                if (wallpaperDrawable != null) {
                    // A wallpaper drawable that is not a BitmapDrawable makes this cast throw, and
                    // the catch below swallows it, leaving the preview without a wallpaper.
                    ivWallpaper.setImageBitmap(((BitmapDrawable) wallpaperDrawable).getBitmap());
                }
            } catch (Exception ignored) {

            }
        }
        TextView tvAutoStart = findViewById(R.id.tv_autostart);
        // The app name comes from resources and is inserted into the auto-start hint.
        tvAutoStart.setText("为保证插件的时间及数据实时同步，请为" +
                getResources().getString(R.string.app_name) + "打开“自启动”权限。");

        descriptionText = findViewById(R.id.tv_card_description);
        LinearLayout llPreview = findViewById(R.id.ll_preview);
        llPreview.setOnClickListener(this);
        TextView tvSetting = findViewById(R.id.tv_set);
        tvSetting.setOnClickListener(this);
        TextView tvNo = findViewById(R.id.tv_refuse);
        // The refuse button still starts the background task, then saves the theme, finishes and
        // logs a StatService event.
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.runBackgroundTask(WeatherWidget4x3Configure.this);
                updateWidgetAndFinish();
                StatService.onEvent(WeatherWidget4x3Configure.this, "4x3插件——去设置", "4x3插件——去设置");
            }
        });
        ImageView ivAutoStart = findViewById(R.id.iv_autostart);
        ivAutoStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.runBackgroundTask(WeatherWidget4x3Configure.this);
                updateWidgetAndFinish();
            }
        });

        // The contact button opens customer service and logs an event, but does not save or
        // finish.
        ImageView ivContact = findViewById(R.id.tv_contact);
        ivContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.contactQqCustomerService(WeatherWidget4x3Configure.this);
                StatService.onEvent(WeatherWidget4x3Configure.this, "4x3插件——客服", "4x3插件——客服");
            }
        });
    }
    /**
     * 更新Widget并结束Activity
     */
    private void updateWidgetAndFinish() {
        // 保存选择的主题
        WidgetPrefs widgetPrefs = new WidgetPrefs(this);
        // The saved value is the raw gallery position taken from selectedIndex.
        widgetPrefs.setWeatherWidget4x3Bg(selectedIndex);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // The provider is created directly and updateWidget runs synchronously here, so the widget
        // is redrawn with the new preference before the activity finishes.
        WeatherWidget4x3 widgetProvider = new WeatherWidget4x3();
        widgetProvider.updateWidget(this, appWidgetManager, appWidgetId);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Returning the widget id with RESULT_OK tells the host that configuration succeeded.
        setResult(RESULT_OK, resultValue);
        finish();
    }
    /**
     * Resets all six icons to the neutral border, then marks the one at position. A position
     * outside 0 to 5 leaves every icon neutral.
     */
    private void highlightSelection(int position) {
        themeIcon0.setBackgroundResource(R.drawable.bg_circle_border_ccc);
        themeIcon1.setBackgroundResource(R.drawable.bg_circle_border_ccc);
        themeIcon2.setBackgroundResource(R.drawable.bg_circle_border_ccc);
        themeIcon3.setBackgroundResource(R.drawable.bg_circle_border_ccc);
        themeIcon4.setBackgroundResource(R.drawable.bg_circle_border_ccc);
        themeIcon5.setBackgroundResource(R.drawable.bg_circle_border_ccc);
        if (position == 0) {
            themeIcon0.setBackgroundResource(R.drawable.bg_circle_border_gray);
        } else if (position == 1) {
            themeIcon1.setBackgroundResource(R.drawable.bg_circle_border_gray);
        } else if (position == 2) {
            themeIcon2.setBackgroundResource(R.drawable.bg_circle_border_gray);
        } else if (position == 3) {
            themeIcon3.setBackgroundResource(R.drawable.bg_circle_border_gray);
        } else if (position == 4) {
            themeIcon4.setBackgroundResource(R.drawable.bg_circle_border_gray);
        } else if (position == 5) {
            themeIcon5.setBackgroundResource(R.drawable.bg_circle_border_gray);
        }
    }
    /**
     * Example: position 3 sets the preview background to themeResIds[3], shows themeNames[3] and
     * highlights themeIcon3. The modulo wraps only the drawable index; the name lookup uses
     * position unwrapped.
     */
    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
        // 更新预览
        previewSwitcher.setBackgroundResource(themeResIds[position % themeResIds.length]);
        // 更新选中索引
        selectedIndex = position;

        // 更新描述文本
        descriptionText.setText(themeNames[position]);

        // 更新指示器
        highlightSelection(position);
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
        // 不做任何操作
    }

    /**
     * Each child view is centred and scaled to fit, keeping its aspect ratio.
     */
    @Override
    public View makeView() {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // StatService pause and resume are paired with the lifecycle so the page's time can be
        // recorded.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_preview) {
            // Saves and finishes first, then starts the help page. FLAG_ACTIVITY_NEW_TASK opens
            // that page in its own task.
            updateWidgetAndFinish();
            Intent webIntent = new Intent(this, WebViewActivity.class);
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webIntent.putExtra("KEY_URL", "https://www.widget-help.example/guide/index");
            webIntent.putExtra("KEY_TITLE", "");
            webIntent.putExtra("isHelp", true);
            startActivity(webIntent);
            StatService.onEvent(WeatherWidget4x3Configure.this, "4x3插件——帮助须知", "4x3插件——帮助须知");
        } else if (id == R.id.tv_set) {
            // Confirms with the currently selected theme and logs the event.
            updateWidgetAndFinish();
            StatService.onEvent(WeatherWidget4x3Configure.this, "4x3插件——已设置", "4x3插件——已设置");
        }
    }
}
