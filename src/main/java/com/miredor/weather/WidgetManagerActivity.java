/*
 * Shows a single-column list of home-screen widget types and marks each one by whether at least
 * one instance is already placed. Tapping a placed entry opens its configuration activity. Tapping
 * an unplaced entry asks the launcher to pin that widget on Android 8.0 and later, or opens a help
 * page in a web view. A pin request carries a broadcast with a custom action, and this activity's
 * receiver listens for it to rebuild the list and refresh the adapter. The list is also rebuilt on
 * restart, so widgets added or removed elsewhere show up.
 */
package com.miredor.weather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.weather.adapter.ToolCardAdapter;
import com.miredor.weather.entities.ComponentBinding;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.VendorUtils;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.widget.WeatherBigClockWidget4x2;
import com.miredor.weather.widget.WeatherBigClockWidget4x2Configure;
import com.miredor.weather.widget.WeatherClockDayWidget4x2;
import com.miredor.weather.widget.WeatherClockDayWidget4x2Configure;
import com.miredor.weather.widget.WeatherClockHourlyWidget4x2;
import com.miredor.weather.widget.WeatherClockHourlyWidget4x2Configure;
import com.miredor.weather.widget.WeatherClockHourlyWidget4x3;
import com.miredor.weather.widget.WeatherClockHourlyWidget4x3Configure;
import com.miredor.weather.widget.WeatherClockWeekWidget4x2;
import com.miredor.weather.widget.WeatherClockWeekWidget4x2Configure;
import com.miredor.weather.widget.WeatherClockWidget4x1;
import com.miredor.weather.widget.WeatherClockWidget4x1Configure;
import com.miredor.weather.widget.WeatherClockWidget4x2;
import com.miredor.weather.widget.WeatherClockWidget4x2Configure;
import com.miredor.weather.widget.WeatherTwoCityWidget4x2;
import com.miredor.weather.widget.WeatherTwoCityWidget4x2Configure;
import com.miredor.weather.widget.WeatherWidget2x2;
import com.miredor.weather.widget.WeatherWidget2x2Configure;
import com.miredor.weather.widget.WeatherWidget4x1;
import com.miredor.weather.widget.WeatherWidget4x1Configure;
import com.miredor.weather.widget.WeatherWidget4x2;
import com.miredor.weather.widget.WeatherWidget4x2Configure;
import com.miredor.weather.widget.WeatherWidget4x3;
import com.miredor.weather.widget.WeatherWidget4x3Configure;
import com.miredor.weather.widget.WidgetMonth4x2;
import com.miredor.weather.widget.WidgetMonth4x2Configure;

import java.util.ArrayList;
import java.util.List;

public class WidgetManagerActivity extends BaseActivity {

    /**
     * Cleared and refilled in place by loadWidgetList and never reassigned, so the reference
     * handed to the adapter in setupRecyclerView remains the list this activity mutates.
     */
    List<ComponentBinding> widgetList = new ArrayList<>();
    /**
     * Null until setupRecyclerView runs, which is why the receiver and onRestart check it before
     * notifying.
     */
    ToolCardAdapter widgetAdapter;
    /**
     * Assigned only on API 23 and above in onCreate and stays null below that, so the pin path
     * checks it for null.
     */
    AppWidgetManager appWidgetManager;
    ComponentName widgetComponent;
    int selectedIndex;

    @BindView(R.id.layout)
    RelativeLayout layout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the activity's whole
     * lifetime.
     */
    WidgetResultReceiver resultReceiver = new WidgetResultReceiver();

    /**
     * 检查widget是否被添加
     */
    public static boolean isWidgetAdded(Context context, Class<?> widget) {
        boolean isAdd = false;
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentname = new ComponentName(context, widget);
        // Returns the ids of every placed instance of the provider, so two placed copies give
        // length 2 and true, while none gives an empty array and false.
        int[] appids = widgetManager.getAppWidgetIds(componentname);
        if (null != appids && appids.length > 0) {
            isAdd = true;
        }
        return isAdd;
    }

    /**
     * widget列表
     */
    private void loadWidgetList() {
        // Clearing first lets repeated calls from onRestart and the receiver replace the entries
        // instead of appending duplicates, and the list always ends with thirteen entries in this
        // fixed order.
        widgetList.clear();
        ComponentBinding cb;

        // 4*1天气时钟
        cb = new ComponentBinding();
        cb.name = "时钟天气4x1";
        cb.level = R.drawable.ic_widget_clock_4_1_1;
        // The click handler starts receiverClass as an activity and pins activityClass as the
        // widget provider, so each pair must stay matched to its own widget.
        cb.receiverClass = WeatherClockWidget4x1Configure.class;
        cb.activityClass = WeatherClockWidget4x1.class;
        // The flag is a snapshot taken at load time and stays stale until the list is reloaded.
        cb.active = isWidgetAdded(this, WeatherClockWidget4x1.class);
        widgetList.add(cb);

        // 4*1天气实时
        cb = new ComponentBinding();
        cb.name = "实时天气4x1";
        cb.level = R.drawable.ic_widget_weather_4_1_1;
        cb.receiverClass = WeatherWidget4x1Configure.class;
        cb.activityClass = WeatherWidget4x1.class;
        cb.active = isWidgetAdded(this, WeatherWidget4x1.class);
        widgetList.add(cb);

        // 4*2天气时钟
        cb = new ComponentBinding();
        cb.name = "时钟天气4x2";
        cb.level = R.drawable.ic_widget_clock_4_2_1;
        cb.receiverClass = WeatherClockWidget4x2Configure.class;
        cb.activityClass = WeatherClockWidget4x2.class;
        cb.active = isWidgetAdded(this, WeatherClockWidget4x2.class);
        widgetList.add(cb);

        //4*2双城市天气
        cb = new ComponentBinding();
        cb.name = "双城市天气4x2";
        cb.level = R.drawable.ic_widget_weather_two_city_4_2;
        cb.receiverClass = WeatherTwoCityWidget4x2Configure.class;
        cb.activityClass = WeatherTwoCityWidget4x2.class;
        cb.active = isWidgetAdded(this, WeatherTwoCityWidget4x2.class);
        widgetList.add(cb);

        // 4*2天气日历
        cb = new ComponentBinding();
        cb.name = "天气日历4x2";
        cb.level = R.drawable.ic_widget_month_weather_4_2;
        cb.receiverClass = WidgetMonth4x2Configure.class;
        cb.activityClass = WidgetMonth4x2.class;
        cb.active = isWidgetAdded(this, WidgetMonth4x2.class);
        widgetList.add(cb);

        // 4*2每日天气
        cb = new ComponentBinding();
        cb.name = "每日天气4x2";
        cb.level = R.drawable.ic_widget_clock_day_4_2;
        cb.receiverClass = WeatherClockDayWidget4x2Configure.class;
        cb.activityClass = WeatherClockDayWidget4x2.class;
        cb.active = isWidgetAdded(this, WeatherClockDayWidget4x2.class);
        widgetList.add(cb);

        // 4*2每周天气
        cb = new ComponentBinding();
        cb.name = "每周天气4x2";
        cb.level = R.drawable.ic_widget_clock_week_4_2;
        cb.receiverClass = WeatherClockWeekWidget4x2Configure.class;
        cb.activityClass = WeatherClockWeekWidget4x2.class;
        cb.active = isWidgetAdded(this, WeatherClockWeekWidget4x2.class);
        widgetList.add(cb);

        // 4*2翻页时钟
        cb = new ComponentBinding();
        cb.name = "翻页时钟4x2";
        cb.level = R.drawable.ic_weather_widget_big_clock_4_2;
        cb.receiverClass = WeatherBigClockWidget4x2Configure.class;
        cb.activityClass = WeatherBigClockWidget4x2.class;
        cb.active = isWidgetAdded(this, WeatherBigClockWidget4x2.class);
        widgetList.add(cb);

        // 4*2每时天气
        cb = new ComponentBinding();
        cb.name = "每时天气4x2";
        cb.level = R.drawable.ic_widget_clock_hourly_4_2;
        cb.receiverClass = WeatherClockHourlyWidget4x2Configure.class;
        cb.activityClass = WeatherClockHourlyWidget4x2.class;
        cb.active = isWidgetAdded(this, WeatherClockHourlyWidget4x2.class);
        widgetList.add(cb);

        // 4*3多日天气
        cb = new ComponentBinding();
        cb.name = "多日天气4x3";
        cb.level = R.drawable.ic_widget_clock_hourly_4_3;
        cb.receiverClass = WeatherClockHourlyWidget4x3Configure.class;
        cb.activityClass = WeatherClockHourlyWidget4x3.class;
        cb.active = isWidgetAdded(this, WeatherClockHourlyWidget4x3.class);
        widgetList.add(cb);

        // 4*2实时天气
        cb = new ComponentBinding();
        cb.name = "实时天气4x2";
        cb.level = R.drawable.ic_widget_weather_4_2_1;
        cb.receiverClass = WeatherWidget4x2Configure.class;
        cb.activityClass = WeatherWidget4x2.class;
        cb.active = isWidgetAdded(this, WeatherWidget4x2.class);
        widgetList.add(cb);

        // 2*2实时天气
        cb = new ComponentBinding();
        cb.name = "实时天气2x2";
        cb.level = R.drawable.ic_widget_weather_2_2;
        cb.receiverClass = WeatherWidget2x2Configure.class;
        cb.activityClass = WeatherWidget2x2.class;
        cb.active = isWidgetAdded(this, WeatherWidget2x2.class);
        widgetList.add(cb);

        // 4*3实时天气
        cb = new ComponentBinding();
        cb.name = "实时天气4x3";
        cb.level = R.drawable.ic_widget_weather_4_3;
        cb.receiverClass = WeatherWidget4x3Configure.class;
        cb.activityClass = WeatherWidget4x3.class;
        cb.active = isWidgetAdded(this, WeatherWidget4x3.class);
        widgetList.add(cb);
    }

    private void setupRecyclerView() {
        widgetAdapter = new ToolCardAdapter(this, widgetList);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(widgetAdapter);
        widgetAdapter.setOnItemClickListener(new ToolCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter position indexes widgetList directly, so the adapter must show
                // entries in list order.
                ComponentBinding cb = widgetList.get(position);
                selectedIndex = position;
                if(cb.active){
                    // 跳转配置
                    Intent intent = new Intent(WidgetManagerActivity.this, cb.receiverClass);
                    // Starts the entry's configuration activity with the boolean extra "setting"
                    // set to true.
                    intent.putExtra("setting",true);
                    startActivity(intent);

                }else{
                    // 添加
                    AppUtils.isPackageInstalled(WidgetManagerActivity.this, "com.doudoubird.weather");
                    // packageInstalled becomes false only when getVendorType returns nonzero, so
                    // the help-page redirect below needs both a nonzero vendor type and a
                    // manufacturer string containing one of the two lowercase names.
                    boolean packageInstalled = true;
                    boolean b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
                    if (b) {
                        if (VendorUtils.getVendorType(WidgetManagerActivity.this) != 0) {
                            packageInstalled = false;
                        }
                        // contains is case-sensitive, so a manufacturer value containing either
                        // name only in different letter case does not match.
                        if ((VendorUtils.manufacturer.contains("xiaomi") || VendorUtils.manufacturer.contains("vivo")) && !packageInstalled) {
                            String url = "https://www.widget-help.example/appchanneldata/weather_help_widget?aidx=45_";
                            WebViewActivity.start(WidgetManagerActivity.this, url);
                            return;
                        }

                        // On API 26 and above appWidgetManager was already fetched in onCreate,
                        // and if the launcher cannot pin widgets the tap does nothing.
                        if (appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported()) {
                            // 当前版本大于等于8.0 自动把Widget添加到手机桌面
                            widgetComponent = new ComponentName(WidgetManagerActivity.this, cb.activityClass);
                            // 创建Intent
                            Intent intent = new Intent();
                            // 设置Action
                            intent.setAction("action.create.appwidget");
                            // Request code 0 with FLAG_UPDATE_CURRENT makes every pin request
                            // share one PendingIntent whose contents are replaced. Its custom
                            // action matches the filter registered in onCreate.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(WidgetManagerActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            // The launcher sends the callback broadcast only once the widget is
                            // actually placed, and that broadcast triggers the reload in
                            // WidgetResultReceiver.
                            appWidgetManager.requestPinAppWidget(widgetComponent, null, pendingIntent);
                        }

                    } else {
                        // Below API 26 the pinning API does not exist, so the help page is shown
                        // instead.
                        String url = "https://www.widget-help.example/appchanneldata/weather_help_widget?aidx=45_";
                        WebViewActivity.start(WidgetManagerActivity.this, url);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour comes from the skin manager's "main_bg_color" entry, with
        // R.color.main_bg_color_1 passed as the second argument.
        AppUtils.applyStatusBarColor(this, SkinManager.getInstance().getColor2("main_bg_color", R.color.main_bg_color_1));

        setContentView(R.layout.activity_widget_manager);
        // Must follow setContentView so the views to bind already exist. It fills layout and
        // recyclerView and wires the two buttons to onClick.
        ButterKnife.bind(this);
        // getSystemService taking a Class is only available from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            appWidgetManager = getSystemService(AppWidgetManager.class);
        }
        // The list must be filled before the adapter is created so the first layout already shows
        // the entries.
        loadWidgetList();
        setupRecyclerView();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.create.appwidget");
        // Registered for the activity's lifetime, so a pin callback that arrives while the
        // activity is in the background still updates the list.
        registerReceiver(resultReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(resultReceiver != null){
            unregisterReceiver(resultReceiver);
        }
    }

    /**
     * An inner class so it can reach the activity's list and adapter.
     */
    class WidgetResultReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "action.create.appwidget":
                    loadWidgetList();
                    if (widgetAdapter != null) {
                        widgetAdapter.notifyDataSetChanged();
                    }
                    // The toast appears on every pin callback, after the list is rebuilt.
                    Toast.makeText(WidgetManagerActivity.this, "添加成功,请在手机桌面查看", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // onRestart runs when returning from a stopped state, for example from a configuration
        // activity or the home screen, so the active flags pick up widgets added or removed
        // meanwhile.
        loadWidgetList();
        if (widgetAdapter != null) {
            widgetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both buttons route here through the debounced listeners set up in
     * WidgetManagerActivity_ViewBinding.
     */
    @OnClick({R.id.btn_back, R.id.btn_help})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_help:
                // This is the same help page the unplaced-widget paths open.
                String url = "https://www.widget-help.example/appchanneldata/weather_help_widget?aidx=45_";
                WebViewActivity.start(this, url);
                break;
        }
    }
}
