/*
 * Lets the user pick one of six background styles for the 4x1 weather widget, then saves the
 * choice and redraws the widget. onCreate first sets a cancelled result. It then reads either the
 * "setting" flag or the widget id from the launching intent, and initViews builds the screen.
 * Gallery selections arrive in onItemSelected, which keeps selectedIndex, the preview, the style
 * name and the highlighted marker in step. Confirm, the close icon, cancel and help all end in
 * confirmWidget, which writes selectedIndex to WidgetPrefs, redraws the widget for appWidgetId,
 * returns RESULT_OK and finishes.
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
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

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
 * 功能：4x1 widget界面设置样式
 */
public class WeatherWidget4x1Configure extends AppCompatActivity implements  OnClickListener, EcoGalleryAdapterView.OnItemSelectedListener, ViewFactory {


	/**
	 * Stays INVALID_APPWIDGET_ID when the screen is opened from settings, because onCreate reads
	 * the id extra only when no "setting" extra is present.
	 */
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	private BackgroundImageAdapter galleryAdapter;
	private EcoGallery gallery;
	/**
	 * Last gallery position reported by onItemSelected; confirmWidget stores this value as the 4x1
	 * background index.
	 */
	private int selectedIndex = 0;
	private ImageSwitcher previewSwitcher;
	/**
	 * Parallel to styleDrawables: both hold six entries, and index i names and draws style i.
	 */
	private String[] styleNames = new String[]{"黑色透明/白字", "白色透明/白字", "黑色主题/白字", "透明主题/白字", "透明主题/黑字", "白色透明/黑字"};
	private int[] styleDrawables = new int[]{R.drawable.bg_gallery_item00,
			R.drawable.bg_gallery_item08, R.drawable.bg_gallery_item02,
			R.drawable.bg_gallery_item06, R.drawable.bg_gallery_item07,
			R.drawable.bg_gallery_item10
	};
	/**
	 * One marker per style; highlightOption gives the checked background to the marker that
	 * matches the gallery position.
	 */
	ImageView optionView0;
	ImageView optionView1;
	ImageView optionView2;
	ImageView optionView3;
	ImageView optionView4;
	ImageView optionView5;
	private TextView styleNameText;

	/**
	 * True only when the launching intent carried "setting" set to true; the close icon is then
	 * shown and simply finishes without saving.
	 */
	boolean fromSettings = false;


	/**
	 * Must run after onCreate has read fromSettings, because the visibility of the close icon
	 * depends on it.
	 */
	private void initViews() {
		setContentView(R.layout.activity_widget_set);


		ImageView closeView = findViewById(R.id.dialog_close);

		if (fromSettings) {
			closeView.setVisibility(View.VISIBLE);
			closeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

		} else {
			closeView.setVisibility(View.GONE);
		}

		galleryAdapter = new BackgroundImageAdapter(styleDrawables, this, 0);
		gallery = findViewById(R.id.gallery);
		previewSwitcher = findViewById(R.id.preview_switcher);
		styleNameText = findViewById(R.id.style_text);

		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemSelectedListener(this);
		// Starts on entry 1 rather than 0; the gallery reports this through onItemSelected, which
		// then sets selectedIndex, the preview and the highlight.
		gallery.setSelection(1);

		// The factory supplies each child ImageView through makeView and must be set before the
		// switcher shows images.
		previewSwitcher.setFactory(this);
		previewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		previewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));


		ImageView backgroundView = findViewById(R.id.bg_view);

		// The wallpaper is read only when both storage permissions are granted; otherwise the
		// background view keeps the image from the layout.
		boolean hasStoragePermission = false;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			hasStoragePermission = true;
		}
		if (hasStoragePermission) {
			try {


				WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

				Drawable wallpaperDrawable = wallpaperManager.getDrawable();

				if (wallpaperDrawable != null) {
					// The cast assumes the wallpaper is a BitmapDrawable; any exception, including
					// a failed cast, is caught and the background is left unchanged.
					backgroundView.setImageBitmap(((BitmapDrawable) wallpaperDrawable).getBitmap());
				}
			} catch (Exception e) {
			}

		}

		optionView0 = findViewById(R.id.view_option_0);
		optionView1 = findViewById(R.id.view_option_1);
		optionView2 = findViewById(R.id.view_option_2);
		optionView3 = findViewById(R.id.view_option_3);
		optionView4 = findViewById(R.id.view_option_4);
		optionView5 = findViewById(R.id.view_option_5);

		// Made visible so the sixth style has a marker, matching the six entries in the style
		// arrays.
		optionView5.setVisibility(View.VISIBLE);

		TextView tvNotification = findViewById(R.id.tv_tip);
		tvNotification.setText("为保证插件的时间及数据实时同步，请为" + getResources().getString(R.string.app_name) + "打开“自启动”权限。");

		styleNameText = findViewById(R.id.style_text);
		LinearLayout helpLayout = findViewById(R.id.ll_help);
		helpLayout.setOnClickListener(this);
		TextView cancelButton = findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		TextView confirmButton = findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started before confirmWidget, because confirmWidget ends by calling finish.
				AppUtils.runBackgroundTask(WeatherWidget4x1Configure.this);

				confirmWidget();

				StatService.onEvent(WeatherWidget4x1Configure.this, "4x1插件——去设置", "4x1插件——去设置");

			}
		});
		// Unlike the settings close icon, this icon saves the current selection just as confirm
		// does.
		ImageView closeButton = findViewById(R.id.img_close);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//启动后台任务
				AppUtils.runBackgroundTask(WeatherWidget4x1Configure.this);

				confirmWidget();
			}
		});

		ImageView customServiceButton = findViewById(R.id.img_customer_service);
		customServiceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//启动联系客服
				AppUtils.contactQqCustomerService(WeatherWidget4x1Configure.this);

				/* 4x1插件——客服统计 */
				StatService.onEvent(WeatherWidget4x1Configure.this, "4x1插件——客服", "4x1插件——客服");
			}
		});
	}


	/**
	 * 确定插件
	 */
	private void confirmWidget() {
		// The preference is written first, and then the widget with this id is redrawn.
		WidgetPrefs preferencedata = new WidgetPrefs(this);
		preferencedata.setWeatherWidget4x1Bg(selectedIndex);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);


		//按所选样式刷新插件
		WeatherWidget4x1 widget = new WeatherWidget4x1();
		widget.updateWidget(this, appWidgetManager, appWidgetId);

		// Carries the widget id back with RESULT_OK, replacing the RESULT_CANCELED set in
		// onCreate, so the host keeps the newly placed widget.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}

	private void highlightOption(int position) {
		optionView0.setBackgroundResource(R.drawable.bg_option_default);
		optionView1.setBackgroundResource(R.drawable.bg_option_default);
		optionView2.setBackgroundResource(R.drawable.bg_option_default);
		optionView3.setBackgroundResource(R.drawable.bg_option_default);
		optionView4.setBackgroundResource(R.drawable.bg_option_default);
		optionView5.setBackgroundResource(R.drawable.bg_option_default);

		// A position outside 0 to 5 leaves every marker in the default state.
		if (position == 0) {
			optionView0.setBackgroundResource(R.drawable.bg_option_checked);
		} else if (position == 1) {
			optionView1.setBackgroundResource(R.drawable.bg_option_checked);
		} else if (position == 2) {
			optionView2.setBackgroundResource(R.drawable.bg_option_checked);
		} else if (position == 3) {
			optionView3.setBackgroundResource(R.drawable.bg_option_checked);
		} else if (position == 4) {
			optionView4.setBackgroundResource(R.drawable.bg_option_checked);
		} else if (position == 5) {
			optionView5.setBackgroundResource(R.drawable.bg_option_checked);
		}
	}

	@Override
	public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
	}

	@Override
	public View makeView() {
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.FIT_CENTER);
		return imageView;
	}

	@Override
	public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
		// The modulo keeps the drawable index within 0 to 5; for example, position 7 shows entry
		// 1. styleNames is indexed by position directly.
		previewSwitcher.setBackgroundResource(styleDrawables[position % styleDrawables.length]);
		selectedIndex = position;
		styleNameText.setText(styleNames[selectedIndex]);
		highlightOption(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_help:

				// Saves the current choice before opening the help page in a new task.
				confirmWidget();
				//跳转至帮助页
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("KEY_URL", "https://help.example/guide/widget/index");
				intent.putExtra("KEY_TITLE", "");
				intent.putExtra("isHelp", true);
				startActivity(intent);

				StatService.onEvent(this, "4x1插件——帮助须知", "4x1插件——帮助须知");
				break;

			// Cancel also saves the current selection and finishes, the same as confirm.
			case R.id.btn_cancel:
				confirmWidget();
				StatService.onEvent(this, "4x1插件——已设置", "4x1插件——已设置");
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppUtils.setStatusBarColor(this, Color.TRANSPARENT, true);

		// Set first so that backing out, or finishing early on a bad id, reports a cancelled
		// configuration and the host does not keep the widget.
		setResult(RESULT_CANCELED);

		//获取配置过程传递过来的Intent对象
		//可能从应用内的设置页进入
		Intent intent = getIntent();
		// The settings entry skips the widget id. Otherwise the id comes from the extras, and a
		// missing or invalid id finishes the activity.
		if (intent.hasExtra("setting")) {
			fromSettings = intent.getBooleanExtra("setting", false);
		} else {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			}
			if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
				finish();
			}
		}

		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with StatService.onResume in onResume so that each resume is matched by a pause.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
