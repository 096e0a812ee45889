/*
 * Configuration screen for the 4x2 clock widget, where the user picks a background style from a
 * gallery and confirms. The choice is previewed over the current wallpaper when storage
 * permissions allow. onCreate reads the widget id or a settings flag, then builds the views; each
 * gallery selection updates the chosen style, the preview, the label and the indicator dots. The
 * finish, back-arrow, discard and help buttons all go through saveAndFinish. That method stores
 * the style in WidgetPrefs, renders the widget through a new provider instance and returns
 * RESULT_OK.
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

public class WeatherBigClockWidget4x2Configure extends AppCompatActivity implements View.OnClickListener,
        EcoGalleryAdapterView.OnItemSelectedListener,
        ViewSwitcher.ViewFactory {
    /**
     * Stays INVALID when the screen is opened from settings, because that path never reads the id.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    private EcoGallery styleGallery;
    private BackgroundImageAdapter styleAdapter;
    private ImageSwitcher previewSwitcher;

    /**
     * The gallery position of the chosen style, saved as the background mode; the provider draws 0
     * as dark and any other value as white.
     */
    private int selectedStyle = 0;
    /**
     * Labels and preview images are parallel arrays indexed by gallery position.
     */
    private String[] styleNames = {"黑色透明底", "白色透明底"};
    private int[] styleBackgrounds = {R.drawable.widget4x2_preview_dark, R.drawable.widget4x2_preview_white};
    private TextView styleNameText;
    //第一个
    ImageView themeIcon1;
    //第二个
    ImageView themeIcon2;
    //第三个
    ImageView themeIcon3;
    //第四个
    ImageView themeIcon4;
    //第五个
    ImageView themeIcon5;
    //第6个
    ImageView themeIcon6;
    //是否来自设置页面
    boolean fromSettings = false;//是否来自插件设置界面

    private void initViews()
    {
        setContentView(R.layout.configure_main_4x2);

        ImageView backIcon = findViewById(R.id.settings_back);

        // The back icon shows only when the screen is opened from settings, and it closes the
        // screen without saving.
        if (fromSettings) {
            backIcon.setVisibility(View.VISIBLE);
            backIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        } else {
            backIcon.setVisibility(View.GONE);
        }

        // Only the first two of the six indicator dots stay visible, one per style.
        themeIcon1 = findViewById(R.id.theme_icon1);
        themeIcon2 = findViewById(R.id.theme_icon2);
        themeIcon3 = findViewById(R.id.theme_icon3);
        themeIcon4 = findViewById(R.id.theme_icon4);
        themeIcon5 = findViewById(R.id.theme_icon5);
        themeIcon6 = findViewById(R.id.theme_icon6);
        //隐藏
        themeIcon3.setVisibility(View.GONE);
        themeIcon4.setVisibility(View.GONE);
        themeIcon5.setVisibility(View.GONE);
        themeIcon6.setVisibility(View.GONE);
        // styles
        styleAdapter = new BackgroundImageAdapter(styleBackgrounds, this, 3);
        styleGallery = findViewById(R.id.style_gallery);
        previewSwitcher = findViewById(R.id.preview_switcher);
        styleGallery.setAdapter(styleAdapter);
        styleGallery.setOnItemSelectedListener(this);
        // Starting at position 0 makes the dark style the initial selection.
        styleGallery.setSelection(0);
        previewSwitcher.setFactory(this);
        previewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        previewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        //设置壁纸
        ImageView myWallPaperImageView = findViewById(R.id.wallpaper_img_id);
        // The wallpaper preview is loaded only when both storage permissions are granted;
        // otherwise the image view keeps its layout content.
        boolean hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        hasPermission = hasPermission && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (hasPermission) {
            //获取当前手机主屏幕壁纸
            try {
                Drawable currentWallpaperDrawable = WallpaperManager.getInstance(this).getDrawable();
                if (currentWallpaperDrawable != null) {
                    // A non-bitmap drawable makes this cast throw, and the empty catch then leaves
                    // the preview unchanged.
                    myWallPaperImageView.setImageBitmap(((BitmapDrawable) currentWallpaperDrawable).getBitmap());
                }
            } catch (Exception e) {

            }
        }
        //权限说明
        TextView txt = findViewById(R.id.open_premessions);
        txt.setText("为保证插件的时间及数据实时同步，请为" + getResources().getString(R.string.app_name) + "打开“自启动”权限。");

        //样式名称
        styleNameText= findViewById(R.id.style_name);

        //开启自启动权限
        LinearLayout autoPermissions = findViewById(R.id.auto_permissions);
        autoPermissions.setOnClickListener(this);

        //放弃设置
        TextView discardBtn = findViewById(R.id.discard_btn);
        discardBtn.setOnClickListener(this);

        //应用设置
        TextView finishBtn = findViewById(R.id.finish_btn);
        // Runs AppUtils.runBackgroundTask before saving; the back arrow below does the same, but
        // records no analytics event.
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //去设置
                AppUtils.runBackgroundTask(WeatherBigClockWidget4x2Configure.this);
                //保存数据
                saveAndFinish();
                StatService.onEvent(WeatherBigClockWidget4x2Configure.this,"时间4x2插件——去设置", "时间4x2插件——去设置");

            }
        });
        //返回上一页
        ImageView backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //去设置
                AppUtils.runBackgroundTask(WeatherBigClockWidget4x2Configure.this);
                //保存数据
                saveAndFinish();
            }
        });
        //客服
        ImageView ionService = findViewById(R.id.iv_service);
        ionService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.contactQqCustomerService(WeatherBigClockWidget4x2Configure.this);
                StatService.onEvent(WeatherBigClockWidget4x2Configure.this,"时间4x2插件——客服", "时间4x2插件——客服");
            }
        });
    }
    //保存并结束页面
    private void saveAndFinish() {
        // 保存数据
        WidgetPrefs wp = new WidgetPrefs(this);
        // Saved before updateWidget because the provider's buildViews reads the style back from
        // WidgetPrefs.
        wp.setWeatherWidgetClock4x2Bg(selectedStyle);
        // 添加插件
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(WeatherBigClockWidget4x2Configure.this);
        // A provider created directly here shares no fields with the one the system creates.
        WeatherBigClockWidget4x2 provider = new WeatherBigClockWidget4x2();
        provider.updateWidget(WeatherBigClockWidget4x2Configure.this, widgetManager, widgetId);
        // 设置开启
        Intent result = new Intent();
        // RESULT_OK with the widget id tells the host to keep the widget.
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, result);
        finish();
    }
    /**
     * 设置皮肤底部六个选择
     * */
    private void highlightSelected(int style) {
        // Resets all six dots to unselected, then marks the one at the given style; a style
        // outside 0–5 leaves every dot unselected.
        themeIcon1.setBackgroundResource(R.drawable.circle_select);
        themeIcon2.setBackgroundResource(R.drawable.circle_select);
        themeIcon3.setBackgroundResource(R.drawable.circle_select);
        themeIcon4.setBackgroundResource(R.drawable.circle_select);
        themeIcon5.setBackgroundResource(R.drawable.circle_select);
        themeIcon6.setBackgroundResource(R.drawable.circle_select);
        if (style == 0) {
            themeIcon1.setBackgroundResource(R.drawable.circle_selected);
        } else if (style == 1) {
            themeIcon2.setBackgroundResource(R.drawable.circle_selected);
        } else if (style == 2) {
            themeIcon3.setBackgroundResource(R.drawable.circle_selected);
        } else if (style == 3) {
            themeIcon4.setBackgroundResource(R.drawable.circle_selected);
        } else if (style == 4) {
            themeIcon5.setBackgroundResource(R.drawable.circle_selected);
        } else if (style == 5) {
            themeIcon6.setBackgroundResource(R.drawable.circle_selected);
        }

    }
    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id)
    {
        // Position 1, for example, shows the white preview, its label and the second dot, and
        // becomes the saved style.
        previewSwitcher.setBackgroundResource(styleBackgrounds[position % styleBackgrounds.length]);
        selectedStyle = position;
        styleNameText.setText(styleNames[position]);
        highlightSelected(position);
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent)
    {

    }

    @Override
    public View makeView()
    {
        // Supplies the views the ImageSwitcher uses for its slots, scaled to fit and centred.
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return iv;
    }

    @Override
    public void onClick(View view)
    {
        int viewId = view.getId();
        // The help row saves and closes the screen before opening the help page in WebViewActivity
        // with NEW_TASK set. The discard button also saves the current selection, just as the
        // finish button does.
        if (viewId == R.id.auto_permissions) {
            //打开自启动权限帮助
            saveAndFinish();
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_URL", "https://www.app.example/guide/help/index");
            intent.putExtra("KEY_TITLE", "");
            intent.putExtra("isHelp", true);
            startActivity(intent);
            StatService.onEvent(this,"时间4x2插件——帮助须知", "时间4x2插件——帮助须知");

        } else if (viewId == R.id.discard_btn){
            //保存数据
            saveAndFinish();
            StatService.onEvent(this,"时间4x2插件——已设置", "时间4x2插件——已设置");


        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, 0, true);
        //设置返回不加载任何widget
        setResult(RESULT_CANCELED);
        // RESULT_CANCELED is already set, so backing out or the early finish below makes the host
        // drop the new widget. The "setting" extra marks an open from settings; otherwise a
        // missing or invalid widget id finishes the activity, although initViews still runs.
        Intent intent = getIntent();
        if (intent.hasExtra("setting")) {
            fromSettings = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }
        initViews();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Page-level analytics hooks paired with onResume.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

}
