/*
 * Lets the user pick one of five backgrounds for the 4x2 two-city weather widget, either while the
 * launcher is adding the widget or when opened from the app's settings. onCreate decides which
 * mode applies from the intent. initViews then wires a gallery whose selection drives the preview,
 * theme name and checkbox row through onItemSelected, storing the choice in selectedIndex. Each
 * saving action (confirm button, second back icon, help, tree_life) sets configured and calls
 * finishConfigure, which saves selectedIndex and then either renders the new widget and returns
 * its id to the host, or broadcasts an update. onDestroy reads configured to decide whether to
 * show the cancel toast.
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
import android.widget.Toast;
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
 * Widget 4x2 双城市天气模板选择界面
 */
public class WeatherTwoCityWidget4x2Configure extends AppCompatActivity implements View.OnClickListener,
        EcoGalleryAdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

    /**
     * Stays INVALID_APPWIDGET_ID in settings mode; in launcher mode onCreate reads it from the
     * intent, and finishConfigure returns it to the host.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private ImageSwitcher previewSwitcher;
    private EcoGallery gallery;
    private BackgroundImageAdapter galleryAdapter;
    /**
     * Gallery position last reported by onItemSelected; finishConfigure stores this value as the
     * theme, so it follows the order of themeBackgrounds and themeNames.
     */
    private int selectedIndex = 0;

    private TextView themeNameText;
    ImageView themeIcon0, themeIcon1, themeIcon2, themeIcon3, themeIcon4, themeIcon5;

    // 模板名称与对应的背景
    private String[] themeNames = {"黑色透明/白字", "白色透明/白字", "白色透明/黑字", "透明主题/白字", "透明主题/黑字"};
    /**
     * Same order as themeNames: index i in both arrays describes one theme, and the stored
     * selectedIndex refers to this order.
     */
    private int[] themeBackgrounds = {
            R.drawable.widget_2time_weatherbk_1,
            R.drawable.widget_2time_weatherbk_5,
            R.drawable.widget_2time_weatherbk_4,
            R.drawable.widget_2time_weatherbk_3,
            R.drawable.widget_2time_weatherbk_2,
    };

    /**
     * True when the intent carries the "setting" extra; it controls back-button visibility and the
     * finish path, and it suppresses the cancel toast.
     */
    boolean fromSettings = false;
    /**
     * Set by every action that saves a theme, so onDestroy can tell a confirmed add from a
     * cancelled one.
     */
    boolean configured = false;

    private void initViews() {
        setContentView(R.layout.weather_two_city_widget_configure_4x2);
        ImageView back = findViewById(R.id.back_button);
        // The top back button only closes the page in settings mode; in launcher mode it is
        // hidden, so leaving without a saving action keeps the RESULT_CANCELED set in onCreate.
        if (fromSettings) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WeatherTwoCityWidget4x2Configure.this.finish();
                }
            });
        } else {
            back.setVisibility(View.GONE);
        }
        themeIcon0 = findViewById(R.id.theme_icon_0);
        themeIcon1 = findViewById(R.id.theme_icon_1);
        themeIcon2 = findViewById(R.id.theme_icon_2);
        themeIcon3 = findViewById(R.id.theme_icon_3);
        themeIcon4 = findViewById(R.id.theme_icon_4);
        themeIcon5 = findViewById(R.id.theme_icon_5);
        // Only five themes exist, so the sixth checkbox is hidden; highlightTheme still resets it.
        themeIcon5.setVisibility(View.GONE);

        galleryAdapter = new BackgroundImageAdapter(themeBackgrounds, this, 3);
        gallery = findViewById(R.id.theme_choose_gallery);
        previewSwitcher = findViewById(R.id.theme_preview_switcher);
        gallery.setAdapter(galleryAdapter);
        gallery.setOnItemSelectedListener(this);
        // Starts the gallery on position 1, the second background; selectedIndex changes only when
        // the gallery reports a selection through onItemSelected.
        gallery.setSelection(1);

        // makeView is registered as the factory that supplies the switcher's child views; the fade
        // animations play when its content changes.
        previewSwitcher.setFactory(this);
        previewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        previewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

        ImageView backGroundImage = findViewById(R.id.background_image);
        // The wallpaper is read only when both storage permissions are already granted; otherwise
        // background_image keeps what the layout gives it.
        boolean hasPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            try {
                // The cast assumes a BitmapDrawable; a non-bitmap wallpaper or any other error is
                // caught and ignored, leaving the default image.
                Drawable wallpaperDrawable = WallpaperManager.getInstance(this).getDrawable();
                if (wallpaperDrawable != null) {
                    Bitmap wallpaperBitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
                    backGroundImage.setImageBitmap(wallpaperBitmap);
                }
            } catch (Exception e) {
                // 忽略读取壁纸时的异常
            }
        }
        themeNameText = findViewById(R.id.theme_name_text);
        LinearLayout helpLayout = findViewById(R.id.button_help);
        helpLayout.setOnClickListener(this);
        final TextView treeLife = findViewById(R.id.tree_life);
        treeLife.setOnClickListener(this);
        // 确定按钮
        TextView confirmBtn = findViewById(R.id.configure_btn);
        // Confirm and back1 both save the current selection, and both start the background task
        // before the page closes.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.runBackgroundTask(WeatherTwoCityWidget4x2Configure.this);
                configured = true;
                finishConfigure();
            }
        });
        ImageView back1 = findViewById(R.id.back1);
        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeatherTwoCityWidget4x2Configure.this.configured = true;
                AppUtils.runBackgroundTask(WeatherTwoCityWidget4x2Configure.this);
                WeatherTwoCityWidget4x2Configure.this.finishConfigure();
            }
        });
        ImageView qq = findViewById(R.id.write_to_us);
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.contactQqCustomerService(WeatherTwoCityWidget4x2Configure.this);
            }
        });
    }

    /** 写入主题设置并刷新 Widget，然后退出配置页 */
    private void finishConfigure() {
        // 无论 fromSettings 还是从桌面添加，都用用户选中的 selectedIndex 作为主题写入
        new WidgetPrefs(WeatherTwoCityWidget4x2Configure.this).setWeatherWidget4x2TwoCityBg(selectedIndex);
        // Launcher mode: the widget is drawn once with the new theme, and RESULT_OK plus the
        // widget id replaces the RESULT_CANCELED from onCreate, so the host keeps the widget.
        if (!fromSettings) {
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            WeatherTwoCityWidget4x2 widget = new WeatherTwoCityWidget4x2();
            widget.updateWidget(this, manager, appWidgetId);
            Intent clickIntent = new Intent();
            clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, clickIntent);
        } else {
            // Settings mode: existing widgets are refreshed through a broadcast that setPackage
            // limits to this package.
            Intent intent = new Intent("com.miredor.weather.widget.update");
            intent.setPackage(getPackageName());
            WeatherTwoCityWidget4x2Configure.this.sendBroadcast(intent);
        }
        finish();
    }

    /**
     * Clears all six checkboxes first so at most one is checked; a position outside 0-5 leaves
     * none checked.
     */
    private void highlightTheme(int position) {
        themeIcon0.setBackgroundResource(R.drawable.theme_checkbox_0);
        themeIcon1.setBackgroundResource(R.drawable.theme_checkbox_0);
        themeIcon2.setBackgroundResource(R.drawable.theme_checkbox_0);
        themeIcon3.setBackgroundResource(R.drawable.theme_checkbox_0);
        themeIcon4.setBackgroundResource(R.drawable.theme_checkbox_0);
        themeIcon5.setBackgroundResource(R.drawable.theme_checkbox_0);
        if (position == 0) {
            themeIcon0.setBackgroundResource(R.drawable.theme_checkbox_1);
        } else if (position == 1) {
            themeIcon1.setBackgroundResource(R.drawable.theme_checkbox_1);
        } else if (position == 2) {
            themeIcon2.setBackgroundResource(R.drawable.theme_checkbox_1);
        } else if (position == 3) {
            themeIcon3.setBackgroundResource(R.drawable.theme_checkbox_1);
        } else if (position == 4) {
            themeIcon4.setBackgroundResource(R.drawable.theme_checkbox_1);
        } else if (position == 5) {
            themeIcon5.setBackgroundResource(R.drawable.theme_checkbox_1);
        }
    }

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
        // The background index is taken modulo the array length, while the name and checkbox use
        // position as given.
        previewSwitcher.setBackgroundResource(themeBackgrounds[position % themeBackgrounds.length]);
        selectedIndex = position;
        themeNameText.setText(themeNames[position]);
        highlightTheme(position);
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
    }

    /**
     * The ImageSwitcher calls this to create its child views; FIT_CENTER scales each image to fit
     * without cropping.
     */
    @Override
    public View makeView() {
        ImageView i = new ImageView(this);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return i;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_help) {
            // Help saves the selected theme and closes this page before opening the help page.
            // configured is set on this path too.
            configured = true;
            finishConfigure();
            // The help page starts in its own task with FLAG_ACTIVITY_NEW_TASK, and it is marked
            // as help with an empty title.
            Intent page = new Intent(this, WebViewActivity.class);
            page.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            page.putExtra("KEY_URL", "https://help.example/guide/weather/index");
            page.putExtra("KEY_TITLE", "");
            page.putExtra("isHelp", true);
            startActivity(page);
        } else if (id == R.id.tree_life) {
            // tree_life saves like confirm, except that no background task is started.
            configured = true;
            finishConfigure();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyStatusBarColor(this, Color.parseColor("#016982"));
        // Preset so that, in launcher mode, leaving by any path other than finishConfigure reports
        // a cancelled add to the host.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        // The "setting" extra marks settings mode; then no widget id is read and appWidgetId stays
        // invalid.
        if (intent.hasExtra("setting")) {
            fromSettings = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // A launcher start without a valid widget id closes the page.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cancel toast appears only for a launcher-mode session that never saved a theme.
        if (!fromSettings && !configured) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause and resume calls are paired with the activity lifecycle.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
