/*
 * Lets the user pick one of five month-calendar widget styles from a sliding gallery, then stores
 * the chosen index and redraws the widget. onCreate reads the launching intent to choose between
 * setting mode and a host-supplied widget id, and then initViews builds the screen. The gallery's
 * selection callback keeps selectedIndex, the preview, the style label and the highlighted
 * thumbnail in step. The done, back, settings and help buttons all store the current selection
 * through saveAndFinish, while the close button shown in setting mode only finishes. Several
 * buttons also report a named event to the statistics service, and onResume and onPause report the
 * screen's visibility to it.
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

/**
 * 月历4x2插件的主题选择界面. Opened by the widget host with an app widget id, or from the widget
 * gallery with the "setting" extra. The stored index is the theme that WidgetMonth4x2 reads:
 * themes 2 and 4 draw dark text, the others white.
 */
public class WidgetMonth4x2Configure extends AppCompatActivity implements View.OnClickListener, EcoGalleryAdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
    /**
     * Set only from the launching intent outside setting mode; in setting mode it keeps the
     * invalid id.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private ImageSwitcher previewSwitcher;
    private TextView styleNameText;
    /**
     * Six thumbnail slots against five styles; the sixth is hidden in initViews, and the selection
     * loop simply never matches it.
     */
    private ImageView[] themeViews = new ImageView[6];
    private int selectedIndex = 0;
    /**
     * styleNames and styleBackgrounds are parallel arrays indexed by gallery position, so adding a
     * style means adding to both in the same place.
     */
    private String[] styleNames = {"黑色透明/白字", "白色透明/白字", "白色透明/黑字", "透明主题/白字", "透明主题/黑字"};
    private int[] styleBackgrounds = {
            R.drawable.widget_month_4x2black_trans_white,
            R.drawable.widget_month_4x2_white_trans_white,
            R.drawable.widget_month_4x2_white_trans_black,
            R.drawable.widget_month_4x2_transparent_white,
            R.drawable.widget_month_4x2_transparent_black
    };
    boolean settingMode = false;

    private void initViews() {
        setContentView(R.layout.widget_month_4x2_configure);
        ImageView btnClose = findViewById(R.id.btn_close);
        // Only the setting-mode screen gets a close button, and it leaves without saving.
        if (settingMode) {
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetMonth4x2Configure.this.finish();
                }
            });
        } else {
            btnClose.setVisibility(View.GONE);
        }
        int[] themeIds = {R.id.iv_theme_0, R.id.iv_theme_1, R.id.iv_theme_2, R.id.iv_theme_3, R.id.iv_theme_4, R.id.iv_theme_5};
        for (int i = 0; i < themeIds.length; i++) {
            themeViews[i] = findViewById(themeIds[i]);
        }
        themeViews[5].setVisibility(View.GONE);

        EcoGallery gallery = findViewById(R.id.backgroundsGallery);
        // The preview and the label are looked up before the listener is set and a selection is
        // made, because onItemSelected writes to both.
        previewSwitcher = findViewById(R.id.previewSwitcher);
        styleNameText = findViewById(R.id.tv_theme_name);
        gallery.setAdapter(new BackgroundImageAdapter(styleBackgrounds, this, 3));
        gallery.setOnItemSelectedListener(this);
        // Starts the gallery on the second style, white transparent with white text.
        gallery.setSelection(1);
        previewSwitcher.setFactory(this);
        previewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        previewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        ImageView ivBg = findViewById(R.id.wallpaper);
        // The wallpaper preview is tried only when both storage permissions are already granted;
        // no permission is requested here.
        boolean canSet = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (canSet) {
            try {
                // Any failure while reading or casting the wallpaper is caught, and the preview
                // then keeps the background from the layout.
                Drawable wallpaper = WallpaperManager.getInstance(this).getDrawable();
                if (wallpaper != null) {
                    ivBg.setImageBitmap(((BitmapDrawable) wallpaper).getBitmap());
                }
            } catch (Exception e) {
            }
        }
        TextView tvTips = findViewById(R.id.detail);
        tvTips.setText("为保证插件的时间及数据实时同步，请为" + getResources().getString(R.string.app_name) + "打开“自启动”权限。");
        LinearLayout btnHelp = findViewById(R.id.ll_help);
        btnHelp.setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the back button, this saves the current selection and closes the screen.
                AppUtils.runBackgroundTask(WidgetMonth4x2Configure.this);
                saveAndFinish();
                StatService.onEvent(WidgetMonth4x2Configure.this, "月历4x2插件——去设置", "月历4x2插件——去设置");
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.runBackgroundTask(WidgetMonth4x2Configure.this);
                saveAndFinish();
            }
        });
        findViewById(R.id.iv_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.contactQqCustomerService(WidgetMonth4x2Configure.this);
                StatService.onEvent(WidgetMonth4x2Configure.this, "月历4x2插件——客服", "月历4x2插件——客服");
            }
        });
    }

    /**
     * Stores the chosen theme, redraws this widget and returns RESULT_OK with its id.
     */
    private void saveAndFinish() {
        // The index is stored before the redraw, because the widget reads its style from these
        // preferences.
        new WidgetPrefs(this).setWidgetDayMonth4x2Bg(selectedIndex);
        new WidgetMonth4x2().updateWidget(this, AppWidgetManager.getInstance(this), widgetId);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
        // Example: position 2 shows the white transparent background with black text, labels it
        // 白色透明/黑字 and highlights thumbnail 2.
        previewSwitcher.setBackgroundResource(styleBackgrounds[position]);
        selectedIndex = position;
        styleNameText.setText(styleNames[position]);
        // Resets every slot, so exactly one visible thumbnail carries the selected frame.
        for (int i = 0; i < themeViews.length; i++) {
            themeViews[i].setBackgroundResource(i == position ? R.drawable.bg_theme_selected : R.drawable.bg_theme);
        }
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
    }

    @Override
    public View makeView() {
        // Builds the views the switcher swaps between; the preview itself is shown as the
        // switcher's background resource.
        ImageView i = new ImageView(this);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return i;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_help) {
            // Saves and finishes first, then opens the help page as a new task.
            saveAndFinish();
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_URL", "https://www.guide.example/help/index");
            intent.putExtra("KEY_TITLE", "");
            intent.putExtra("isHelp", true);
            startActivity(intent);
            StatService.onEvent(this, "月历4x2插件——帮助须知", "月历4x2插件——帮助须知");
        } else if (id == R.id.finish) {
            saveAndFinish();
            StatService.onEvent(this, "月历4x2插件——已设置", "月历4x2插件——已设置");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, 0, true);
        // Set first so that leaving by any path without saveAndFinish reports a cancelled
        // configuration to the widget host.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        // The presence of the extra alone decides the mode; a widget id in the same intent is then
        // ignored.
        if (intent.hasExtra("setting")) {
            settingMode = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // A host launch without a usable id closes the screen, though initViews still runs for
            // this call.
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }
        initViews();
    }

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
