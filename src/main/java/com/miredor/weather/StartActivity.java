/*
 * Splash screen that either asks the user to accept the agreement or forwards straight to
 * MainActivity. onCreate copies the notify, from_widget_in, cityid and beTriggered extras into
 * fields, then checks WeatherPrefs. With the agreement flag set it shows the bottom dialog;
 * otherwise it posts goToMain after 800 ms. Accepting the dialog clears the flag, runs App setup
 * and sends a config request, and both success and failure of that request send message 238 to
 * handler, which calls goToMain. goToMain passes the widget and trigger state on, and adds
 * location_fail when no city is stored.
 */
package com.miredor.weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.miredor.weather.calendar.view.BottomDialog;
import com.miredor.weather.entities.ApiUrls;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.HttpRequestTask;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.ParamUtils;
import com.miredor.weather.utils.PrivacyDialogs;
import com.miredor.weather.utils.StringUtils;
import app.notification.WeatherNotifier;
import app.prefs.WeatherPrefs;

import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {

    /**
     * Created only on the path without the dialog, so it stays null whenever the agreement dialog
     * is shown.
     */
    private Handler delayHandler;
    /**
     * Created in onCreate before either the dialog or the delayed post is set up, so the ok button
     * listener can use it.
     */
    WeatherPrefs settings;
    private String cityId;
    /**
     * Copied from the launching intent. When true, goToMain also forwards cityId to MainActivity.
     */
    private boolean fromWidget = false;
    /**
     * Copied from the launching intent's beTriggered extra and passed on unchanged to
     * MainActivity.
     */
    boolean beTriggered = false;

    /**
     * Code 238 is the only one acted on, and both HttpRequestTask callbacks in fetchConfig send
     * it, so the outcome of the request never stops the move to MainActivity. Messages with any
     * other code are consumed and ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public synchronized boolean handleMessage(Message msg) {
            if (msg.what == 238) {
                goToMain();
            }
            return true;
        }
    });

    /**
     * Builds the modal agreement dialog. Touch-outside and back cancelling are both turned off, so
     * only the ok or cancel button can close it. The privacy and partner links append
     * source=<BaiduMobAd_CHANNEL meta-data>&aidx=45_ directly to the base URL from ApiUrls, with
     * no separator added by this code.
     */
    private void showPrivacyDialog(Context context) {

        BottomDialog dialog = new BottomDialog(context, 2131689843);
        View view = LayoutInflater.from(context).inflate(2131427359, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView user_btn = view.findViewById(2131296299);
        user_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(context, "https://www.app-agreement.example/legal/userAgreement.html");
            }
        });

        TextView sdk_btn = view.findViewById(R.id.sdk_btn);
        sdk_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String source = AppUtils.getMetaDataString(context, "BaiduMobAd_CHANNEL");
                String url = ApiUrls.getPrivacyUrl() + "source=" + source + "&aidx=45_";
                WebViewActivity.start(context, url);
            }
        });

        TextView partners_btn = view.findViewById(2131297238);
        partners_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String source = AppUtils.getMetaDataString(context, "BaiduMobAd_CHANNEL");
                String url = ApiUrls.getPartnersUrl() + "source=" + source + "&aidx=45_";
                WebViewActivity.start(context, url);
            }
        });

        TextView ok_btn = view.findViewById(2131296553);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is cleared before the rest of the setup runs, so a later launch skips
                // the dialog even if the config request below never reaches goToMain.
                settings.setShowAgreement(false);
                dialog.dismiss();

                // Runs App's onCreate now that the agreement is accepted, before the config
                // request is sent.
                App.getInstance().onCreate();

                AppUtils.isPackageInstalled(StartActivity.this, "com.example.weatherapp");

                // Leads to goToMain only through handler message 238, once the request succeeds or
                // fails.
                fetchConfig();

            }
        });

        TextView cancel_btn = view.findViewById(2131296549);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining dismisses the dialog. For the channel value checked below,
                // PrivacyDialogs shows its tourist dialog and the activity stays open without
                // calling goToMain. For every other channel the splash simply finishes.
                dialog.dismiss();
                String channel = AppUtils.getChannel(StartActivity.this);
                if (channel.equals("samsung")) {
                    PrivacyDialogs.showTouristDialog(StartActivity.this);
                } else {
                    finish();
                }
            }
        });


        dialog.show();
    }

    /**
     * Builds the query for the config request as key=value pairs joined by &: aidx, channel
     * source, version code, device identifiers and package name, followed by whatever
     * ParamUtils.buildParam returns for "100". Values are appended as they are, with no encoding
     * step. For example, version code 12 gives "...&currentversion=12&imei=...".
     */
    private String buildRequestParams(Context context) {
        String aidx = "45_";
        String source = AppUtils.getMetaDataString(context, "BaiduMobAd_CHANNEL");
        String versionCode = AppUtils.getVersionCode(context) + "";
        String imei = AppUtils.getImei(context);
        String apkname = context.getPackageName();
        String mac = AppUtils.getMacAddress();

        StringBuilder params = new StringBuilder();
        params.append("aidx=")
                .append(aidx)
                .append("&source=")
                .append(source)
                .append("&currentversion=")
                .append(versionCode)
                .append("&imei=")
                .append(imei)
                .append("&apkname=")
                .append(apkname)
                .append("&mac=")
                .append(mac)
                .append(ParamUtils.buildParam(context, "100"));

        return params.toString();
    }

    /**
     * A null or empty stored city list adds location_fail=true to the intent. cityid is forwarded
     * only when the launch came from the widget. finish is skipped if the activity is already
     * finishing, and the close animation is applied afterwards.
     */
    private void goToMain() {
        List<WeatherInfo2> temp = CityWeatherManager.listAllCities(this);
        Intent intentToMain = new Intent(this, MainActivity.class);
        if (temp == null || temp.size() == 0) {
            intentToMain.putExtra("location_fail", true);
        }
        intentToMain.putExtra("from_widget_in", fromWidget);
        if (fromWidget) {
            intentToMain.putExtra("cityid", cityId);
        }
        intentToMain.putExtra("beTriggered", beTriggered);
        startActivity(intentToMain);
        if (!isFinishing()) {
            finish();
        }
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit);

    }

    /**
     * App.counter is reset to 0 before the request, so a failure or a malformed body leaves it at
     * 0. Only a JSON body containing preps overwrites it: {"preps":3} sets 3, while an empty or
     * non-JSON body keeps 0. The task runs on a new cached thread pool, with
     * ApiUrls.getDoWhatUrl() and the built params.
     */
    private void fetchConfig() {
        App.counter = 0;
        new HttpRequestTask(this, new HttpRequestTask.HttpCallback() {
            @Override
            public void onFailure() {
                // A failed request still continues to the main screen.
                StartActivity.this.handler.sendEmptyMessage(238);
            }

            @Override
            public void onSuccess(String result) {
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.has("preps")) {
                            App.counter = json.optInt("preps");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Sent after parsing whatever the parsing outcome, so a parse error only skips the
                // counter update.
                StartActivity.this.handler.sendEmptyMessage(238);
            }
        }, true).executeOnExecutor(Executors.newCachedThreadPool(), ApiUrls.getDoWhatUrl(), buildRequestParams(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView; Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On Lollipop and later the layout draws under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(2131427499);

        // A launch from the weather notification logs an analytics event and removes that
        // notification.
        if (getIntent() != null && getIntent().hasExtra("notify")) {
            StatService.onEvent(this, "点击通知栏天气推送", "点击通知栏天气推送");
            WeatherNotifier.cancelNotification(this);
        }
        if (getIntent() != null && getIntent().hasExtra("from_widget_in")) {
            fromWidget = getIntent().getBooleanExtra("from_widget_in", false);
        }
        if (getIntent() != null && getIntent().hasExtra("cityid")) {
            cityId = getIntent().getStringExtra("cityid");
        }
        settings = new WeatherPrefs(this);
        // When no city besides the located one is saved, the first-in-weather flag is cleared.
        if (StringUtils.isEmpty(settings.getAllCityIdExceptLocation())) {//城市列表都没有
            settings.setFirstInWeather(false);
        }
        if (getIntent() != null && getIntent().hasExtra("beTriggered")) {
            beTriggered = getIntent().getBooleanExtra("beTriggered", false);
        }
        if (settings.isShowAgreement()) { //显示首页协议
            showPrivacyDialog(this);
        } else {
            delayHandler = new Handler();
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToMain();
                }
            }, 800);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so the splash cannot be dismissed while the dialog or the 800 ms delay
        // is pending. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
