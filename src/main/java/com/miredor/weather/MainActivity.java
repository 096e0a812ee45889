/*
 * Runs the app's main screen, which holds four tab fragments (weather pager, trend, calendar,
 * photo) in one container and switches between them with hide/show transactions keyed by
 * fragmentTag. onCreate reads preferences and the launch intent to decide whether to start
 * location, open the add-city screen or schedule a rating prompt, then registers one
 * ActionReceiver for many app broadcasts. Location results, city refreshes and prompts arrive as
 * Messages on ActivityHandler, which passes them to the WeatherViewPager found lazily through
 * findViewPager. A background thread compares server holiday-data dates with stored
 * AlmanacFormatter records and broadcasts refresh requests that the same receiver handles.
 */
package com.miredor.weather;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.miredor.weather.calendar.view.BottomDialog;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.LocationHelper;
import com.miredor.weather.entities.UpdateCheckTask;
import com.miredor.weather.entities.UpdateInfo;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.fragment.CalendarFragment;
import com.miredor.weather.fragment.HolidayFragment;
import com.miredor.weather.fragment.PhotoFragment;
import com.miredor.weather.fragment.WeatherTrendFragment;
import com.miredor.weather.keepalive.WatchDogUtils;
import com.miredor.weather.keepappalive.service.DaemonService;
import com.miredor.weather.movie.Jzvd;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AirQualityUpdater;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.FeedbackUtils;
import com.miredor.weather.utils.NetworkUtils;
import com.miredor.weather.utils.PrivacyDialogs;
import com.miredor.weather.utils.RemoteDataUpdater;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.view.CommentDialog;
import com.miredor.weather.view.WeatherViewPager;

import app.horoscope.AlmanacFormatter;
import app.horoscope.ZodiacRecord;
import app.notification.WeatherNotification;
import app.notification.WeatherNotifier;
import app.prefs.LocationPrefs;
import app.prefs.PushPrefs;
import app.prefs.UpdatePrefs;
import app.prefs.WeatherPrefs;
import city.ApiConfig;
import config.ConfigProvider;
import alive.AppAliveHelper;
import dates.DateUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements CommentDialog.CommentListener {

    /**
     * Set by initFragments, either restored by tag or newly created; onActivityResult and
     * onRequestPermissionsResult forward to it only while it is added.
     */
    PhotoFragment photoFragment;
    /**
     * ButterKnife fills these tab views in onCreate after setContentView, so they stay null before
     * that call.
     */
    @BindView(R.id.tab_calendar_icon)
    ImageView tabCalendarIcon;
    @BindView(R.id.tab_calendar_text)
    TextView tabCalendarText;
    @BindView(R.id.tab_record_icon)
    ImageView tabRecordIcon;
    @BindView(R.id.tab_record_text)
    TextView tabRecordText;
    @BindView(R.id.tab_weather_icon)
    ImageView tabWeatherIcon;
    @BindView(R.id.tab_weather15day_icon)
    ImageView tabWeather15dayIcon;
    @BindView(R.id.tab_weather15day_text)
    TextView tabWeather15dayText;
    @BindView(R.id.tab_weather_text)
    TextView tabWeatherText;
    /**
     * Hidden by hideTabRunnable three seconds after switching to the weather tab or after a
     * show.tab broadcast; selecting any other tab cancels the hide and keeps it visible.
     */
    @BindView(R.id.tabLayout)
    LinearLayout tabLayout;

    /**
     * Its id is the container that selectTab adds fragments to, so it must be found before the
     * first selectTab call.
     */
    FrameLayout fragmentContainer;
    
    public static boolean isResumed;
    /**
     * Static, so entries outlive a single activity instance; onCreate clears it on each creation.
     */
    public static List<Object> pendingTasks = new ArrayList<>();

    public static boolean isSplashShown;
    /**
     * Static flag read by onBackPressed: while true, back returns the pager to its current
     * fragment instead of moving toward exit; onCreate resets it to false.
     */
    public static boolean inSelectMode = false;
    private CommentDialog commentDialog;
    private FragmentManager fragmentManager;
    private WeatherViewPager viewPager;

    /**
     * Slot order matches tabViews and fragmentTag(i): 0 weather pager, 1 trend, 2 calendar, 3
     * photo.
     */
    private Fragment[] fragments = new Fragment[4];
    /**
     * Created lazily in selectTab and set back to null right after commit, so each tab switch
     * builds a fresh transaction.
     */
    private FragmentTransaction transaction = null;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private ActionReceiver receiver = new ActionReceiver();
    /**
     * True when the launch intent has a non-empty "city" extra; it stops onCreate from starting
     * location for a non-widget launch.
     */
    private boolean hasCityExtra = false;

    /**
     * Set from the "location_fail" extra; when true onCreate sends message 14, which opens the
     * add-city screen, instead of checking the rating prompt.
     */
    private boolean locationFailed = false;
    private PushPrefs weatherLoader;
    LocationHelper locationTask;
    WeatherTrendFragment trendFragment;

    /**
     * The calendar tab's fragment; refreshed on the xingzuo broadcasts while it is added.
     */
    CalendarFragment xingzuoFragment;

    private WeatherPrefs settings;
    /**
     * Read from the "beTriggered" extra; when true, back finishes the activity at once without the
     * two-press exit hint.
     */
    boolean isTriggered = false;
    /**
     * Its getLastDate string is parsed in loadCalendarData.
     */
    private ConfigProvider lastDate;

    /**
     * Kept so onDestroy can dismiss the update dialog if it is still showing.
     */
    BottomDialog updateDialog;
    boolean widgetAddCity = false;
    /**
     * Posted on handler; it only acts while the tab bar is visible, so a second run does not
     * replay the animation. Visibility becomes GONE before the slide-down starts, and the
     * animation still plays on the view.
     */
    Runnable hideTabRunnable = new Runnable() {
        @Override
        public void run() {
            if (tabLayout != null && tabLayout.getVisibility() == View.VISIBLE) {
                Animation hideAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_down_out);
                tabLayout.setVisibility(View.GONE);
                tabLayout.clearAnimation();
                tabLayout.startAnimation(hideAnim);
            }
        }
    };
    /**
     * Created with the field initializers so hideTabRunnable and delayed messages can be posted
     * from the first selectTab in onCreate.
     */
    ActivityHandler handler = new ActivityHandler(this);

    /**
     * Each call replaces locationTask; the helper reports through handler, and onDestroy stops
     * only the latest instance.
     */
    private void startLocation() {
        locationTask = new LocationHelper(this, handler);
        locationTask.startLocation(this);
    }

    /**
     * Fallback used wherever viewPager is still null; it looks only at slot 0, so it finds the
     * pager only after initFragments has filled that slot.
     */
    private void findViewPager() {
        if (fragments != null && fragments.length > 0) {
            if (fragments[0] != null && fragments[0] instanceof WeatherViewPager) {
                viewPager = (WeatherViewPager) fragments[0];
            }
        }
    }

    /**
     * Starts at 0; selectTab pauses fragments[currentTab] before it switches and then stores the
     * new index.
     */
    int currentTab = 0;
    /**
     * Filled in onCreate; selectTab loops over all four entries, so every slot must be assigned
     * before the first selectTab.
     */
    View[] tabViews = new View[4];

    /**
     * Schedules the rating dialog using the "comment_event" prefs. openCount 0 only moves to 1; at
     * 1 the dialog needs a 24-hour gap since "time", at 2 a 3-day gap, and from 3 on nothing
     * happens. Message 13 shows the dialog, stores time and increments openCount. Example: launch
     * one sets openCount 1; on launch two "time" is still 0, so the gap exceeds 86,400,000 ms and
     * the dialog is posted 20,000 ms later.
     */
    private void checkCommentPrompt() {
        SharedPreferences sharedPreferences = getSharedPreferences("comment_event", Context.MODE_PRIVATE);
        int openCount = sharedPreferences.getInt("openCount", 0);
        boolean rated = sharedPreferences.getBoolean("clickComment", false);
        int versionCode = sharedPreferences.getInt("versionCode", 0);
        // A stored versionCode of 0 means no version has been recorded yet: record the current one
        // and start counting from zero.
        if (versionCode == 0) {
            sharedPreferences.edit()
                    .putInt("versionCode", AppUtils.getVersionCode(this))
                    .putInt("openCount", 0)
                    .apply();
            openCount = 0;
        } else if (versionCode == AppUtils.getVersionCode(this) || rated) {
            // same version or already rated, do not reset counter
        } else {
            // After an upgrade by a user who has not rated, the "version" counter alternates.
            // Starting at 1 it first becomes 2 with no reset; on the next launch, 2 is even, so
            // openCount resets and the new versionCode is stored. The reset therefore lands on the
            // second launch after the upgrade.
            int version = sharedPreferences.getInt("version", 1);
            if (version % 2 == 0) {
                sharedPreferences.edit()
                        .putInt("openCount", 0)
                        .putInt("version", 1)
                        .putInt("versionCode", AppUtils.getVersionCode(this))
                        .apply();
                openCount = 0;
            } else {
                sharedPreferences.edit()
                        .putInt("version", version + 1)
                        .apply();
            }
        }
        if (openCount < 3) {
            if (openCount == 0) {
                sharedPreferences.edit()
                        .putInt("openCount", 1)
                        .apply();
            } else if (openCount == 1) {
                // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int before it is compared
                // with the long difference.
                if (System.currentTimeMillis() - sharedPreferences.getLong("time", 0) > 24 * 60 * 60 * 1000) {
                    // onDestroy removes message 13, so leaving the screen within the 20-second
                    // delay cancels the prompt.
                    handler.sendEmptyMessageDelayed(13, 20 * 1000);
                }
            } else if (openCount == 2) {
                // 3 days = 259,200,000 ms, still below the int maximum.
                if (System.currentTimeMillis() - sharedPreferences.getLong("time", 0) > 3 * 24 * 60 * 60 * 1000) {
                    handler.sendEmptyMessageDelayed(13, 20 * 1000);
                }
            }
        }
    }

    // Asks the server for the latest holiday data dates and requests a refresh when local data is stale
    private void fetchHolidayData() {
        // Runs on a plain thread because OkHttp's execute() blocks; sendBroadcast may be called
        // from this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String responseBody;
                try {
                    // 3-second connect, write and read timeouts keep a slow server from holding
                    // the thread long; a timeout raises IOException and ends the run.
                    OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
                    httpClientBuilder.connectTimeout(3, TimeUnit.SECONDS);
                    httpClientBuilder.writeTimeout(3, TimeUnit.SECONDS);
                    httpClientBuilder.readTimeout(3, TimeUnit.SECONDS);
                    OkHttpClient client = httpClientBuilder.build();

                    // The form body is the single encrypted data= field that buildRequestParams
                    // produces.
                    String requestParams = buildRequestParams(MainActivity.this);
                    RequestBody requestBody = RequestBody.create(ApiConfig.FORM_MEDIA_TYPE, requestParams);
                    Request.Builder builder = new Request.Builder();
                    String url = ApiConfig.getServerUrl();
                    builder.url(url);
                    builder.post(requestBody);
                    Response response = client.newCall(builder.build()).execute();

                    // A failed response is closed and dropped; on success, body().string() reads
                    // and closes it.
                    if (!response.isSuccessful()) {
                        response.close();
                        return;
                    }
                    responseBody = response.body().string();
                    if (StringUtils.isEmpty(responseBody)) return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    JSONObject root = new JSONObject(responseBody);
                    // Without an "extra" object there is nothing to compare, so no refresh is
                    // requested.
                    if (!root.has("extra")) return;

                    // A new formatter per run, so this background thread does not share
                    // SimpleDateFormat state with the main thread.
                    SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd");
                    AlmanacFormatter formatter = new AlmanacFormatter();
                    // The stored holiday records are keyed by yyyy-MM-dd strings; a null map is
                    // treated as empty, which makes each year with a server date look missing.
                    Map<String, ZodiacRecord> holidayMap = formatter.getRecords();
                    if (holidayMap == null) {
                        holidayMap = new HashMap<>();
                    }

                    JSONObject extraJson = root.optJSONObject("extra");
                    Calendar now = Calendar.getInstance();
                    // Server keys are "calendar" plus a four-digit year, one for this year and one
                    // for next.
                    String thisYearKey = "calendar" + now.get(Calendar.YEAR);
                    String nextYearKey = "calendar" + (now.get(Calendar.YEAR) + 1);

                    if (extraJson.has(thisYearKey)) {
                        String lastDateStr = extraJson.getString(thisYearKey);
                        if (!StringUtils.isEmpty(lastDateStr)) {
                            Date lastDate = dateParser.parse(lastDateStr);
                            Calendar targetCal = Calendar.getInstance();
                            // Calendar months are zero-based, so 9 is October; the record stored
                            // under the first of that month stands for the whole year. The time of
                            // day set here does not matter because only yyyy-MM-dd is formatted.
                            targetCal.set(targetCal.get(Calendar.YEAR), 9, 1);
                            String dateKey = dateParser.format(targetCal.getTime());
                            if (holidayMap.containsKey(dateKey)) {
                                ZodiacRecord data = holidayMap.get(dateKey);
                                if (data != null) {
                                    long lastUpdated = data.getUpdateTime();
                                    // Refresh when the stored record was never stamped (0) or was
                                    // stamped before the server's date, which dateParser parses as
                                    // local midnight.
                                    if (lastUpdated == 0 || lastUpdated < lastDate.getTime()) {
                                        Intent intent = new Intent("com.miredor.weather.action.get.holiday.data");
                                        intent.putExtra("isNowYear", true);
                                        sendBroadcast(intent);
                                    }
                                }
                            } else {
                                Intent intent = new Intent("com.miredor.weather.action.get.holiday.data");
                                intent.putExtra("isNowYear", true);
                                sendBroadcast(intent);
                            }
                        }
                    }

                    if (extraJson.has(nextYearKey)) {
                        String lastDateStr = extraJson.getString(nextYearKey);
                        if (!StringUtils.isEmpty(lastDateStr)) {
                            Date lastDate = dateParser.parse(lastDateStr);
                            Calendar targetCal = Calendar.getInstance();
                            // Moving one year ahead first and then pinning the month and day gives
                            // the next year's key.
                            targetCal.add(Calendar.YEAR, 1);
                            targetCal.set(targetCal.get(Calendar.YEAR), 9, 1);
                            String dateKey = dateParser.format(targetCal.getTime());
                            if (holidayMap.containsKey(dateKey)) {
                                ZodiacRecord data = holidayMap.get(dateKey);
                                if (data != null) {
                                    long lastUpdated = data.getUpdateTime();
                                    if (lastUpdated == 0 || lastUpdated < lastDate.getTime()) {
                                        Intent intent = new Intent("com.miredor.weather.action.get.holiday.data");
                                        // isNowYear false tells the receiver to request next
                                        // year's data and load year + 1.
                                        intent.putExtra("isNowYear", false);
                                        sendBroadcast(intent);
                                    }
                                }
                            } else {
                                Intent intent = new Intent("com.miredor.weather.action.get.holiday.data");
                                intent.putExtra("isNowYear", false);
                                sendBroadcast(intent);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * After activity recreation the FragmentManager restores fragments under their tags; reusing
     * them avoids adding a second copy to the container. Restored fragments go to their typed
     * fields by instanceof, and missing ones are created by slot index.
     */
    private void initFragments() {
        for (int i = 0; i < 4; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag(i));
            if (fragment != null) {
                fragments[i] = fragment;
                if (fragment != null && fragment instanceof WeatherViewPager) {
                    viewPager = (WeatherViewPager) fragment;
                } else if (fragment != null && fragment instanceof WeatherTrendFragment) {
                    trendFragment = (WeatherTrendFragment) fragment;
                } else if (fragment != null && fragment instanceof CalendarFragment) {
                    xingzuoFragment = (CalendarFragment) fragment;
                } else if (fragment != null && fragment instanceof PhotoFragment) {
                    photoFragment = (PhotoFragment) fragment;
                }
            } else {
                if (i == 0) {
                    fragments[0] = new WeatherViewPager();
                    viewPager = (WeatherViewPager) fragments[0];
                } else if (i == 1) {
                    fragments[1] = new WeatherTrendFragment();
                    trendFragment = (WeatherTrendFragment) fragments[1];
                } else if (i == 2) {
                    fragments[2] = new CalendarFragment();
                    xingzuoFragment = (CalendarFragment) fragments[2];
                } else if (i == 3) {
                    fragments[3] = new PhotoFragment();
                    photoFragment = (PhotoFragment) fragments[3];
                }
            }
        }
    }

    /**
     * Uses the default locale and is used only on the main thread, in loadCalendarData.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Called from onCreate only when the network is available. It requests this year's holiday
     * data when its key is missing, and in November or December also next year's, then starts the
     * server staleness check and refreshes HolidayFragment.
     */
    private void loadCalendarData() {
        AlmanacFormatter formatter = new AlmanacFormatter();
        Map<String, ZodiacRecord> holidayMap = formatter.getRecords();
        if (holidayMap == null) {
            holidayMap = new HashMap<>();
        }
        // Adding 1 turns the zero-based month into 1 to 12, so 11 and 12 mean November and
        // December.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        Calendar nextYearCal = Calendar.getInstance();
        nextYearCal.add(Calendar.YEAR, 1);
        nextYearCal.set(nextYearCal.get(Calendar.YEAR), 9, 1);
        String nextYearKey = dateFormat.format(nextYearCal.getTime());
        Calendar thisYearCal = Calendar.getInstance();
        thisYearCal.set(thisYearCal.get(Calendar.YEAR), 9, 1);
        String thisYearKey = dateFormat.format(thisYearCal.getTime());
        Calendar lastDateCal = Calendar.getInstance();
        if (!StringUtils.isEmpty(lastDate.getLastDate())) {
            try {
                Date lastDateTime = dateFormat.parse(lastDate.getLastDate());
                lastDateCal.setTime(lastDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // requestData(true, ...) asks for the current year's data; the receiver's holiday case
        // uses the same call for broadcast requests.
        if (!holidayMap.containsKey(thisYearKey)) {
            formatter.requestData(true, this);
        }
        // Next year's data is requested only in the last two months; earlier in the year only the
        // server comparison in fetchHolidayData can ask for it.
        if (currentMonth == 11 || currentMonth == 12) {
            if (!holidayMap.containsKey(nextYearKey)) {
                formatter.requestData(false, this);
            }
        }
        fetchHolidayData();
        HolidayFragment.refresh(this);
    }

    /**
     * Resets the back-press counter so the exit hint starts over after any tab change. The
     * selected state on the tab views and texts drives their selector drawables and colors.
     */
    private void selectTab(int index) {
        backPressCount = 0;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(false);
        }
        tabViews[index].setSelected(true);
        if (index == 0) {
            // The auto-hide is armed only when arriving from another tab; the first call from
            // onCreate has currentTab and index both 0, so it does not post.
            if (currentTab != index) {
                tabLayout.clearAnimation();
                handler.removeCallbacks(hideTabRunnable);
                handler.postDelayed(hideTabRunnable, 3000);
            }
        } else {
            tabLayout.clearAnimation();
            handler.removeCallbacks(hideTabRunnable);
            tabLayout.setVisibility(View.VISIBLE);
        }
        tabWeatherText.setSelected(false);
        tabCalendarText.setSelected(false);
        tabWeather15dayText.setSelected(false);
        tabRecordText.setSelected(false);
        if (index == 0) {
            tabWeatherText.setSelected(true);
        } else if (index == 1) {
            tabWeather15dayText.setSelected(true);
        } else if (index == 2) {
            tabCalendarText.setSelected(true);
        } else if (index == 3) {
            tabRecordText.setSelected(true);
        }
        if (index == 0) {
            // The weather tab uses the skin's title color for the status bar and the other tabs
            // the main background color; the second argument is the fallback resource id.
            AppUtils.applyStatusBarColor(this,SkinManager.getInstance().getColor2("title_bg_color", 2131034330));
        } else {
            AppUtils.applyStatusBarColor(this,SkinManager.getInstance().getColor2("main_bg_color", 2131034247));
        }

        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // onPause and onResume are called directly on the fragments because hide and show alone do
        // not run those callbacks. On the first call the weather fragment is not visible yet, so
        // nothing is paused.
        if (fragments[currentTab].isVisible()) {
            fragments[currentTab].onPause();
        }
        // A fragment already registered under its tag is only resumed; otherwise it is added with
        // that tag so later lookups and recreation find it.
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag(index));
        if (fragment != null) {
            fragment.onResume();
        } else {
            Fragment nextFragment = fragments[index];
            if (!nextFragment.isAdded()) {
                transaction.add(fragmentContainer.getId(), nextFragment, fragmentTag(index));
            }
        }
        // Hiding all four and then showing the chosen one leaves exactly one visible fragment
        // whatever was shown before.
        for (int i = 0; i < fragments.length; i++) {
            transaction.hide(fragments[i]);
        }
        transaction.show(fragments[index]);
        // commit() is asynchronous, so the new fragment becomes visible only after the main thread
        // runs the transaction.
        transaction.commit();
        transaction = null;
        currentTab = index;
    }

    /**
     * 0 means the next back press shows the hint, 1 means it exits; selectTab and the exit path
     * set it back to 0.
     */
    private int backPressCount = 0;
    private boolean fromWidget = false;

    /**
     * First half of the two-press exit: it raises the counter to 1 and shows the hint toast.
     */
    private void showExitHint() {
        backPressCount++;
        Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the update dialog at most updateTimes times, spaced updateRate days apart, with the
     * count and last time kept in UpdatePrefs. Example: rate 2, times 3 and a stored time of 0
     * shows it now and stores count 1; the next showing needs 172,800,000 ms to pass.
     */
    private void checkVersionUpdate() {
        UpdatePrefs updatePrefs = new UpdatePrefs(this);
        int updateRate = updatePrefs.getUpdateRate();
        int updateTimes = updatePrefs.getUpdateTimes();
        String updateDesc = updatePrefs.getUpdateDesc();
        long lastDate = updatePrefs.getAppUpdateTime();
        int appUpdateCount = updatePrefs.getAppUpdateCount();
        String url = updatePrefs.getApkUrl();
        String versionCode = updatePrefs.getVersion();
        if (appUpdateCount < updateTimes) {
            // The cast to long comes before the multiplication so large rates do not overflow int:
            // 25 days is 2,160,000,000 ms, above the int maximum of 2,147,483,647.
            long time = (long) (updateRate) * 24 * 60 * 60 * 1000;
            if (System.currentTimeMillis() - lastDate >= time) {
                appUpdateCount++;
                updatePrefs.setAppUpdateCount(appUpdateCount);
                updatePrefs.setAppUpdateTime(System.currentTimeMillis());
                showUpdateDialog(this, updateDesc);
            }
        }
    }

    /**
     * From API 26 a service started this way must be started with startForegroundService, and the
     * service then has to call startForeground within the system's time limit.
     */
    private void startDaemonService() {
        Intent intent = new Intent(this, DaemonService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color is set before the layout is inflated, and ButterKnife.bind must
        // follow setContentView or the bound views are not found.
        AppUtils.applyStatusBarColor(this,SkinManager.getInstance().getColor2("title_bg_color", 2131034330));
        setContentView(2131427441);
        ButterKnife.bind(this);

        lastDate = new ConfigProvider(MainActivity.this);
        settings = new WeatherPrefs(MainActivity.this);

        settings.setGameShow(false);
        pendingTasks.clear();
        inSelectMode = false;
        // A stored version of 0 means no version was recorded yet, so the permission request runs
        // only when an existing install changes version.
        int oldVersion = settings.getCurrentVersion();
        int currentVersion = AppUtils.getVersionCode(this);
        if (oldVersion != 0 && oldVersion != currentVersion) {
            settings.setCurrentVersion(currentVersion);
            if (Build.VERSION.SDK_INT >= 23) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.requestRuntimePermissions(MainActivity.this);
                    }
                }).start();
            }
        }
        if (settings.isFirstInMain()) {
            settings.setFirstInMain(false);
        } else {
            settings.setFirstShowBannerAd(true);
        }
        // On an upgrade (earlier version recorded and now lower) by a user who has not rated, the
        // open count and new-user flag are reset.
        int prevVersion = settings.getVersionCode();
        int currVersion = AppUtils.getVersionCode(this);
        settings.setVersionCode(currVersion);
        if (prevVersion != 0 && currVersion > prevVersion && !settings.isComment()) {
            settings.setOpenCount(0);
            settings.setNewUser(false);
        }

        // Existing users who never had the hourly style initialized get style 1 once; the flag set
        // next stops this from running again.
        if (prevVersion != 0 && !settings.isInitHoulryStyle()) {
            settings.setHoulryStyle(1);
        }
        settings.setInitHoulryStyle(true);

        startDaemonService();
        weatherLoader = new PushPrefs(this);
        weatherLoader.setUuid("");
        locationFailed = false;
        hasCityExtra = false;
        if (getIntent().hasExtra("beTriggered")) {
            isTriggered = getIntent().getBooleanExtra("beTriggered", false);
        }

        // A non-empty city extra takes priority, so location_fail is read only when no city is
        // given.
        if (getIntent().hasExtra("city") && !StringUtils.isEmpty(getIntent().getStringExtra("city"))) {
            hasCityExtra = true;
        } else if (getIntent().hasExtra("location_fail") && getIntent().getBooleanExtra("location_fail", false)) {
            hasCityExtra = false;
            locationFailed = true;
        }
        // The add-city screen uses request code 3, whose result onActivityResult handles together
        // with code 1.
        if (getIntent() != null && getIntent().hasExtra("widget_add_city")) {
            widgetAddCity = getIntent().getBooleanExtra("widget_add_city", false);
            if (widgetAddCity) {
                Intent intentAdd = new Intent(this, WeatherAddCity.class);
                startActivityForResult(intentAdd, 3);
            }
        } else if (getIntent() != null && getIntent().hasExtra("from_widget_in")) {
            fromWidget = getIntent().getBooleanExtra("from_widget_in", false);
        }


        // fragmentManager must be set before initFragments looks up tags, and fragmentContainer
        // before selectTab adds fragments.
        fragmentManager = getSupportFragmentManager();
        fragmentContainer = findViewById(2131296466);
        initFragments();
        tabViews[0] = findViewById(2131297432);
        // The weather tab is always reachable; the other three show the privacy dialog instead
        // while visitor mode is on.
        tabViews[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        tabViews[1] = findViewById(2131297415);
        tabViews[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.isVisitorMode()) {
                    PrivacyDialogs.showPrivacyDialog(MainActivity.this);
                    return;
                }
                selectTab(1);
            }
        });
        tabViews[2] = findViewById(2131296410);
        tabViews[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.isVisitorMode()) {
                    PrivacyDialogs.showPrivacyDialog(MainActivity.this);
                    return;
                }
                selectTab(2);
            }
        });
        tabViews[3] = findViewById(2131297038);
        tabViews[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.isVisitorMode()) {
                    PrivacyDialogs.showPrivacyDialog(MainActivity.this);
                    return;
                }
                selectTab(3);
            }
        });
        // The second tab is labeled as a 15-day or a 40-day forecast depending on the stored
        // preference; onSkinChanged and the update.tab broadcast apply the same choice.
        if (settings.isTabShow15Day()) {
            tabWeather15dayIcon.setBackground(SkinManager.getInstance().getDrawable2("tab_15day_selector", 2131165911));
            tabWeather15dayText.setText("15日天气");
        } else {
            tabWeather15dayIcon.setBackground(SkinManager.getInstance().getDrawable2("tab_40day_selector", 2131165914));
            tabWeather15dayText.setText("40日天气");
        }
        // Shows the initial tab, the weather pager, because currentTab starts at 0.
        selectTab(currentTab);
        // Every action registered here is dispatched by ActionReceiver's switch on the main
        // thread.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miredor.weather.action.delete.sequence");
        filter.addAction("com.miredor.weather.action.location.success");
        filter.addAction("com.miredor.weather.action.weather.update");
        filter.addAction("com.miredor.weather.action.all.weather.update");
        filter.addAction("com.miredor.weather.action.show.game");
        filter.addAction("com.miredor.weather.scrolled.alpha");
        filter.addAction("com.miredor.weather.has.danmu");
        filter.addAction("com.miredor.weather.get.share.img");
        filter.addAction("com.miredor.weather.voice.broadcast.completion");
        filter.addAction("com.miredor.weather.voice.start");
        filter.addAction("com.miredor.weather.voice.stop");
        filter.addAction("com.miredor.weather.show.weather.notify");
        filter.addAction("com.miredor.weather.theme.update");
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("com.miredor.weather.show.tabLayout");
        filter.addAction("com.miredor.weather.hide.tabLayout");
        filter.addAction("com.miredor.weather.hourly.style.change");
        filter.addAction("com.miredor.weather.photo.update");
        filter.addAction("com.miredor.weather.xingzuo.data.update");
        filter.addAction("com.miredor.weather.xingzuo.update");
        filter.addAction("com.miredor.weather.action.get.holiday.data");
        filter.addAction("com.miredor.weather.action.show.tab");
        filter.addAction("com.miredor.weather.action.photo.auto.location");
        filter.addAction("com.miredor.weather.action.update.tab");
        registerReceiver(receiver, filter);
        // A launch from the widget starts location only when the widget's city is the pending one,
        // looked up by "widgetCityId" or else by "cityid". Other launches locate unless a city was
        // passed or location already failed.
        if (fromWidget) {
            WeatherInfo2 weatherInfo = null;
            if (getIntent() != null && getIntent().hasExtra("widgetCityId")) {
                String cityId = getIntent().getStringExtra("widgetCityId");
                weatherInfo = CityWeatherManager.findCity(this, cityId);
            } else {
                weatherInfo = CityWeatherManager.findCity(this, getIntent().getStringExtra("cityid"));
            }
            if (weatherInfo != null && weatherInfo.getPending()) {
                startLocation();
            }
        } else {
            if (!hasCityExtra && !locationFailed) {
                startLocation();
            }
        }
        // After a failed location the add-city screen opens and the rating prompt is skipped for
        // this launch.
        if (locationFailed) {
            Message msg = Message.obtain();
            msg.what = 14;
            handler.sendMessage(msg);
        } else {
            checkCommentPrompt();
        }
        // Network-dependent work runs only when online: the update check, whose positive result
        // leads to checkVersionUpdate, then feedback, air quality, remote data and the holiday
        // calendar.
        if (NetworkUtils.isNetworkAvailable(this)) {
            UpdateCheckTask task = new UpdateCheckTask(this, false, new UpdateCheckTask.UpdateListener() {
                @Override
                public void onUpdateAvailable(UpdateInfo updateInfo) {
                    checkVersionUpdate();
                }

                @Override
                public void onNoUpdate() {
                }
            });
            task.start();
            FeedbackUtils.check(this);
            AirQualityUpdater.updateAirQuality(this);
            RemoteDataUpdater.refreshIfStale(this);
            loadCalendarData();
        }
        AppAliveHelper.init(this);
        // With morning and night pushes enabled, the alarm is scheduled and the notification
        // weather is refreshed at most once per calendar day: a stored time of 0 refreshes at
        // once, otherwise daysBetween must be above 0.
        if (settings.isMorningNightPush()) {
            WeatherNotifier.scheduleAlarm(this);
            long lastNotificationTime = settings.getShowNotifyTime();
            if (lastNotificationTime == 0) {
                WeatherNotifier.updateWeather(this);
                settings.setShowNotifyTime(System.currentTimeMillis());
            } else {
                Calendar lastCal = Calendar.getInstance();
                lastCal.setTimeInMillis(lastNotificationTime);
                Calendar currentCal = Calendar.getInstance();
                int dayDiff = DateUtils.daysBetween(lastCal, currentCal);
                if (dayDiff > 0) {
                    WeatherNotifier.updateWeather(this);
                    settings.setShowNotifyTime(System.currentTimeMillis());
                }
            }
        } else {
            WeatherNotifier.cancelAlarm(this);
        }
        WeatherNotification.showNotification(this);
        // Icons and text colors are looked up in SkinManager by name, with a resource id as
        // fallback; onSkinChanged reapplies the same text colors.
        tabWeatherIcon.setBackground(SkinManager.getInstance().getDrawable2("tab_weather_selector", 2131165927));
        tabWeather15dayIcon.setBackground(SkinManager.getInstance().getDrawable2("tab_15day_selector", 2131165911));
        tabCalendarIcon.setBackground(SkinManager.getInstance().getDrawable2("tab_calendar_selector", 2131165918));
        tabRecordIcon.setBackground(SkinManager.getInstance().getDrawable2("tab_record_selector", 2131165924));

        tabWeatherText.setTextColor(SkinManager.getInstance().getColorStateList2("tab_text_selector", 2131034322));
        tabCalendarText.setTextColor(SkinManager.getInstance().getColorStateList2("tab_text_selector", 2131034322));
        tabWeather15dayText.setTextColor(SkinManager.getInstance().getColorStateList2("tab_text_selector", 2131034322));
        tabRecordText.setTextColor(SkinManager.getInstance().getColorStateList2("tab_text_selector", 2131034322));

    }

    /**
     * Reapplies skin colors and the 15- or 40-day tab choice after a theme switch; a null settings
     * falls to the 40-day branch.
     */
    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        tabWeatherText.setTextColor(SkinManager.getInstance().getColorStateList2("tab_text_selector", 2131034322));
        tabCalendarText.setTextColor(SkinManager.getInstance().getColorStateList2("tab_text_selector", 2131034322));
        tabWeather15dayText.setTextColor(SkinManager.getInstance().getColorStateList2("tab_text_selector", 2131034322));
        tabRecordText.setTextColor(SkinManager.getInstance().getColorStateList2("tab_text_selector", 2131034322));
        if (settings != null && settings.isTabShow15Day()) {
            tabWeather15dayIcon.setBackground(SkinManager.getInstance().getDrawable2("tab_15day_selector", 2131165911));
            tabWeather15dayText.setText("15日天气");
        } else {
            tabWeather15dayIcon.setBackground(SkinManager.getInstance().getDrawable2("tab_40day_selector", 2131165914));
            tabWeather15dayText.setText("40日天气");
        }
    }

    /**
     * The photo fragment sees every result first, whatever the request code; the add-city and
     * position results are then handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (photoFragment != null && photoFragment.isAdded()) {
            photoFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1 || requestCode == 3) {
            // resultCode 2 is the add-city screen's success code; data is read without a null
            // check, so it must be present with that code.
            if (resultCode == 2) {
                String cityName = data.getStringExtra("city");
                String cityId = data.getStringExtra("cityid");
                boolean isLocation = data.getBooleanExtra("isLocation", false);
                WeatherInfo2 weatherInfo = new WeatherInfo2();
                weatherInfo.setCityName(cityName);
                weatherInfo.setCityId(cityId);
                weatherInfo.setCurrentDateTime(System.currentTimeMillis());
                weatherInfo.setPending(isLocation);
                // A located city is added as a location city, while a picked city goes to the
                // local list, before the pager shows it.
                if (isLocation) {
                    CityWeatherManager.addLocationCity(this, weatherInfo);
                } else {
                    CityWeatherManager.addLocalCity(this, weatherInfo);
                }
                if (viewPager == null) {
                    findViewPager();
                }
                if (viewPager != null) {
                    viewPager.addCity(this, weatherInfo, isLocation);
                }
            }
        } else if (requestCode == 5) {
            // Request 5 returns a pager position; a missing "position" extra selects index 0.
            if (resultCode == Activity.RESULT_OK) {
                int index = data.getIntExtra("position", 0);
                if (viewPager == null) {
                    findViewPager();
                }
                if (viewPager != null) {
                    viewPager.setCurrentIndex(index);
                }
            }
        }
    }

    /**
     * Checks run in order: a fullscreen video consumes back first, then select mode returns to the
     * current fragment, then a triggered launch finishes at once, and only then the two-press exit
     * runs.
     */
    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        if (inSelectMode) {
            if (viewPager != null) {
                viewPager.showCurrentFragment();
            }
            return;
        }
        if (isTriggered) {
            finish();
        } else {
            if (backPressCount == 0) {
                showExitHint();
            } else if (backPressCount == 1) {
                App.isDebugMode = false;
                backPressCount = 0;
                App.isDebugMode = false;
                if (viewPager == null) {
                    findViewPager();
                }
                if (viewPager != null)
                    viewPager.resumeCurrentFragment();

                if (settings != null)
                    settings.setFirstShowBannerAd(true);
                if (settings != null)
                    settings.setSpeaking(false);
                finish();
                App.setAlertActive(false);
            } else {
                super.onBackPressed();
                App.isDebugMode = false;
                App.setAlertActive(false);
            }
        }
    }

    /**
     * Undoes what onCreate set up: receiver, location, watchdog, the pending rating message 13 and
     * the update dialog, which otherwise stays attached to a finished activity window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);
        // Tells other components that the main screen is gone.
        sendBroadcast(new Intent("com.miredor.weather.mainActivity.onDestroy"));
        if (locationTask != null)
            locationTask.stopLocation();
        WatchDogUtils.stop();
        handler.removeMessages(13);
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }

        Jzvd.releaseAllVideos();
    }

    /**
     * Handles a relaunch while the activity is alive. setIntent makes the later getIntent calls
     * see the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);


        if (getIntent() != null && getIntent().hasExtra("widget_add_city")) {
            widgetAddCity = getIntent().getBooleanExtra("widget_add_city", false);
            if (widgetAddCity) {
                Intent intentAdd = new Intent(this, WeatherAddCity.class);
                startActivityForResult(intentAdd, 3);
            }
        } else {
            // fromWidget changes only when the new intent carries the extra, so an earlier widget
            // launch's value carries over otherwise.
            if (getIntent() != null && getIntent().hasExtra("from_widget_in")) {
                fromWidget = getIntent().getBooleanExtra("from_widget_in", false);
            }
            if (fromWidget) {
                WeatherInfo2 weatherInfo = null;
                if (getIntent() != null && getIntent().hasExtra("widgetCityId")) {
                    String cityId = getIntent().getStringExtra("widgetCityId");
                    weatherInfo = CityWeatherManager.findCity(this, cityId);
                } else {
                    weatherInfo = CityWeatherManager.findCity(this, getIntent().getStringExtra("cityid"));
                }
                if (weatherInfo != null && weatherInfo.getPending()) {
                    locationTask = new LocationHelper(this, handler);
                    locationTask.startLocation(this);
                }
            } else {
                locationTask = new LocationHelper(this, handler);
                locationTask.startLocation(this);
            }
        }


        if (viewPager == null) {
            findViewPager();
        }
        if (viewPager != null) {
            // The pager reads the new intent after location is started, so a passed city is shown
            // even while locating.
            viewPager.applyIntentCity(this, intent);
        }
    }

    /**
     * The page and event timers started in onResume are ended here, and videos are released so
     * none play in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "主页面");
        StatService.onEventEnd(this, "天气主页面", "天气主页面");
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (photoFragment != null && photoFragment.isAdded()) {
            photoFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Request 100 is the storage permission; a grant clears the stored flag once
        // WRITE_EXTERNAL_STORAGE is confirmed, and a denial shows a toast.
        switch (requestCode) {
            case 100:
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (settings.isHasWriteExternalStorage()) {
                        int re = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (re == PackageManager.PERMISSION_GRANTED) {
                            settings.setHasWriteExternalStorage(false);
                        }
                    }
                } else {
                    Toast.makeText(MainActivity.this, "获取存储权限失败，请手动开启", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A set alert flag is consumed once here and pauses the pager's current fragment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onEventStart(this, "天气主页面", "天气主页面");
        StatService.onPageStart(MainActivity.this, "主页面");
        if (viewPager == null) {
            findViewPager();
        }
        if (App.alertActive) {
            App.alertActive = false;
            if (viewPager != null)
                viewPager.pauseCurrentFragment();
        }
        // An explicit component lets this broadcast reach the widget receiver declared in the
        // manifest, which Android 8 and later require for such broadcasts.
        Intent intent = new Intent("com.miredor.weather.widget.time.update");
        ComponentName componentName = new ComponentName(this, "com.miredor.weather.receiver.WidgetReceiver");
        intent.setComponent(componentName);
        sendBroadcast(intent);
        sendBroadcast(new Intent("com.miredor.weather.mainActivity.onResume"));
    }

    /**
     * Statistics switch to browse mode while visitor mode is on.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (settings != null && settings.isVisitorMode()) {
            StatService.browseMode(true);
        } else {
            StatService.browseMode(false);
        }
    }

    /**
     * Builds tags such as "android:switcher:2"; initFragments and selectTab use the same format,
     * so restored fragments are found again after recreation.
     */
    public String fragmentTag(long id) {
        return "android:switcher:" + id;
    }

    /**
     * Registered without a Handler, so onReceive runs on the main thread and may touch views and
     * fragments directly.
     */
    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String cityId = "";
            switch (action) {
                // The notification is redrawn and the city named by the extras is reloaded. A
                // missing cityid stays "", and isLocation is false unless the extra is present.
                case "com.miredor.weather.action.delete.sequence":
                case "com.miredor.weather.action.weather.update":
                case "com.miredor.weather.hourly.style.change":
                    WeatherNotification.showNotification(context);
                    if (intent.hasExtra("cityid")) {
                        cityId = intent.getStringExtra("cityid");
                    }
                    boolean isLocationCity = false;
                    if (intent.hasExtra("isLocation")) {
                        isLocationCity = intent.getBooleanExtra("isLocation", true);
                    }
                    if (viewPager == null) {
                        findViewPager();
                    }
                    if (viewPager != null && viewPager.isAdded()) {
                        viewPager.loadCity(context, cityId, isLocationCity, false);
                    }
                    if (trendFragment != null && trendFragment.isAdded()) {
                        trendFragment.loadWeather(context);
                    }
                    break;
                // After reloading with an empty city id, control continues into the next case, so
                // the reason check and setSpeaking(false) also run.
                case "com.miredor.weather.action.show.game":
                    if (viewPager == null) {
                        findViewPager();
                    }
                    if (viewPager != null) {
                        viewPager.loadCity(context, "", false, false);
                    }
                // The system sends this with reason "homekey" or "recentapps" when the user
                // leaves; both mark the banner for the next show and resume the pager's current
                // fragment.
                case "android.intent.action.CLOSE_SYSTEM_DIALOGS":
                    String reason = intent.getStringExtra("reason");
                    if (reason != null) {
                        boolean isHomeKey = reason.equals("homekey");
                        boolean isRecentApps = reason.equals("recentapps");
                        if (isHomeKey | isRecentApps) {
                            if (settings != null)
                                settings.setFirstShowBannerAd(true);
                            if (viewPager == null) {
                                findViewPager();
                            }
                            if (viewPager != null)
                                viewPager.resumeCurrentFragment();
                        }
                    }
                    if (settings != null)
                        settings.setSpeaking(false);
                    break;
                // settings has no null check here; onCreate assigns it before registerReceiver, so
                // it is set whenever this case can run.
                case "com.miredor.weather.voice.broadcast.completion":
                case "com.miredor.weather.voice.stop":
                    settings.setSpeaking(false);
                    if (viewPager == null) {
                        findViewPager();
                    }
                    if (viewPager != null) {
                        viewPager.sendCurrentMessage();
                    }
                    break;
                case "com.miredor.weather.voice.start":
                    intent.getStringExtra("des");
                    break;
                case "com.miredor.weather.show.weather.notify":
                    WeatherNotification.showNotification(context);
                    break;
                case "com.miredor.weather.show.tabLayout":
                    AppUtils.tintStatusBar(MainActivity.this, Color.TRANSPARENT, false);
                    break;
                case "com.miredor.weather.hide.tabLayout":
                    AppUtils.tintStatusBar(MainActivity.this, -1, true);
                    break;
                // Theme type 0 gives the weather tab a status bar value of -1 with dark icons and
                // the other tabs the skin background; other themes use a fixed dark color with
                // light icons. Then every pager page is redrawn.
                case "com.miredor.weather.theme.update":
                    if (settings.getThemeType() == 0) {
                        if (currentTab == 0) {
                            AppUtils.tintStatusBar(MainActivity.this, -1, true);
                        } else {
                            AppUtils.tintStatusBar(MainActivity.this, SkinManager.getInstance().getColor2("main_bg_color", 2131034247), true);
                        }
                    } else {
                        int color = Color.parseColor("#0b0a29");
                        boolean isBlackFont = false;
                        AppUtils.tintStatusBar(MainActivity.this, color, isBlackFont);
                    }
                    if (viewPager == null) {
                        findViewPager();
                    }
                    if (viewPager != null)
                        viewPager.refreshAll(context);
                    break;
                case "com.miredor.weather.photo.update":
                    if (photoFragment != null && photoFragment.isAdded()) {
                        photoFragment.reloadPhotos(context);
                    }
                    break;
                case "com.miredor.weather.xingzuo.data.update":
                case "com.miredor.weather.xingzuo.update":
                    if (xingzuoFragment != null && xingzuoFragment.isAdded()) {
                        xingzuoFragment.refreshInfo();
                    }
                    break;
                // Reached from fetchHolidayData; a missing extra means the current year. Example:
                // isNowYear false loads the current year plus one after requesting its data.
                case "com.miredor.weather.action.get.holiday.data":
                    boolean isNowYear = intent.getBooleanExtra("isNowYear", true);
                    AlmanacFormatter formatter = new AlmanacFormatter();
                    formatter.requestData(isNowYear, context);
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    if (!isNowYear) {
                        currentYear += 1;
                    }
                    HolidayFragment.loadYear(context, currentYear, false);
                    break;
                // Cancels any pending hide, slides the bar in only when it was hidden, then shows
                // it and re-arms the three-second auto-hide.
                case "com.miredor.weather.action.show.tab":
                    handler.removeCallbacks(hideTabRunnable);
                    tabLayout.clearAnimation();
                    if (tabLayout != null && tabLayout.getVisibility() == View.GONE) {
                        Animation showAnim = AnimationUtils.loadAnimation(context, R.anim.slide_up_in);
                        tabLayout.startAnimation(showAnim);

                    }
                    tabLayout.setVisibility(View.VISIBLE);
                    handler.postDelayed(hideTabRunnable, 3000);
                    break;
                // Photo-based location reuses the same LocationHelper path, replacing
                // locationTask.
                case "com.miredor.weather.action.photo.auto.location":
                    startLocation();
                    break;
                case "com.miredor.weather.action.update.tab":
                    if (settings != null && settings.isTabShow15Day()) {
                        tabWeather15dayIcon.setBackground(SkinManager.getInstance().getDrawable2("tab_15day_selector", 2131165911));
                        tabWeather15dayText.setText("15日天气");
                    } else {
                        tabWeather15dayIcon.setBackground(SkinManager.getInstance().getDrawable2("tab_40day_selector", 2131165914));
                        tabWeather15dayText.setText("40日天气");
                    }
                    break;
            }
        }
    }

    /**
     * Writing openCount 3 puts checkCommentPrompt past its last step, and clickComment true stops
     * an upgrade from resetting the counter.
     */
    @Override
    public void onCommentRated() {
        SharedPreferences sharedPreferences = getSharedPreferences("comment_event", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("openCount", 3);
        editor.putBoolean("clickComment", true);
        editor.apply();
        AppUtils.openAppMarketPage(this);
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
    }

    /**
     * Only clears clickComment; openCount keeps the value message 13 gave it, so later prompts
     * follow the same schedule.
     */
    @Override
    public void onCommentDismissed() {
        SharedPreferences sharedPreferences = getSharedPreferences("comment_event", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("clickComment", false);
        editor.apply();
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
    }

    /**
     * Called often by the framework and the views, and again builds a WeatherPrefs each time; this
     * also sets settings before onCreate reaches its own assignment. Font size 1 maps to scale
     * 1.1, 2 to 1.15, and anything else to 1.0.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        settings = new WeatherPrefs(this);
        int fontSize = settings.getFontSize();
        Configuration config = resources.getConfiguration();
        if (fontSize == 1) {
            config.fontScale = 1.1f;
        } else if (fontSize == 2) {
            config.fontScale = 1.15f;
        } else {
            config.fontScale = 1.0f;
        }
        // updateConfiguration writes the chosen scale into these Resources, so text sizes looked
        // up afterwards use it.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * A weak reference so a message still queued after the activity is collected is dropped at the
     * null check. Handled codes: 11 load city, 3 refresh city, 2 refresh saved city, 1 location
     * result, 13 rating dialog, 14 add-city screen.
     */
    public class ActivityHandler extends Handler {
        private WeakReference<Activity> activityWeakReference;

        public ActivityHandler(Activity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityWeakReference.get() == null) {
                return;
            }
            if (msg.what == 11) {
                String cityId = msg.getData().getString("cityid");
                boolean isLocation = msg.getData().getBoolean("isLocation");
                if (viewPager == null) {
                    findViewPager();
                }
                if (viewPager != null) {
                    viewPager.loadCity(activityWeakReference.get(), cityId, isLocation, false);
                }
            } else if (msg.what == 3) {
                String cityId = msg.getData().getString("cityid");
                if (viewPager == null) {
                    findViewPager();
                }
                // Code 3 refreshes only while the pager is attached, unlike code 11, which needs
                // only a non-null pager.
                if (viewPager != null && viewPager.isAdded()) {
                    viewPager.updateCity(activityWeakReference.get(), cityId);
                }
            } else if (msg.what == 2) {
                // Uses the city id saved in LocationPrefs; an empty id, "0" (none saved) or a
                // null pager does nothing.
                LocationPrefs configUtils = new LocationPrefs(activityWeakReference.get());
                String cityId = configUtils.getCityId();
                if (!StringUtils.isEmpty(cityId) && !cityId.equals("0")) {
                    if (viewPager != null) {
                        viewPager.updateCity(activityWeakReference.get(), cityId);
                    }
                }
            } else if (msg.what == 1) {
                // Location result: the city is stored as a pending location city first, then shown
                // in one of three ways.
                String cityName = msg.getData().getString("city");
                String cityId = msg.getData().getString("cityid");
                String firstCityId = msg.getData().getString("oldCity");
                boolean hasLocation = msg.getData().getBoolean("hasLocation", false);
                WeatherInfo2 weatherInfo = new WeatherInfo2();
                weatherInfo.setCityName(cityName);
                weatherInfo.setCityId(cityId);
                weatherInfo.setCurrentDateTime(System.currentTimeMillis());
                weatherInfo.setPending(Boolean.TRUE);
                CityWeatherManager.addLocationCity(activityWeakReference.get(), weatherInfo);
                if (viewPager == null) {
                    findViewPager();
                }
                if (hasLocation) {
                    // If the located id equals "oldCity" the existing page is refreshed in place;
                    // a different id loads it as the location page, and with no previous location
                    // it is added.
                    if (!StringUtils.isEmpty(cityId) && cityId.equals(firstCityId)) {
                        if (viewPager != null) {
                            viewPager.updateCity(activityWeakReference.get(), cityId);
                        }
                    } else {
                        if (viewPager != null) {
                            viewPager.loadCity(activityWeakReference.get(), cityId, true, false);
                        }
                    }
                } else {
                    if (viewPager != null) {
                        viewPager.addCity(activityWeakReference.get(), weatherInfo, true);
                    }
                }
            } else if (msg.what == 13) {
                // show() can throw when the activity window is no longer valid; the catch skips
                // the prompt, leaving time and openCount unchanged for the next launch.
                try {
                    commentDialog = new CommentDialog(activityWeakReference.get(),
                            2131689841, MainActivity.this);
                    commentDialog.show();
                    SharedPreferences sharedPreferences = activityWeakReference.get().getSharedPreferences("comment_event", Context.MODE_PRIVATE);
                    int openCount = sharedPreferences.getInt("openCount", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putLong("time", System.currentTimeMillis());
                    // Recording the show time and raising openCount drives the 24-hour and 3-day
                    // gaps that checkCommentPrompt checks.
                    editor.putInt("openCount", openCount + 1);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StatService.onEvent(activityWeakReference.get(), "出现好评弹框", "出现好评弹框");
            } else if (msg.what == 14) {
                // Request code 3 sends the chosen city back through onActivityResult's add-city
                // branch.
                Intent intent = new Intent(MainActivity.this, WeatherAddCity.class);
                startActivityForResult(intent, 3);
            }
        }
    }

    /**
     * Plain form is aidx=45_&source=<channel>&currentversion=<versionCode>&apiv=100, sent
     * encrypted as the single field data=.
     */
    protected String buildRequestParams(Context context) {
        // The channel comes from manifest meta-data and the version from AppUtils; the whole
        // string is encrypted in one call and returned as the body fetchHolidayData posts.
        String channel = AppUtils.getMetaDataString(context, "BaiduMobAd_CHANNEL");
        int versionCode = AppUtils.getVersionCode(context);
        String plain = "aidx=45_&source=" + channel + "&currentversion=" + versionCode + "&apiv=100";
        String rsaEncrypted = AppUtils.rsaEncryptChunked(plain);
        return "data=" + rsaEncrypted;
    }

    /**
     * The dialog is stored in updateDialog so onDestroy can dismiss it. A tap outside closes it,
     * while both buttons dismiss it and log separate events.
     */
    private void showUpdateDialog(final Context context, String updateDesc) {
        final BottomDialog companyDialog = new BottomDialog(context, 2131689843);
        updateDialog = companyDialog;
        View companyView = LayoutInflater.from(context).inflate(2131427503, null);
        companyDialog.setContentView(companyView);
        companyDialog.setCanceledOnTouchOutside(true);
        TextView textView = companyView.findViewById(2131296552);
        textView.setText(updateDesc);
        Button btnPay = companyView.findViewById(2131297381);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openAppMarketPage(context);
                StatService.onEvent(context, "版本更新确定", "版本更新确定");
                companyDialog.dismiss();
            }
        });
        ImageView btnCancel = companyView.findViewById(2131296411);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                companyDialog.dismiss();
                StatService.onEvent(context, "版本更新取消", "版本更新取消");
            }
        });
        companyDialog.show();
    }
}
