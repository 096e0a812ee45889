/*
 * Lets the user pick one of six styles for the 4x2 weather widget while it is being placed, or
 * restyle it when the screen is opened with a "setting" extra. onCreate reads the launch intent,
 * then initViews builds the screen. Selecting a gallery item updates the preview, the style name
 * and the highlighted border, and stores the index in selectedPosition. Each confirming action
 * goes through saveWidgetAndFinish, which writes that index to WidgetPrefs, redraws the widget
 * through WeatherWidget4x2 and returns RESULT_OK with the widget id; StatService records taps and
 * the page's pause and resume.
 */
package com.miredor.weather.widget;

import android.Manifest;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import androidx.core.app.ActivityCompat;

import com.baidu.mobstat.StatService;
import com.miredor.weather.R;
import com.miredor.weather.WebViewActivity;
import com.miredor.weather.adapter.BackgroundImageAdapter;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.view.ecogallery.EcoGallery;
import com.miredor.weather.view.ecogallery.EcoGalleryAdapterView;

import app.prefs.WidgetPrefs;

/**
 * 4*2 widget configure screen
 */
public class WeatherWidget4x2Configure extends AppCompatActivity implements View.OnClickListener,
        EcoGalleryAdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

    private EcoGallery gallery;
    private BackgroundImageAdapter adapter;
    private ImageSwitcher previewSwitcher;    // 显示预览小部件

    /**
     * Stays INVALID_APPWIDGET_ID in setting mode, because onCreate only reads the id extra when no
     * "setting" extra is present.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Index of the chosen style, written to WidgetPrefs on save; it stays 0 until onItemSelected
     * changes it.
     */
    private int selectedPosition = 0;      // 当前选中哪个样式
    /**
     * Display names indexed by gallery position, in step with previewResIds; onItemSelected reads
     * this array without the modulo it applies to previewResIds.
     */
    private String[] styleNames = {"黑色透明/白字", "白色透明/白字",
            "黑色主题/白字", "透明主题/白字",
            "透明主题/黑字","白色透明/黑字"};

    /**
     * Preview drawables, one per style, in the same order as styleNames and the six border views.
     */
    private int[] previewResIds = {R.drawable.widget_theme_preview_tran_black_white,
            R.drawable.widget_theme_preview_tran_white_white,
            R.drawable.widget_theme_preview_black_white,
            R.drawable.widget_theme_preview_tran_white,
            R.drawable.widget_theme_preview_tran_white_black_text,
            R.drawable.widget_theme_preview_tran_black_black_text};

    /**
     * Border views for styles 0 to 5; highlightStyle swaps their backgrounds to mark the selected
     * one.
     */
    ImageView styleBorder0;
    ImageView styleBorder1;
    ImageView styleBorder2;
    ImageView styleBorder3;
    ImageView styleBorder4;
    ImageView styleBorder5;

    private TextView styleNameText;
    boolean settingMode = false; // 是否带 setting 参数启动

    /**
     * Inflates the layout and wires every control; it must run after onCreate has set settingMode,
     * since the close button's visibility depends on it.
     */
    private void initViews(){
        setContentView(R.layout.activity_weather_widget_4x2_configure);

        // 关闭
        ImageView closeImg = findViewById(R.id.close);
        // The close button appears only in setting mode; during first placement the user leaves
        // through a confirming action or back, and back keeps RESULT_CANCELED.
        if(settingMode){
            closeImg.setVisibility(View.VISIBLE);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }else{
            closeImg.setVisibility(View.GONE);
        }

        // 皮肤预览
        styleBorder0 = findViewById(R.id.style0_border);
        styleBorder1 = findViewById(R.id.style1_border);
        styleBorder2 = findViewById(R.id.style2_border);
        styleBorder3 = findViewById(R.id.style3_border);
        styleBorder4 = findViewById(R.id.style4_border);
        styleBorder5 = findViewById(R.id.style5_border);
        // Forces the sixth border visible, overriding whatever visibility the layout gives it.
        styleBorder5.setVisibility(View.VISIBLE);

        adapter = new BackgroundImageAdapter(previewResIds, this, 3);

        gallery = findViewById(R.id.background_gallery);
        previewSwitcher = findViewById(R.id.preview);

        gallery.setAdapter(adapter);
        gallery.setOnItemSelectedListener(this);

        // Starts the gallery on index 1 rather than 0; selectedPosition only follows once
        // onItemSelected runs for that item.
        gallery.setSelection(1);

        // The factory must be set before the switcher is used; makeView supplies its ImageView
        // children.
        previewSwitcher.setFactory(this);

        previewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        previewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

        // 壁纸
        ImageView mWallpaper = findViewById(R.id.wallpaper);
        // The wallpaper is read only when both storage permissions are already granted; nothing
        // here requests them, so without them the wallpaper view keeps its layout content.
        boolean allowGetWallpaper = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if(allowGetWallpaper){
            try {
                WallpaperManager wm = WallpaperManager.getInstance(this);
                Drawable wallpaperDrawable = wm.getDrawable();
                if (wallpaperDrawable != null) {
                    // The cast assumes a bitmap wallpaper; another drawable type, or any failure
                    // from the manager, throws and is swallowed below, leaving the wallpaper view
                    // unchanged.
                    Bitmap wallpaperBitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
                    mWallpaper.setImageBitmap(wallpaperBitmap);
                }
            } catch (Exception e) {
            }
        }


        TextView setPermissionText = findViewById(R.id.widget_set_permission_text);
        String appName = getResources().getString(R.string.app_name);
        // The app name comes from resources so the message names the installed app.
        setPermissionText.setText("为保证插件的时间及数据实时同步，请为" + appName + "打开“自启动”权限。");

        styleNameText = findViewById(R.id.widget_style_name);

        // 帮助须知
        LinearLayout openAppLayout = findViewById(R.id.widget_open_app);
        openAppLayout.setOnClickListener(this);
        // 已设置
        TextView editStyleText = findViewById(R.id.widget_edit_style);
        editStyleText.setOnClickListener(this);

        // 去设置
        TextView finishWithSetText = findViewById(R.id.widget_finish_with_set);
        // Starts the background task, then saves and finishes; the event can still be recorded
        // after finish() because finish only schedules the close.
        finishWithSetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.runBackgroundTask(WeatherWidget4x2Configure.this);
                saveWidgetAndFinish();
                StatService.onEvent(WeatherWidget4x2Configure.this,"4x3插件——去设置","4x3插件——去设置");
            }
        });

        // 放入桌面
        ImageView okBtn = findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.runBackgroundTask(WeatherWidget4x2Configure.this);
                saveWidgetAndFinish();
            }
        });

        // Opens customer service through AppUtils and logs the tap; this screen stays open.
        ImageView csImg = findViewById(R.id.widget_customer_service);
        csImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.contactQqCustomerService(WeatherWidget4x2Configure.this);
                StatService.onEvent(WeatherWidget4x2Configure.this,"4x2插件——客服","4x2插件——客服");
            }
        });
    }

    /**
     * The last step of every confirming path: it persists selectedPosition, redraws the widget for
     * appWidgetId and replaces the RESULT_CANCELED from onCreate with RESULT_OK carrying the same
     * id, which the widget host needs in order to keep the new widget.
     */
    private void saveWidgetAndFinish(){

        WidgetPrefs widgetPrefs = new WidgetPrefs(this);
        widgetPrefs.setWeatherWidget4x2Bg(selectedPosition);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // A new provider instance is enough, because updateWidget receives the context, manager
        // and id as arguments.
        WeatherWidget4x2 widget = new WeatherWidget4x2();

        widget.updateWidget(this, appWidgetManager, appWidgetId);
        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);

        finish();
    }

    /**
     * Resets all six borders to the plain background, then marks only the one at position, so a
     * position outside 0 to 5 leaves none marked. Example: position 2 gives border 2 the selected
     * background and the other five the plain one.
     */
    private void highlightStyle(int position){
        styleBorder0.setBackgroundResource(R.drawable.background_card_aerial_map);
        styleBorder1.setBackgroundResource(R.drawable.background_card_aerial_map);
        styleBorder2.setBackgroundResource(R.drawable.background_card_aerial_map);
        styleBorder3.setBackgroundResource(R.drawable.background_card_aerial_map);
        styleBorder4.setBackgroundResource(R.drawable.background_card_aerial_map);
        styleBorder5.setBackgroundResource(R.drawable.background_card_aerial_map);

        if(position == 0){
            styleBorder0.setBackgroundResource(R.drawable.background_card_aerial_selected);
        }else if(position == 1){
            styleBorder1.setBackgroundResource(R.drawable.background_card_aerial_selected);
        }else if(position == 2){
            styleBorder2.setBackgroundResource(R.drawable.background_card_aerial_selected);
        }else if(position == 3){
            styleBorder3.setBackgroundResource(R.drawable.background_card_aerial_selected);
        }else if(position == 4){
            styleBorder4.setBackgroundResource(R.drawable.background_card_aerial_selected);
        }else if(position == 5){
            styleBorder5.setBackgroundResource(R.drawable.background_card_aerial_selected);
        }
    }

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
        // The modulo keeps the preview index in range; with six previews, position 7 would show
        // preview 1. styleNames and highlightStyle use position directly.
        previewSwitcher.setBackgroundResource(previewResIds[position % previewResIds.length]);

        selectedPosition = position;

        styleNameText.setText(styleNames[position]);

        highlightStyle(position);
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
    }


    @Override
    public View makeView() {

        ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);

        return view;
    }


    @Override
    public void onClick(View v) {
        // Both handled ids save and finish first; any other id does nothing.
        switch (v.getId()) {
            case R.id.widget_open_app:
                saveWidgetAndFinish();

                Intent intent = new Intent(this, WebViewActivity.class);
                // NEW_TASK lets the help page start and stay open after this activity, which has
                // already called finish.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "https://help.example/guide/widget/index");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);

                StatService.onEvent(this,"4x2插件——帮助须知","4x2插件——帮助须知");
                break;
            case R.id.widget_edit_style:
                saveWidgetAndFinish();
                StatService.onEvent(this,"4x2插件——已设置","4x2插件——已设置");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this,0,true);

        // Set first so that leaving by back or an early finish reports a cancel, which tells the
        // host to drop a widget that is being placed.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // A "setting" extra means restyling from inside the app: no widget id is read, and
        // settingMode takes the extra's boolean value.
        if (intent.hasExtra("setting")) {
            boolean isSetting = intent.getBooleanExtra("setting", false);
            this.settingMode = isSetting;
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            // If they gave us an intent without the widget id, just bail.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // finish() does not return from onCreate, so initViews below still runs before the
                // activity closes.
                finish();
            }
        }

        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with StatService.onResume so the page session it records matches the time the
        // screen is visible.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
