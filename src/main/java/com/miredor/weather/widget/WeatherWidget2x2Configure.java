/*
 * Lets the user pick a background style for a 2x2 weather widget, either while the widget is being
 * placed or later from settings. The gallery selection drives the preview background, the style
 * label and the highlight on the theme thumbnails, and it is stored in selectedIndex. Each exit
 * path through saveAndFinish writes that index to WidgetPrefs, redraws the widget and returns
 * RESULT_OK. If the user leaves any other way, the RESULT_CANCELED set in onCreate stays in place.
 * onCreate must set settingMode and widgetId before initViews runs, because initViews reads
 * settingMode.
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

public class WeatherWidget2x2Configure extends AppCompatActivity implements View.OnClickListener, EcoGalleryAdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
    /**
     * Read from the launching intent only when there is no "setting" extra. In setting mode it
     * stays INVALID_APPWIDGET_ID and is still passed to updateWidget and to the result.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private ImageSwitcher previewSwitcher;
    private EcoGallery galleryView;
    private BackgroundImageAdapter galleryAdapter;
    ImageView themeView0;
    ImageView themeView1;
    ImageView themeView2;
    ImageView themeView3;
    ImageView themeView4;
    ImageView themeView5;
    private TextView styleNameText;
    /**
     * Last gallery position reported to onItemSelected. saveAndFinish stores it as the widget's
     * background index.
     */
    private int selectedIndex = 0;

    /**
     * This array and styleBackgrounds run in parallel and have five entries each. The entry at
     * index i labels the background at index i.
     */
    private String[] styleNames = {"黑色透明/白字", "白色透明/白字", "透明主题/白字", "透明主题/黑字", "白色透明/黑字"};
    private int[] styleBackgrounds = {
            R.drawable.weatherwidget2x2_b_1,
            R.drawable.weatherwidget2x2_b_4,
            R.drawable.weatherwidget2x2_b_2,
            R.drawable.weatherwidget2x2_b_3,
            R.drawable.weatherwidget2x2_b_5
    };
    /**
     * True when the activity is opened with a true "setting" extra. In that case the close button
     * is shown and no widget id is required.
     */
    boolean settingMode = false;

    private void initViews(){
        setContentView(R.layout.weatherwidget2x2configure);
        ImageView btnClose = findViewById(R.id.btn_close);
        if(settingMode){
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WeatherWidget2x2Configure.this.finish();
                }
            });
        }else{
            btnClose.setVisibility(View.GONE);
        }

        themeView0 = findViewById(R.id.iv_theme_0);
        themeView1 = findViewById(R.id.iv_theme_1);
        themeView2 = findViewById(R.id.iv_theme_2);
        themeView3 = findViewById(R.id.iv_theme_3);
        themeView4 = findViewById(R.id.iv_theme_4);
        themeView5 = findViewById(R.id.iv_theme_5);

        // The adapter gets the same background array that onItemSelected indexes, so gallery
        // positions line up with styleBackgrounds.
        this.galleryAdapter = new BackgroundImageAdapter(this.styleBackgrounds, this, 2);
        this.galleryView = findViewById(R.id.backgroundsGallery);
        this.previewSwitcher = findViewById(R.id.previewSwitcher);
        this.styleNameText = findViewById(R.id.tv_theme_name);
        this.galleryView.setAdapter(this.galleryAdapter);
        this.galleryView.setOnItemSelectedListener(this);
        // The gallery starts on position 1, not on the field default of 0.
        this.galleryView.setSelection(1);
        // The factory must be set before the switcher shows anything, because it builds each child
        // view through makeView.
        this.previewSwitcher.setFactory(this);
        this.previewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        this.previewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        ImageView ivBg = findViewById(R.id.wallpaper);
        // The wallpaper preview needs both storage permissions to be granted already. They are
        // only checked here, never requested.
        boolean canSet = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        // Show the current wallpaper behind the preview when storage access is granted
        if(canSet){
            try{
                WallpaperManager mWall = WallpaperManager.getInstance(this);
                Drawable mDraw = mWall.getDrawable();
                if(mDraw != null){
                    // The cast assumes a bitmap-backed wallpaper. Any exception from the cast or
                    // the wallpaper call is swallowed, and the background view keeps whatever the
                    // layout gives it.
                    ivBg.setImageBitmap(((BitmapDrawable) mDraw).getBitmap());
                }
            }catch (Exception e){

            }
        }
        TextView tvTips = findViewById(R.id.detail);
        // The tip text is built at runtime so it includes the app_name resource.
        String content = "为保证插件的时间及数据实时同步，请为"+ getResources().getString(R.string.app_name)+"打开“自启动”权限。";
        tvTips.setText(content);
        styleNameText = findViewById(R.id.tv_theme_name);
        LinearLayout btn_help = findViewById(R.id.ll_help);
        btn_help.setOnClickListener(this);
        TextView btn_finish = findViewById(R.id.finish);
        btn_finish.setOnClickListener(this);


        TextView btnSetting = findViewById(R.id.tv_setting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the close, so the statistics event after saveAndFinish
                // still fires.
                AppUtils.runBackgroundTask(WeatherWidget2x2Configure.this);
                saveAndFinish();
                StatService.onEvent(WeatherWidget2x2Configure.this, "4x1插件——去设置", "4x1插件——去设置");
            }
        });
        ImageView btnBack = findViewById(R.id.iv_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.runBackgroundTask(WeatherWidget2x2Configure.this);
                saveAndFinish();
            }
        });

        ImageView btnChat = findViewById(R.id.iv_chat);
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the customer-service contact helper and records a statistics event. It
                // does not save or finish.
                AppUtils.contactQqCustomerService(WeatherWidget2x2Configure.this);
                StatService.onEvent(WeatherWidget2x2Configure.this, "4x1插件——客服", "4x1插件——客服");
            }
        });
    }


    /**
     * The order matters: the style is written to prefs before updateWidget runs, so the redraw
     * uses the new style. The "appWidgetId" key is the value of
     * AppWidgetManager.EXTRA_APPWIDGET_ID, which the widget host expects in a configuration
     * result.
     */
    private void saveAndFinish() {
        WidgetPrefs weatherApi = new WidgetPrefs(this);
        weatherApi.setWeatherWidget2x2Bg(selectedIndex);
        AppWidgetManager mgr = AppWidgetManager.getInstance(this);
        WeatherWidget2x2 widget = new WeatherWidget2x2();
        widget.updateWidget(this, mgr, widgetId);
        Intent resultValue = new Intent();
        resultValue.putExtra("appWidgetId", widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * Resets all six thumbnails to the unselected background, then marks the one matching
     * position. A position outside 0..5 leaves every thumbnail unselected.
     */
    private void highlightTheme(int position){
        themeView0.setBackgroundResource(R.drawable.bg_theme);
        themeView1.setBackgroundResource(R.drawable.bg_theme);
        themeView2.setBackgroundResource(R.drawable.bg_theme);
        themeView3.setBackgroundResource(R.drawable.bg_theme);
        themeView4.setBackgroundResource(R.drawable.bg_theme);
        themeView5.setBackgroundResource(R.drawable.bg_theme);
        if(position == 0){
            themeView0.setBackgroundResource(R.drawable.bg_theme_selected);
        }else if(position == 1){
            themeView1.setBackgroundResource(R.drawable.bg_theme_selected);
        }else if(position == 2){
            themeView2.setBackgroundResource(R.drawable.bg_theme_selected);
        }else if(position == 3){
            themeView3.setBackgroundResource(R.drawable.bg_theme_selected);
        }else if(position == 4){
            themeView4.setBackgroundResource(R.drawable.bg_theme_selected);
        }else if(position ==5){
            themeView5.setBackgroundResource(R.drawable.bg_theme_selected);
        }
    }
    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View view,
                               int position, long id) {
        // The background index wraps by modulo, so with five backgrounds position 7 gives index 2.
        // The name array is indexed by position directly.
        this.previewSwitcher.setBackgroundResource(this.styleBackgrounds[position % this.styleBackgrounds.length]);
        selectedIndex = position;
        this.styleNameText.setText(styleNames[position]);
        highlightTheme(position);
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent) {}

    @Override
    public View makeView() {
        ImageView i = new ImageView(this);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return i;
    }

    @Override
    public void onClick(View view) {
        // Help saves first and then opens the help page in a new task. The finish button only
        // saves.
        switch (view.getId()) {
            case R.id.ll_help:
                saveAndFinish();
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "https://www.guide.example/help/index");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                StatService.onEvent(WeatherWidget2x2Configure.this, "4x1插件——帮助须知", "4x1插件——帮助须知");
                break;
            case R.id.finish:
                saveAndFinish();
                StatService.onEvent(WeatherWidget2x2Configure.this, "4x1插件——已设置", "4x1插件——已设置");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, 0, true);
        // Set before anything else, so the back button or the early finish below reports a
        // cancelled configuration to the host.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        // The "setting" extra takes precedence; when it is present, the widget id is never read.
        if(intent.hasExtra("setting")){
            settingMode = intent.getBooleanExtra("setting", false);
        }else{
            Bundle extras = intent.getExtras();
            if (extras != null) {
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // finish() does not return, so initViews below still runs before the activity closes.
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }
        this.initViews();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The statistics pause and resume calls are paired with the activity's own lifecycle
        // callbacks.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
