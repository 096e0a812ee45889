/*
 * Lets the user pick one of six background styles for the 4x2 clock widget, preview it and save
 * the choice. The widget host launches it with a widget id; settings launch it with a "setting"
 * extra instead, which shows a close button and leaves the id invalid. Picking an item in the
 * gallery sets the preview background, the style name, the frame highlight and selectedStyle
 * together. Each save path ends in saveAndFinish, which stores selectedStyle in WidgetPrefs,
 * redraws the widget and returns RESULT_OK with the id.
 */
package com.miredor.weather.widget;

import android.Manifest;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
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

public class WeatherClockWidget4x2Configure extends AppCompatActivity implements View.OnClickListener,
        EcoGalleryAdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
    /**
     * Stays INVALID_APPWIDGET_ID when started from settings, since the id is only read on the host
     * path.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Index into styleNames and styleBackgroundIds. It is saved unchanged as the widget background
     * setting.
     */
    private int selectedStyle = 0;
    private EcoGallery styleGallery;
    private BackgroundImageAdapter styleAdapter;
    private ImageSwitcher previewSwitcher;
    private TextView styleNameView;
    /**
     * Labels by gallery position. Index i names the drawable at styleBackgroundIds[i], so the two
     * arrays must keep the same order and length.
     */
    private String[] styleNames = {"黑色透明/白字", "白色透明/白字", "黑色主题/白字", "透明主题/白字", "透明主题/黑字", "白色透明/黑字"};
    /**
     * The order is by position, not by the drawable suffix: position 0 uses drawable1, 1 uses
     * drawable4, 2 uses drawable0, and so on.
     */
    private int[] styleBackgroundIds = {R.drawable.weather_widget_4x2_drawable1, R.drawable.weather_widget_4x2_drawable4,
            R.drawable.weather_widget_4x2_drawable0, R.drawable.weather_widget_4x2_drawable2, R.drawable.weather_widget_4x2_drawable3,
            R.drawable.weather_widget_4x2_drawable5};
    /**
     * One frame per style position, 0 to 5. highLightStyleFrame marks the frame that matches the
     * selection.
     */
    ImageView styleFrame0;
    ImageView styleFrame1;
    ImageView styleFrame2;
    ImageView styleFrame3;
    ImageView styleFrame4;
    ImageView styleFrame5;
    /**
     * When true, the activity was opened from settings rather than by the widget host.
     */
    boolean fromSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, Color.TRANSPARENT, true);
        // Set first so that leaving by Back or the close icon reports a cancel, and the host then
        // drops the widget it was adding.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        // The "setting" extra decides the launch mode; when it is present, no widget id is read.
        if (intent.hasExtra("setting")) {
            fromSettings = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                widgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // A missing or invalid id ends the activity. finish() does not return, so initViews
            // below still runs for this instance.
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }

        }

        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with StatService.onResume so the statistics library can time this screen.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    private void initViews() {
        setContentView(R.layout.weather_clock_widget_4x2_configure);
        ImageView iv = findViewById(R.id.iv_close);
        if (fromSettings) {
            iv.setVisibility(View.VISIBLE);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            iv.setVisibility(View.GONE);
        }
        styleFrame0 = findViewById(R.id.item_frame0);
        styleFrame1 = findViewById(R.id.item_frame1);
        styleFrame2 = findViewById(R.id.item_frame2);
        styleFrame3 = findViewById(R.id.item_frame3);
        styleFrame4 = findViewById(R.id.item_frame4);
        styleFrame5 = findViewById(R.id.item_frame5);
        // Forces the sixth frame visible whatever its layout default is.
        styleFrame5.setVisibility(View.VISIBLE);
        styleAdapter = new BackgroundImageAdapter(styleBackgroundIds, this, 3);
        styleGallery = findViewById(R.id.product_gallery);
        previewSwitcher = findViewById(R.id.preview_switcher);
        styleGallery.setAdapter(styleAdapter);
        styleGallery.setOnItemSelectedListener(this);
        // Starts the gallery on position 1, the second style, rather than on the first.
        styleGallery.setSelection(1);
        // The factory must be set before the switcher needs views; makeView supplies each one.
        previewSwitcher.setFactory(this);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        previewSwitcher.setInAnimation(fadeInAnimation);
        previewSwitcher.setOutAnimation(fadeOutAnimation);
        ImageView bj = findViewById(R.id.weather_bj);
        boolean hasPermission = false;
        // The wallpaper is read only when both storage permissions are granted; otherwise the
        // preview backdrop stays as the layout sets it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true;
        }
        if (hasPermission) {
            try {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                Drawable wallpaperDrawable = wallpaperManager.getDrawable();
                if (wallpaperDrawable != null) {
                    // The cast assumes a bitmap wallpaper. Any other drawable type throws here,
                    // the catch below absorbs it, and the backdrop is left unset.
                    Bitmap bitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
                    bj.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                // the wallpaper preview is optional
            }
        }
        TextView tips = findViewById(R.id.permission);
        String appName = getResources().getString(R.string.app_name);
        tips.setText("为保证插件的时间及数据实时同步，请为" + appName + "打开“自启动”权限。");
        styleNameView = findViewById(R.id.style_name);
        LinearLayout settingLayout = findViewById(R.id.setting);
        settingLayout.setOnClickListener(this);
        TextView finishLayout = findViewById(R.id.finish);
        finishLayout.setOnClickListener(this);
        TextView mywidget = findViewById(R.id.my_widget_tv);
        // Starts the background task, then saves and closes just as the close icon does, and also
        // records a StatService event.
        mywidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.runBackgroundTask(WeatherClockWidget4x2Configure.this);
                saveAndFinish();
                StatService.onEvent(WeatherClockWidget4x2Configure.this, "时间4x2插件——去设置",
                        "时间4x2插件——去设置");
            }
        });
        ImageView close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.runBackgroundTask(WeatherClockWidget4x2Configure.this);
                saveAndFinish();
            }
        });
        // Opens customer-service contact through AppUtils and records an event. It does not save
        // or finish.
        ImageView kefu = findViewById(R.id.kefu);
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.contactQqCustomerService(WeatherClockWidget4x2Configure.this);
                StatService.onEvent(WeatherClockWidget4x2Configure.this, "时间4x2插件——客服",
                        "时间4x2插件——客服");
            }
        });
    }

    /**
     * Shared by every save path. The order is: store the style, redraw the widget with it, then
     * set RESULT_OK with the same widgetId so the host keeps the widget.
     */
    private void saveAndFinish() {
        WidgetPrefs configPrefs = new WidgetPrefs(this);
        configPrefs.setWeatherWidgetDate4x2Bg(selectedStyle);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Runs after the preference write, so the redraw can read the newly saved style.
        new WeatherClockWidget4x2().updateWidget(this, appWidgetManager, widgetId);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * Resets all six frames to border_style_color, then gives only the selected one
     * border_default. A position outside 0 to 5 leaves every frame reset.
     */
    private void highLightStyleFrame(int position) {
        styleFrame0.setBackgroundResource(R.drawable.border_style_color);
        styleFrame1.setBackgroundResource(R.drawable.border_style_color);
        styleFrame2.setBackgroundResource(R.drawable.border_style_color);
        styleFrame3.setBackgroundResource(R.drawable.border_style_color);
        styleFrame4.setBackgroundResource(R.drawable.border_style_color);
        styleFrame5.setBackgroundResource(R.drawable.border_style_color);
        if (position == 0) {
            styleFrame0.setBackgroundResource(R.drawable.border_default);
        } else if (position == 1) {
            styleFrame1.setBackgroundResource(R.drawable.border_default);
        } else if (position == 2) {
            styleFrame2.setBackgroundResource(R.drawable.border_default);
        } else if (position == 3) {
            styleFrame3.setBackgroundResource(R.drawable.border_default);
        } else if (position == 4) {
            styleFrame4.setBackgroundResource(R.drawable.border_default);
        } else if (position == 5) {
            styleFrame5.setBackgroundResource(R.drawable.border_default);
        }
    }

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
        // The modulo keeps the background index inside the six entries. Position 2, for example,
        // gives styleBackgroundIds[2], which is weather_widget_4x2_drawable0.
        previewSwitcher.setBackgroundResource(styleBackgroundIds[position % styleBackgroundIds.length]);
        selectedStyle = position;
        // Indexed without a modulo, so the label matches the background only for positions 0 to 5.
        // Position 2 shows "黑色主题/白字".
        styleNameView.setText(styleNames[position]);
        highLightStyleFrame(position);
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent) {

    }

    /**
     * Called by the ImageSwitcher to create its views. FIT_CENTER scales each image to fit while
     * keeping its aspect ratio.
     */
    @Override
    public View makeView() {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Saves first, then opens the help page in WebViewActivity. finish() only requests the
            // close, so starting the activity afterwards still works.
            case R.id.setting:
                saveAndFinish();
                Intent intent = new Intent(WeatherClockWidget4x2Configure.this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "https://www.help-guide.example/guide/weather/index");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                WeatherClockWidget4x2Configure.this.startActivity(intent);
                StatService.onEvent(this, "时间4x2插件——帮助须知",
                        "时间4x2插件——帮助须知");
                break;
            // Saves the chosen style, closes, and records a StatService event.
            case R.id.finish:
                saveAndFinish();
                StatService.onEvent(this, "时间4x2插件——已设置",
                        "时间4x2插件——已设置");
                break;
            default:
                break;
        }
    }
}
