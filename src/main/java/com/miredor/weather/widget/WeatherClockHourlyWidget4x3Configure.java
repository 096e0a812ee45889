/*
 * Configuration screen for the 4x3 hourly clock widget: the user picks one of five background
 * styles in a gallery and sees it previewed over the device wallpaper. onCreate reads the
 * launching intent to tell a settings launch from a widget-host launch, then setupViews wires the
 * gallery, preview switcher and buttons. onItemSelected keeps selectedIndex, the preview
 * background, the style name and the highlighted dot in step. Every save button ends in
 * saveConfigAndFinish, which stores selectedIndex, redraws the widget for appWidgetId, returns
 * RESULT_OK and closes.
 */
package com.miredor.weather.widget;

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

public class WeatherClockHourlyWidget4x3Configure extends AppCompatActivity implements
        View.OnClickListener, EcoGalleryAdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
    /**
     * Id of the widget being configured; it stays 0 on a settings launch, because only the host
     * path reads EXTRA_APPWIDGET_ID.
     */
    private int appWidgetId = 0;
    /**
     * Last gallery position, and the value written to WidgetPrefs on save, so styleNames and
     * styleBackgrounds must keep the same order.
     */
    private int selectedIndex = 0;

    private EcoGallery styleGallery;
    /**
     * Indicator dots; updateSelectionBackground highlights the one matching the gallery position.
     */
    ImageView styleView5, styleView4, styleView3, styleView2, styleView1, styleView0;
    private ImageSwitcher previewSwitcher;
    private BackgroundImageAdapter styleAdapter;
    private TextView styleNameText;
    /**
     * Parallel to styleBackgrounds by gallery position: index 0 pairs the first name with bg1,
     * index 1 the second name with bg4, and so on.
     */
    private String[] styleNames = {"黑色透明/白字", "白色透明/白字", "透明主题/白字", "透明主题/黑字", "白色透明/黑字"};
    private int[] styleBackgrounds = {R.drawable.weather_widget_clock_bg1, R.drawable.weather_widget_clock_bg4,
            R.drawable.weather_widget_clock_bg3, R.drawable.weather_widget_clock_bg2, R.drawable.weather_widget_clock_bg5};
    /**
     * True when opened from app settings; this shows the close button and skips the appWidgetId
     * check.
     */
    boolean fromSettings = false;

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
        // The modulo wraps the position into the five backgrounds, e.g. position 3 gives 3 % 5 = 3
        // and so bg2.
        previewSwitcher.setBackgroundResource(styleBackgrounds[position % styleBackgrounds.length]);
        selectedIndex = position;
        styleNameText.setText(styleNames[position]);
        updateSelectionBackground(position);
    }

    /**
     * 创建预览切换器使用的图片视图
     */
    @Override
    public View makeView() {
        // Built by the ImageSwitcher through setFactory, once per child view it needs.
        ImageView i = new ImageView(WeatherClockHourlyWidget4x3Configure.this);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return i;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lnl_help:// 帮助须知：保存配置后打开帮助页面
                // Saving first reports the result and finishes this screen before the help page
                // opens; FLAG_ACTIVITY_NEW_TASK lets that page start in its own task.
                saveConfigAndFinish();
                Intent intent = new Intent(WeatherClockHourlyWidget4x3Configure.this,
                        WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL",
                        "https://guide.example/guide/help/index");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                StatService.onEvent(WeatherClockHourlyWidget4x3Configure.this, "时间小时4x2插件——帮助须知", "时间小时4x2插件——帮助须知");
                break;
            case R.id.tv_save://已设置
                saveConfigAndFinish();
                StatService.onEvent(WeatherClockHourlyWidget4x3Configure.this, "时间小时4x2插件——已设置", "时间小时4x2插件——已设置");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        AppUtils.setStatusBarColor(WeatherClockHourlyWidget4x3Configure.this, 0, false);
        // Cancelled is the default result, so backing out reports cancel to the widget host; only
        // saveConfigAndFinish replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        // A "setting" extra marks a settings launch; otherwise the id comes from the extras, falls
        // back to INVALID_APPWIDGET_ID when absent, and that value closes the screen.
        if (intent.hasExtra("setting")) {
            fromSettings = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.weather_clock_widget4x3_hourly_config);

        ImageView closeBtn = findViewById(R.id.header_back);
        if (fromSettings) {
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            closeBtn.setVisibility(View.GONE);
        }
        styleView0 = findViewById(R.id.style_view0);
        styleView1 = findViewById(R.id.style_view1);
        styleView2 = findViewById(R.id.style_view2);
        styleView3 = findViewById(R.id.style_view3);
        styleView4 = findViewById(R.id.style_view4);
        styleView5 = findViewById(R.id.style_view5);
        // The adapter draws its items from styleBackgrounds, so gallery positions line up with the
        // indexes of both arrays.
        styleAdapter = new BackgroundImageAdapter(styleBackgrounds, this, 1);
        styleGallery = findViewById(R.id.sbar_style);
        previewSwitcher = findViewById(R.id.is_preview);
        styleGallery.setAdapter(styleAdapter);
        styleGallery.setOnItemSelectedListener(this);
        // Starts on position 1, so the first selection shows bg4 and the second name and
        // highlights styleView1.
        styleGallery.setSelection(1);
        // The factory has to be set before the switcher shows images, since makeView supplies its
        // child views.
        previewSwitcher.setFactory(this);
        previewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        previewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        ImageView wallpaper = findViewById(R.id.iv_bg);
        // The wallpaper is read only when both storage permissions are granted; otherwise iv_bg
        // keeps its layout image.
        if (ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            try {
                // Any exception here, including a failed cast when the wallpaper is not a
                // BitmapDrawable, is swallowed, leaving the preview without wallpaper.
                Drawable wallpaperDrawable = WallpaperManager.getInstance(this).getDrawable();
                if (wallpaperDrawable != null) {
                    wallpaper.setImageBitmap(((BitmapDrawable) wallpaperDrawable).getBitmap());
                }
            } catch (Exception e) {
            }
        }
        TextView help = findViewById(R.id.tv_notice);
        // The app name is read from resources so the notice names this app.
        help.setText("为保证插件的时间及数据实时同步，请为" + getResources().getString(R.string.app_name) + "打开“自启动”权限。");
        styleNameText = findViewById(R.id.tv_style_name);
        LinearLayout lnl_help = findViewById(R.id.lnl_help);
        lnl_help.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.lnl_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lnl_setting and iv_setting both run AppUtils.runBackgroundTask and then save and
                // close; only this one logs a StatService event.
                AppUtils.runBackgroundTask(WeatherClockHourlyWidget4x3Configure.this);
                saveConfigAndFinish();
                StatService.onEvent(WeatherClockHourlyWidget4x3Configure.this, "时间小时4x2插件——去设置", "时间小时4x2插件——去设置");
            }
        });
        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.runBackgroundTask(WeatherClockHourlyWidget4x3Configure.this);
                saveConfigAndFinish();
            }
        });
        findViewById(R.id.iv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens support through AppUtils.contactQqCustomerService without saving or
                // closing this screen.
                AppUtils.contactQqCustomerService(WeatherClockHourlyWidget4x3Configure.this);
                StatService.onEvent(WeatherClockHourlyWidget4x3Configure.this, "时间小时4x2插件——客服", "时间小时4x2插件——客服");
            }
        });
    }

    private void saveConfigAndFinish() {
        // The chosen index is stored before updateWidget runs, so the new style is already saved
        // when the widget is redrawn.
        WidgetPrefs configure = new WidgetPrefs(WeatherClockHourlyWidget4x3Configure.this);
        configure.setWeatherWidgetHourlyDate4x3Bg(selectedIndex);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WeatherClockHourlyWidget4x3Configure.this);
        // A fresh provider instance is used only to call updateWidget for this one appWidgetId.
        WeatherClockHourlyWidget4x3 widget = new WeatherClockHourlyWidget4x3();
        widget.updateWidget(WeatherClockHourlyWidget4x3Configure.this, appWidgetManager, appWidgetId);
        Intent resultValue = new Intent();
        // The result intent hands appWidgetId back to the host, as AppWidgetManager expects from a
        // configuration activity.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * Resets all six dots to the plain drawable, then highlights the one at position; a position
     * outside 0 to 5 leaves every dot plain.
     */
    private void updateSelectionBackground(int position) {
        styleView0.setBackgroundResource(R.drawable.bg_circle_solid_btn);
        styleView1.setBackgroundResource(R.drawable.bg_circle_solid_btn);
        styleView2.setBackgroundResource(R.drawable.bg_circle_solid_btn);
        styleView3.setBackgroundResource(R.drawable.bg_circle_solid_btn);
        styleView4.setBackgroundResource(R.drawable.bg_circle_solid_btn);
        styleView5.setBackgroundResource(R.drawable.bg_circle_solid_btn);
        if (position == 0) {
            styleView0.setBackgroundResource(R.drawable.bg_circle_solid_btn_select);
        } else if (position == 1) {
            styleView1.setBackgroundResource(R.drawable.bg_circle_solid_btn_select);
        } else if (position == 2) {
            styleView2.setBackgroundResource(R.drawable.bg_circle_solid_btn_select);
        } else if (position == 3) {
            styleView3.setBackgroundResource(R.drawable.bg_circle_solid_btn_select);
        } else if (position == 4) {
            styleView4.setBackgroundResource(R.drawable.bg_circle_solid_btn_select);
        } else if (position == 5) {
            styleView5.setBackgroundResource(R.drawable.bg_circle_solid_btn_select);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // StatService pause and resume calls are paired with the activity lifecycle so each visit
        // to this screen is reported.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
