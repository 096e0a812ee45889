/*
 * An activity, extending BaseActivity, that shows the app version and entries for settings,
 * feedback, help, widgets, push alarms, rating, several web pages and an update check. onCreate
 * sets the layout, binds the views and click handler through ButterKnife, then prepares
 * preferences and shows the version. The update check runs its network request on a background
 * thread and reports back through a Handler, which turns each result code into a toast on the
 * thread that created the activity.
 */
package com.miredor.weather.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.miredor.weather.FeedBackActivity;
import com.miredor.weather.PushAlarmSettingActivity;
import com.miredor.weather.R;
import com.miredor.weather.RecordNumWebViewActivity;
import com.miredor.weather.SettingActivity;
import com.miredor.weather.WebViewActivity;
import com.miredor.weather.WidgetManagerActivity;
import com.miredor.weather.entities.ApiUrls;
import com.miredor.weather.preferences.sphelper.SpHelper;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.HttpUtils;
import com.miredor.weather.utils.NetworkUtils;
import com.miredor.weather.utils.StringUtils;

import app.prefs.NotifyPrefs;
import app.prefs.WeatherPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyFragment extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.version_text)
    TextView versionText;
    @BindView(R.id.version)
    TextView version;

    /**
     * Records that the user chose to rate the app. It is set in initComponents, so the rate entry
     * relies on onCreate having run.
     */
    WeatherPrefs ratingHelper;
    /**
     * Uses the Looper of the thread that constructs the activity, which is the main thread, so the
     * toasts are shown there. Code 45 means the check failed, 50 means no update and 55 means an
     * update is available. Other codes are ignored, and every message is reported as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 45:
                        Toast.makeText(MyFragment.this, R.string.update_failed, Toast.LENGTH_SHORT).show();
                        break;
                    case 50:
                        Toast.makeText(MyFragment.this, R.string.update_none, Toast.LENGTH_SHORT).show();
                        break;
                    case 55:
                        Toast.makeText(MyFragment.this, R.string.update_found, Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    });

    /**
     * Fills the version row with the name from AppUtils.getVersionName and the fixed label 当前版本.
     * The local lookup by R.id.version finds the same view as the bound field.
     */
    private void showVersion() {
        TextView version = findViewById(R.id.version);
        String nowVersion = AppUtils.getVersionName(this);
        version.setText(String.valueOf(nowVersion));
        versionText.setText("当前版本");
    }

    /**
     * Must run after ButterKnife.bind, because showVersion writes to the bound versionText.
     */
    private void initComponents() {
        new NotifyPrefs(this);
        SpHelper.init(this);
        ratingHelper = new WeatherPrefs(this);
        showVersion();
    }

    /**
     * Skips the check for the googlePlay channel without any toast, and shows a network hint when
     * offline. Otherwise it sends the package name, the numeric version code and a fixed aidx
     * value to the update endpoint. An empty or null reply ends silently. A JSON reply with
     * isUpdate 1 posts 55, while any other value or a missing key posts 50. Any exception, bad
     * JSON included, posts 45.
     */
    protected void checkUpdate() {
        String ad = AppUtils.getMetaDataString(this, "BaiduMobAd_CHANNEL");
        if (!StringUtils.isEmpty(ad) && ad.equals("googlePlay")) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "请检查网络状态", Toast.LENGTH_SHORT).show();
            return;
        }
        // The request runs off the main thread and reports results only through handler messages,
        // because views may be touched only from the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("aidx", "45_");
                    params.put("apkname", getPackageName());
                    params.put("currentversion", String.valueOf(AppUtils.getVersionCode(MyFragment.this)));
                    String result = HttpUtils.get("https://www.weather-vendor.example/ddn_app/AppUpdate?", params);
                    if (result == null || result.equals("")) {
                        return;
                    }
                    JSONObject obj = new JSONObject(result);
                    if (obj.optInt("isUpdate") == 1) {
                        handler.sendEmptyMessage(55);
                    } else {
                        handler.sendEmptyMessage(50);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(45);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    @OnClick({R.id.back, R.id.settings, R.id.help,
            R.id.rate,
            R.id.feedback, R.id.widgets, R.id.update,
            R.id.push_alarm, R.id.privacy, R.id.agreement, R.id.service, R.id.disclaimer ,R.id.help_push_record_number})
    public void onClick(View view) {
        // Each case opens one screen or page and then sets the bottom_in/bottom_silent transition.
        // The exceptions are feedback, which uses the pop animations, and back, rate and update,
        // which set none.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.push_alarm:
                Intent i = new Intent(this, PushAlarmSettingActivity.class);
                // Started for a result, with request code 110.
                startActivityForResult(i, 110);
                overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
                break;
            case R.id.agreement:
                WebViewActivity.start(this, "https://www.weather-vendor.example/app/userAgreement.html");
                overridePendingTransition(com.miredor.weather.R.anim.bottom_in, com.miredor.weather.R.anim.bottom_silent);
                break;
            case R.id.privacy:
                String channel = AppUtils.getMetaDataString(this, "BaiduMobAd_CHANNEL");
                // Privacy, service and disclaimer each append the channel from the
                // BaiduMobAd_CHANNEL metadata as source, followed by aidx=45_. Privacy and
                // disclaimer append source= directly to their base URL, while service adds /?
                // first.
                WebViewActivity.startWithTitle(this, ApiUrls.getPrivacyUrl() + "source=" + channel + "&aidx=45_", "隐私政策");
                overridePendingTransition(com.miredor.weather.R.anim.bottom_in, com.miredor.weather.R.anim.bottom_silent);
                break;
            case R.id.widgets:
               Intent manager = new Intent(this, WidgetManagerActivity.class);
                startActivity(manager);
                overridePendingTransition(com.miredor.weather.R.anim.bottom_in, com.miredor.weather.R.anim.bottom_silent);
                break;
            case R.id.rate:
                StatService.onEvent(this, "设置界面好评", "设置界面好评");
                // Marks the rating as done before leaving for the app market page.
                ratingHelper.setComment(true);
                AppUtils.openAppMarketPage(this);
                break;
            case R.id.help:
                StatService.onEvent(this, "点击帮助须知", "点击帮助须知");
                Intent helpIntent = new Intent(this, WebViewActivity.class);
                // Opens the help page in a new task, with isHelp set and an empty title.
                helpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                helpIntent.putExtra("KEY_URL", "https://www.weather-vendor.example/guide/weather/index");
                helpIntent.putExtra("KEY_TITLE", "");
                helpIntent.putExtra("isHelp", true);
                startActivity(helpIntent);
                overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
                break;
            case R.id.feedback:
                StatService.onEvent(this, "点击反馈", "点击反馈");
                Intent mIntent = new Intent(this, FeedBackActivity.class);
                startActivity(mIntent);
                overridePendingTransition(R.anim.activity_pop_in, R.anim.activity_pop_out);
                break;
            case R.id.update:
                StatService.onEvent(this, "检查更新", "检查更新");
                checkUpdate();
                break;
            case R.id.service:
                String  channels = AppUtils.getMetaDataString(this, "BaiduMobAd_CHANNEL");
                WebViewActivity.start(this, ApiUrls.getHomeUrl() + "/?source=" + channels + "&aidx=45_");
                overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);

                break;
            case R.id.disclaimer:
                String channell = AppUtils.getMetaDataString(this, "BaiduMobAd_CHANNEL");
                WebViewActivity.start(this, ApiUrls.getPersonalInfoUrl() + "source=" + channell + "&aidx=45_");
                overridePendingTransition(com.miredor.weather.R.anim.bottom_in, com.miredor.weather.R.anim.bottom_silent);
                break;
                case R.id.help_push_record_number:
                    Intent intent =new Intent(MyFragment.this,RecordNumWebViewActivity.class);
                    intent.putExtra("url","https://beian.miit.gov.cn/");
                    startActivity(intent);
                    overridePendingTransition(com.miredor.weather.R.anim.bottom_in, com.miredor.weather.R.anim.bottom_silent);
                    break;
            case R.id.settings:
                StatService.onEvent(this, "点击设置", "点击设置");
                Intent mIntent2 = new Intent(this, SettingActivity.class);
                startActivity(mIntent2);
                overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour comes from the current skin's main_bg_color entry and is set
        // before the layout.
        AppUtils.applyStatusBarColor(this, SkinManager.getInstance().getColor2("main_bg_color", R.color.n_main_bg_color));
        setContentView(R.layout.activity_my);
        // Binding needs the content view, so it follows setContentView. initComponents follows
        // binding because it writes to the bound versionText.
        ButterKnife.bind(this);

        initComponents();
    }
}
