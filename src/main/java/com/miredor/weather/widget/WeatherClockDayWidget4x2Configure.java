/*
 * Lets the user choose one of five background styles for a 4x2 clock-and-weather home-screen
 * widget. It runs either when the widget is being placed, with a widget id in the intent, or from
 * settings, with a "setting" flag in the intent. onCreate reads the intent and sets
 * RESULT_CANCELED before initViews builds the screen. Each gallery selection updates
 * selectedIndex, the preview background, the style name and the highlight boxes. The done, help,
 * go-to-settings and close buttons all end in finishWithResult, which saves selectedIndex to
 * WidgetPrefs, redraws the widget and returns RESULT_OK with the widget id.
 */
package com.miredor.weather.widget;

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

public class WeatherClockDayWidget4x2Configure extends AppCompatActivity implements View.OnClickListener, EcoGalleryAdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

    /**
     * Read from the intent only when the "setting" extra is absent. Otherwise it keeps
     * INVALID_APPWIDGET_ID, and that is the value finishWithResult passes on.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    private EcoGallery themeGallery;
    private BackgroundImageAdapter themeAdapter;
    ImageView themeBox1;
    ImageView themeBox2;
    ImageView themeBox3;
    ImageView themeBox4;
    ImageView themeBox5;
    ImageView themeBox6;
    private ImageSwitcher previewSwitcher;
    private TextView styleNameText;
    /**
     * Index into styleBackgrounds that finishWithResult writes to WidgetPrefs. It starts at 0 and
     * is overwritten on every gallery selection.
     */
    private int selectedIndex = 0;
    /**
     * Runs parallel to styleBackgrounds, so one index picks both the label under the preview and
     * the drawable.
     */
    private String[] styleNames = {"黑色透明/白字", "白色透明/白字", "透明主题/白字", "透明主题/黑字", "白色透明/黑字"};
    private int[] styleBackgrounds = {
            R.drawable.gadget_bg_day_4x2,
            R.drawable.gadget_bg_day_4x2_white,
            R.drawable.gadget_bg_day_4x2_transparent,
            R.drawable.gadget_bg_day_4x2_transparent_2,
            R.drawable.gadget_bg_day_4x2_2,
    };

    /**
     * When true, the title-bar cancel button is shown and onCreate skips reading and checking the
     * widget id.
     */
    boolean fromSettings = false;

    private void initViews() {
        // Must run after onCreate has set fromSettings, because the cancel button's visibility
        // depends on it.
        setContentView(R.layout.activity_widget_white_day_it_configure_4x2);
        ImageView cancelBt = findViewById(R.id.titlebar_btn1);
        if (fromSettings) {
            cancelBt.setVisibility(View.VISIBLE);
            cancelBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A plain finish keeps the RESULT_CANCELED set in onCreate and saves nothing.
                    finish();
                }
            });
        } else {
            cancelBt.setVisibility(View.GONE);
        }
        themeBox1 = findViewById(R.id.white_it_configure_box_1);
        themeBox2 = findViewById(R.id.white_it_configure_box_2);
        themeBox3 = findViewById(R.id.white_it_configure_box_3);
        themeBox4 = findViewById(R.id.white_it_configure_box_4);
        themeBox5 = findViewById(R.id.white_it_configure_box_5);
        themeBox6 = findViewById(R.id.white_it_configure_box_6);
        // The adapter gets the same drawable array, so gallery positions match styleBackgrounds
        // indices.
        themeAdapter = new BackgroundImageAdapter(styleBackgrounds, this, 3);
        themeGallery = findViewById(R.id.white_it_configure_theme_gallery);
        previewSwitcher = findViewById(R.id.white_it_configure_style_bg);
        themeGallery.setAdapter(themeAdapter);
        themeGallery.setOnItemSelectedListener(this);
        // Preselects the second style in the gallery. selectedIndex itself changes only when
        // onItemSelected is called.
        themeGallery.setSelection(1);

        // makeView supplies the switcher's child views, so the factory must be set before the
        // switcher shows anything.
        previewSwitcher.setFactory(this);
        previewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        previewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

        ImageView wallpaperBox = findViewById(R.id.white_it_configure_wallpaper);

        // 有存储权限时用当前壁纸作为预览背景
        boolean hasPermission = (
                ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
        );
        // Both storage permissions must be granted. Otherwise the wallpaper box keeps whatever the
        // layout gives it.
        if (hasPermission) {
            // Any exception while reading the wallpaper or casting it to BitmapDrawable is
            // swallowed, so the screen still opens without the wallpaper preview.
            try {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                Drawable wallpaperDrawable = wallpaperManager.getDrawable();
                if (wallpaperDrawable != null) {
                    Bitmap wallpaperBitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
                    wallpaperBox.setImageBitmap(wallpaperBitmap);
                }
            } catch (Exception e) {

            }
        }

        TextView whiteTips = findViewById(R.id.white_it_configure_tips);
        // Built at runtime so the tip includes the app's name from resources.
        whiteTips.setText("为保证插件的时间及数据实时同步，请为" + getResources().getString(R.string.app_name) + "打开“自启动”权限。");

        styleNameText = findViewById(R.id.white_it_configure_style_name);

        LinearLayout help = findViewById(R.id.white_it_configure_help);
        help.setOnClickListener(this);
        TextView doneBt = findViewById(R.id.white_it_select_done);
        doneBt.setOnClickListener(this);

        TextView setSettingsBt = findViewById(R.id.white_it_go2settings);
        setSettingsBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs AppUtils.runBackgroundTask and then saves the chosen style like the done
                // button. The statistics event is sent after finish has been requested.
                AppUtils.runBackgroundTask(WeatherClockDayWidget4x2Configure.this);
                finishWithResult();
                StatService.onEvent(WeatherClockDayWidget4x2Configure.this, "时间小时4x2插件——去设置", "时间小时4x2插件——去设置");
            }
        });

        ImageView cancelConfigurationBt = findViewById(R.id.white_it_cancel_configuration);
        cancelConfigurationBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.runBackgroundTask(WeatherClockDayWidget4x2Configure.this);
                finishWithResult();
            }
        });

        ImageView contactService = findViewById(R.id.white_it_feedback);
        contactService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.contactQqCustomerService(WeatherClockDayWidget4x2Configure.this);
                StatService.onEvent(WeatherClockDayWidget4x2Configure.this, "时间小时4x2插件——客服", "时间小时4x2插件——客服");
            }
        });
    }

    /**
     * The preference is written before updateWidget, so a redraw that reads WidgetPrefs sees the
     * new index. setResult comes before finish so the caller receives RESULT_OK together with the
     * widget id.
     */
    private void finishWithResult() {
        WidgetPrefs widgetPrefs = new WidgetPrefs(WeatherClockDayWidget4x2Configure.this);
        widgetPrefs.setWeatherWidgetDayDate4x2Bg(selectedIndex);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WeatherClockDayWidget4x2Configure.this);
        // A fresh provider instance is created only to redraw this widget id at once.
        new WeatherClockDayWidget4x2().updateWidget(WeatherClockDayWidget4x2Configure.this, appWidgetManager, appWidgetId);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * Resets all six boxes to the unselected frame and then highlights the one at pos. For a pos
     * outside 0–5, every box stays unselected.
     */
    private void updateSelection(int pos) {
        themeBox1.setBackgroundResource(R.drawable.widget_config_unselected_box_staroid);
        themeBox2.setBackgroundResource(R.drawable.widget_config_unselected_box_staroid);
        themeBox3.setBackgroundResource(R.drawable.widget_config_unselected_box_staroid);
        themeBox4.setBackgroundResource(R.drawable.widget_config_unselected_box_staroid);
        themeBox5.setBackgroundResource(R.drawable.widget_config_unselected_box_staroid);
        themeBox6.setBackgroundResource(R.drawable.widget_config_unselected_box_staroid);
        if (pos == 0) {
            themeBox1.setBackgroundResource(R.drawable.widget_config_green_select_box);
        } else if (pos == 1) {
            themeBox2.setBackgroundResource(R.drawable.widget_config_green_select_box);
        } else if (pos == 2) {
            themeBox3.setBackgroundResource(R.drawable.widget_config_green_select_box);
        } else if (pos == 3) {
            themeBox4.setBackgroundResource(R.drawable.widget_config_green_select_box);
        } else if (pos == 4) {
            themeBox5.setBackgroundResource(R.drawable.widget_config_green_select_box);
        } else if (pos == 5) {
            themeBox6.setBackgroundResource(R.drawable.widget_config_green_select_box);
        }
    }

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View itemView, int position, long id) {
        // The modulo keeps the drawable lookup inside the array. For example, position 7 with five
        // styles gives index 2.
        previewSwitcher.setBackgroundResource(styleBackgrounds[position % styleBackgrounds.length]);
        // This is the value finishWithResult will store.
        selectedIndex = position;
        styleNameText.setText(styleNames[position]);
        updateSelection(position);
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
    }

    @Override
    public View makeView() {
        // Called by the ImageSwitcher to create its child views. FIT_CENTER scales an image to fit
        // inside the view without cropping.
        ImageView v = new ImageView(this);
        v.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return v;
    }

    @Override
    public void onClick(View view) {
        // Both cases save and finish through finishWithResult. The help case also opens
        // WebViewActivity.
        switch (view.getId()) {
            case R.id.white_it_configure_help:
                finishWithResult();

                Intent intent = new Intent(this, WebViewActivity.class);
                // This activity has already asked to finish above, so the page is launched in a
                // new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "https://guide.example/help/index");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);

                StatService.onEvent(this, "时间小时4x2插件——帮助须知", "时间小时4x2插件——帮助须知");
                break;
            case R.id.white_it_select_done:
                finishWithResult();
                StatService.onEvent(this, "时间小时4x2插件——已设置", "时间小时4x2插件——已设置");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status bar transparent, with the boolean passed through to AppUtils.
        AppUtils.setStatusBarColor(this, Color.TRANSPARENT, true);

        // Set first so that any exit that skips finishWithResult, such as a back press or the
        // early finish below, reports cancellation to the caller.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // When the "setting" extra is present, only that flag is read and no widget id is
        // expected.
        if (intent.hasExtra("setting")) {
            fromSettings = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            }
            // Without a valid id the activity asks to finish. finish does not leave onCreate, so
            // initViews below still runs.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with StatService.onResume in onResume so the statistics library sees each visible
        // period of this screen.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
