/*
 * Lets the user pick one of six backgrounds for the 4x1 clock widget, either while placing a new
 * widget or when opened from the app's settings. onCreate reads the launch intent, then setupViews
 * builds the screen: a wallpaper backdrop, a gallery of style images and a fading preview.
 * Choosing a gallery item updates the preview, the style label, the marker tiles and
 * selectedIndex. Done, help, settings and guide taps all go through saveAndFinish, which stores
 * selectedIndex, redraws the widget and returns RESULT_OK with widgetId.
 */
package com.miredor.weather.widget;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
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

public class WeatherClockWidget4x1Configure extends AppCompatActivity
        implements View.OnClickListener, EcoGalleryAdapterView.OnItemSelectedListener,
        ViewSwitcher.ViewFactory {

    private EcoGallery gallery;
    private BackgroundImageAdapter galleryAdapter;
    private ImageSwitcher previewSwitcher;
    private TextView styleNameText;
    /**
     * Stays INVALID_APPWIDGET_ID when launched from settings, because the "setting" branch in
     * onCreate never reads the widget extra.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Position of the current gallery item. It is the value saveAndFinish stores through
     * setClockWidget4x1Bg.
     */
    private int selectedIndex = 0;

    /**
     * Labels matched to styleBackgroundIds by index, so both arrays must keep the same order and
     * length of six.
     */
    private String[] styleNames = {
"黑色透明/白字", "白色透明/白字", "黑色主题/白字", "透明主题/白字", "透明主题/黑字", "白色透明/黑字"};

    private int[] styleBackgroundIds = {
            R.drawable.widget_clock_4x1_style2_bg1,
            R.drawable.widget_clock_4x1_style2_bg4,
            R.drawable.widget_clock_4x1_style2_bg,
            R.drawable.widget_clock_4x1_style2_bg2,
            R.drawable.widget_clock_4x1_style2_bg3,
            R.drawable.widget_clock_4x1_style2_bg5
    };
    /**
     * True only when the launch intent carries a true "setting" extra. It decides whether the back
     * button is shown.
     */
    boolean fromSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, 0, true);
        // Cancelled is set as the default result first, so leaving by any path other than
        // saveAndFinish reports the configuration as cancelled to the widget host.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // Any intent that has the "setting" key takes this branch, even if the value is false, and
        // then no widget id is read.
        if (intent.hasExtra("setting")) {
            fromSettings = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // A host launch without a usable widget id cannot be configured, so the activity
            // closes.
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        setupViews();

    }

    private void setupViews() {
        setContentView(R.layout.activity_weather_clock_widget_config_4x1);

        ImageView backButton = findViewById(R.id.btn_back);
        // The back button appears only on the settings path. On the placement path, leaving is
        // done through the system back action, which keeps the cancelled result.
        if (fromSettings) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }

        ImageView wallpaperImage = findViewById(R.id.wallpaper_img);
        // The wallpaper is read only when both storage permissions are already granted. This
        // screen never requests them.
        boolean hasExternalStoragePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;

        if (hasExternalStoragePermission) {
            try {
                android.app.WallpaperManager wallpaperManager =
                        android.app.WallpaperManager.getInstance(this);
                android.graphics.drawable.Drawable wallpaperDrawable =
                        wallpaperManager.getDrawable();
                if (wallpaperDrawable != null) {
                    // The cast throws if the wallpaper is not a BitmapDrawable. The catch below
                    // then skips the backdrop and leaves the default image.
                    android.graphics.Bitmap wallpaperBitmap =
                            ((BitmapDrawable) wallpaperDrawable).getBitmap();
                    wallpaperImage.setImageBitmap(wallpaperBitmap);
                }
            } catch (Exception e) {
                // Ignore wallpaper loading errors
            }
        }

        styleOption1 = findViewById(R.id.ck_style1);
        styleOption2 = findViewById(R.id.ck_style2);
        styleOption3 = findViewById(R.id.ck_style3);
        styleOption4 = findViewById(R.id.ck_style4);
        styleOption5 = findViewById(R.id.ck_style5);
        styleOption6 = findViewById(R.id.ck_style6);
        // The sixth marker tile is made visible here in code, to match the sixth entry in both
        // style arrays.
        styleOption6.setVisibility(View.VISIBLE);
        TextView permissionHint = findViewById(R.id.permission_hint);
        String appName = getResources().getString(R.string.app_name);
        permissionHint.setText("为保证插件的时间及数据实时同步，请为" + appName + "打开“自启动”权限。");
        styleNameText = findViewById(R.id.style_name);
        galleryAdapter = new BackgroundImageAdapter(styleBackgroundIds, this, 0);
        previewSwitcher = findViewById(R.id.widget_switcher);

        gallery = findViewById(R.id.gallery);
        gallery.setAdapter(galleryAdapter);
        // The listener is attached before setSelection, so the initial selection can go through
        // onItemSelected like a user choice.
        gallery.setOnItemSelectedListener(this);
        // Starts the gallery on the second style, index 1. selectedIndex keeps its initial 0
        // unless a selection callback updates it.
        gallery.setSelection(1);

        // The factory supplies the ImageSwitcher's child views through makeView. The fade
        // animations apply when it switches between them.
        previewSwitcher.setFactory(this);
        previewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        previewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

        LinearLayout helpButton = findViewById(R.id.btn_help);
        helpButton.setOnClickListener(this);

        TextView configDoneButton = findViewById(R.id.configdone);
        configDoneButton.setOnClickListener(this);

        TextView goSettingsButton = findViewById(R.id.gosetting);
        goSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the background-task helper before saving and closing. The guide button
                // below does the same without logging an event.
                AppUtils.runBackgroundTask(WeatherClockWidget4x1Configure.this);
                saveAndFinish();
                StatService.onEvent(WeatherClockWidget4x1Configure.this,"时间4x1插件——去设置","时间4x1插件——去设置");
            }
        });

        ImageView customerServiceButton = findViewById(R.id.d_kefu);
        customerServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.contactQqCustomerService(WeatherClockWidget4x1Configure.this);
                StatService.onEvent(WeatherClockWidget4x1Configure.this,"时间4x1插件——客服","时间4x1插件——客服");
            }
        });

        ImageView accessibilityGuideButton = findViewById(R.id.no);
        accessibilityGuideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.runBackgroundTask(WeatherClockWidget4x1Configure.this);
                saveAndFinish();
            }
        });
    }

    /**
     * Saves the style before asking for the redraw, then returns the widget id that a configure
     * activity must send back with RESULT_OK.
     */
    private void saveAndFinish() {
        WidgetPrefs widgetPrefs = new WidgetPrefs(this);
        widgetPrefs.setClockWidget4x1Bg(selectedIndex);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        WeatherClockWidget4x1 clockWidget4x1 = new WeatherClockWidget4x1();
        // On the settings path, widgetId is still INVALID_APPWIDGET_ID when it is passed to
        // updateWidget.
        clockWidget4x1.updateWidget(this, appWidgetManager, widgetId);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> adapterView, View view, int position, long id) {
        // The modulo keeps the background lookup within the six ids. For example, position 3 gives
        // 3 % 6 = 3, which shows the fourth background and the label at index 3 and marks
        // styleOption4.
        previewSwitcher.setBackgroundResource(styleBackgroundIds[position % styleBackgroundIds.length]);
        selectedIndex = position;
        styleNameText.setText(styleNames[position]);
        updateSelectionBackground(position);
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> adapterView) {
    }

    /**
     * Gives every tile weather_widget_style_bg, then gives weather_widget_style_unselected_bg to
     * the tile matching position. A position outside 0 to 5 leaves all six tiles on the first
     * drawable.
     */
    private void updateSelectionBackground(int position) {
        int selectedBackground = R.drawable.weather_widget_style_bg;
        int unselectedBackground = R.drawable.weather_widget_style_unselected_bg;

        styleOption1.setBackgroundResource(selectedBackground);
        styleOption2.setBackgroundResource(selectedBackground);
        styleOption3.setBackgroundResource(selectedBackground);
        styleOption4.setBackgroundResource(selectedBackground);
        styleOption5.setBackgroundResource(selectedBackground);
        styleOption6.setBackgroundResource(selectedBackground);
        if (position == 0) {
            styleOption1.setBackgroundResource(unselectedBackground);
        } else if (position == 1) {
            styleOption2.setBackgroundResource(unselectedBackground);
        } else if (position == 2) {
            styleOption3.setBackgroundResource(unselectedBackground);
        } else if (position == 3) {
            styleOption4.setBackgroundResource(unselectedBackground);
        } else if (position == 4) {
            styleOption5.setBackgroundResource(unselectedBackground);
        } else if (position == 5) {
            styleOption6.setBackgroundResource(unselectedBackground);
        }
    }

    /**
     * Serves only the done and help buttons. The other buttons use their own anonymous listeners.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.configdone) {
            saveAndFinish();
            StatService.onEvent(this,"时间4x1插件——已设置","时间4x1插件——已设置");
        } else if (id == R.id.btn_help) {
            // The choice is saved and the activity finished before the help page opens.
            // FLAG_ACTIVITY_NEW_TASK starts that page in a task of its own.
            saveAndFinish();
            Intent webViewIntent = new Intent(this, WebViewActivity.class);
            webViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webViewIntent.putExtra("KEY_URL", "https://guide.example/guide/weather/index");
            webViewIntent.putExtra("KEY_TITLE", "");
            webViewIntent.putExtra("isHelp", true);
            startActivity(webViewIntent);
            StatService.onEvent(this,"时间4x1插件——帮助须知","时间4x1插件——帮助须知");
        }
    }

    /**
     * The six marker tiles, assigned in setupViews. updateSelectionBackground must not run before
     * those lookups.
     */
    ImageView styleOption1;
    ImageView styleOption2;
    ImageView styleOption3;
    ImageView styleOption4;
    ImageView styleOption5;
    ImageView styleOption6;

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    /**
     * onPause and onResume each forward to StatService in pairs, so that page-time tracking can
     * start and stop together with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
