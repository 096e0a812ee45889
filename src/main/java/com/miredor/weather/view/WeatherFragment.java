/*
 * Shows one city's weather in a pull-to-refresh card list, over an animated backdrop picked from
 * the current weather code. The city key and location flag come from newInstance arguments or
 * saved state, and onCreateView uses them to look up cached weather before initViews wires the
 * refresh layout and the list. A refresh can start from a pull, from loadWeather or from
 * onVisibilityChanged, and it runs requestWeather, which posts MSG_WEATHER_LOADED to
 * WeatherHandler so the adapter and backdrop are updated. Scroll offset and a derived header alpha
 * are tracked on every scroll and reported to one static WeatherCallback. Hiding the fragment
 * stops its animations and releases videos.
 */
package com.miredor.weather.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.miredor.weather.R;
import com.miredor.weather.skin.SkinFragment;
import com.miredor.weather.adapter.WeatherCardAdapter;
import com.miredor.weather.entities.CityFetchTask;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.ItemTouchHandler;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherRefreshHeader;
import com.miredor.weather.movie.Jzvd;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.star.StarSkyAnimation;
import com.miredor.weather.utils.StringUtils;

import dates.DateUtils;
import app.notification.WeatherNotification;
import app.prefs.LocationPrefs;

import java.lang.ref.WeakReference;

/**
 * Implements the adapter's card click listener, but onItemClick ignores the position it is given.
 */
public class WeatherFragment extends SkinFragment implements WeatherCardAdapter.OnCardClickListener {

    private OutRecyclerView recyclerView;

    private WeatherCardAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TwinklingRefreshLayout refreshLayout;
    private WeatherRefreshHeader headerView;
    /**
     * Weather shown by this fragment. It is replaced by onCreateView lookups, by loadWeather and
     * by a successful fetch, and read by the handler, the refresh listener and needsRefresh.
     */
    private WeatherInfo2 weather;
    private Bitmap backgroundBitmap;
    private View rootView;

    /**
     * True from onRefresh until onFinishRefresh, so hiding the fragment can finish only a refresh
     * that is still in progress.
     */
    boolean refreshing = false;
    /**
     * Gate for the scroll callback. It is set after one report and cleared when the scroll state
     * becomes 0 or 1, so only one report goes out per run.
     */
    boolean loadingMore = false;
    Context context;
    /**
     * Sum of vertical scroll deltas in pixels, clamped at zero and reset whenever the list is at
     * its top. headerAlpha is derived from it and read again in onVisibilityChanged.
     */
    public int scrollOffset;
    public int headerAlpha;
    private SnowView snowView;
    private StarSkyAnimation starSkyAnimation;
    private FrameLayout weatherContainer;
    private CloudyView cloudyView;
    private LightningView lightningView;
    private RainView rainView;
    /**
     * Current weather code wrapped in commas, e.g. ",8,", so contains on the code lists matches
     * whole entries only.
     */
    private String currentCode;
    private String cityId;
    private boolean isLocation;
    private static int MSG_WEATHER_LOADED = 1;
    public static int MSG_SCROLL = 2;
    public static int MSG_CITY_CHANGED = 3;
    private Boolean trueFlag = true;
    /**
     * Static, so one callback is shared by all instances, and the latest setCallback replaces it
     * for every fragment.
     */
    private static WeatherCallback callback;
    private int smoothScrollFlag = 0;

    /**
     * Each list has a leading and a trailing comma. A lookup for ",3," therefore matches ",3,33,"
     * but not ",13,34,", because there 3 is never both preceded and followed by a comma.
     */
    public static String  SUNNY_CODES = ",0,30,";

    public static String  CLOUDY_CODES = ",1,31,";

    public static String  CODES_2 = ",2,";

    public static String  CODES_18_32 = ",18,32,";

    public static String  CODES_45_46 = ",45,46,";

    public static String  CODES_20_36 = ",20,36,";

    public static String  CODES_29 = ",29,";

    public static String  CODES_35 = ",35,";

    public static String  CODES_5 = ",5,";

    public static String  CODES_13_34 = ",13,34,";

    public static String  CODES_6 = ",6,";

    public static String  CODES_14 = ",14,";

    public static String  CODES_15 = ",15,";

    public static String  CODES_16 = ",16,";

    public static String  CODES_17 = ",17,";

    public static String  CODES_19 = ",19,";

    public static String  CODES_7 = ",7,";

    public static String  CODES_8 = ",8,";

    public static String  CODES_9 = ",9,";

    public static String  CODES_3_33 = ",3,33,";

    public static String  CODES_10 = ",10,";

    public static String  CODES_4 = ",4,";

    /** The same codes grouped by kind, for the voice alarm's alert picture. */
    public static String  RAINY_CODES = ",3,33,7,8,9,10,19,";
    public static String  SNOWY_CODES = ",13,34,14,15,16,17,";
    public static String  WINDY_CODES = ",20,36,29,35,";
    public static String  FOGGY_CODES = ",18,32,";
    public static String  THUNDER_CODES = ",4,5,";
    public static String  SLEET_CODES = ",6,";
    public static String  HAZE_CODES = ",45,46,";


    /**
     * Receives fragment events: onBackgroundAlpha from onVisibilityChanged, onWeatherLoaded after
     * a successful fetch and onScrolled from the list's scroll listener.
     */
    public interface WeatherCallback {
        void onBackgroundAlpha(boolean custom, int alpha);

        void onWeatherLoaded(WeatherInfo2 weatherInfo);

        void onScrolled(RecyclerView recyclerView, int offset, int alpha);
    }

    /**
     * Non-static inner handler, so it reads and writes the fragment's fields directly. Only the
     * activity is held weakly.
     */
    public class WeatherHandler extends Handler {
        private WeakReference<Activity> activity;

        public WeatherHandler(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // Handles the result posted by requestWeather. Videos are released before the adapter
            // receives the new data.
            if (msg.what == MSG_WEATHER_LOADED) {

                msg.getData().getString("cityid");
                Jzvd.releaseAllVideos();
                if (adapter != null) {
                    adapter.setWeatherData(weather);
                    // The backdrop is rebuilt only when current conditions exist. Otherwise the
                    // running animation is left as it is.
                    if (weather.getCurrentConditionsData() != null) {
                        stopAllAnimations();
                        updateBackground();
                    }
                }
                // 显示通知
                if (activity.get() != null) {
                    WeatherNotification.showNotification(activity.get());
                }

            } else if (msg.what == MSG_SCROLL) {
            } else if (msg.what == MSG_CITY_CHANGED) {
                // A city change replaces cityId and reloads through loadWeather, which starts a
                // refresh only when cards already exist.
                cityId = msg.getData().getString("cityid");
                System.out.println("@@@@@@ reference.get() is  " + cityId + "    " + activity.get());
                if (activity.get() != null) {
                    loadWeather(activity.get(), cityId);
                }

            }
        }
    }

    /**
     * Built during field initialisation. onCreate later swaps in the activity the fragment is
     * attached to by then.
     */
    WeatherHandler weatherHandler = new WeatherHandler(getActivity());

    private void showRainView() {
        if (context == null) return;

        if (rainView == null) {
            // Density is fixed when the view is first created: code 8 gives (60, 15), code 9 gives
            // (200, 30) and any other code gives (30, 8). Later calls reuse that view whatever
            // currentCode is, and they rely on updateBackground having set currentCode.
            if (!StringUtils.isEmpty(CODES_8) && CODES_8.contains(currentCode))
            {
                rainView = new RainView(context, 60, 15);
            } else if (CODES_9.contains(currentCode))
            {
                rainView = new RainView(context, 200, 30);
            } else {
                rainView = new RainView(context, 30, 8);
            }
        }

        if (rainView != null) {
            rainView.start();
        }

        if (weatherContainer != null) {
            // Replaces whatever the container held, so only one backdrop view is shown at a time.
            weatherContainer.removeAllViews();
            weatherContainer.addView(rainView);
        }

    }

    /**
     * Pausing and releasing both only stop the view. The instance is kept, so it can be started
     * again.
     */
    private void pauseCloudyView() {
        if (cloudyView != null) {
            cloudyView.stop();
        }
    }

    private void releaseCloudyView() {
        if (cloudyView != null) {
            cloudyView.stop();
        }
    }

    /**
     * Builds the list and refresh layout on root. It runs on every onCreateView, so listeners are
     * set again on the reused root.
     */
    private void initViews(View root, Context context) {

        layoutManager = new LinearLayoutManager(context);

        weatherContainer = root.findViewById(R.id.wether_layout_container);
        FrameLayout bgLayout = root.findViewById(R.id.custom_bg_layout);
        ImageView iv = root.findViewById(R.id.fragment_bg);
        //刷新组建
        headerView = new WeatherRefreshHeader(context);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderView(headerView);
        // The header rests at 64 and can be pulled to 150. Load-more and overscroll are off, so
        // only a pull down triggers onRefresh.
        refreshLayout.setHeaderHeight(64.0f);
        refreshLayout.setMaxHeadHeight(150.0f);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setBackgroundColor(SkinManager.getInstance().getColor2("refresh_bg_color", R.color.refresh_bg));
        refreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.RefreshListenerAdapter() {
            @Override
            public void onFinishRefresh() {
                super.onFinishRefresh();
                refreshing = false;
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout layout) {

                refreshing = true;
                if (weather != null) {
                    if (WeatherFragment.this.context != null) {
                        // Passes the weather's pending flag as the isLocation argument of
                        // requestWeather.
                        requestWeather(WeatherFragment.this.context, weather.getCityName(), weather.getCityId(), weather.getPending());
                    }
                } else {
                    // With no weather the refresh ends at once, and an implicit update broadcast
                    // is sent in place of a fetch.
                    refreshLayout.finishRefreshing();
                    if (WeatherFragment.this.context != null) {
                        Intent intent = new Intent("com.miredor.weather.action.weather.update");
                        WeatherFragment.this.context.sendBroadcast(intent);
                    }
                }

            }
        });
        // The adapter starts with whatever weather onCreateView found, possibly none. Later data
        // reaches it through setWeatherData in the handler.
        adapter = new WeatherCardAdapter(context, weather, getChildFragmentManager());
        recyclerView = root.findViewById(R.id.weather_base_recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recyclerView.addOnItemTouchListener(new ItemTouchHandler(new ItemTouchHandler.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        loadingMore = false;
        // Clears earlier listeners first, so a repeated initViews does not stack scroll listeners
        // on the same list.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // States 0 and 1 are RecyclerView's idle and dragging states. State 2, settling,
                // leaves the gate shut.
                if (newState == 0) {
                    loadingMore = false;
                } else if (newState == 1) {
                    loadingMore = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // At the top the offset restarts from zero, which drops any drift left in the
                // summed dy values.
                if (!recyclerView.canScrollVertically(-1)) {
                    scrollOffset = 0;
                    dy = 0;
                }
                scrollOffset += dy;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                // Alpha is offset/8 up to 800, so 400 gives 50 and 800 gives 100. Beyond 800 it is
                // fixed at 130.
                if (Math.abs(scrollOffset) > 800) {
                    headerAlpha = 130;
                } else {
                    headerAlpha = Math.abs(scrollOffset) / 8;
                    int alpha = Math.abs(scrollOffset) / 8;
                }
                // Reports only real movement, and only once until the scroll state reopens the
                // gate.
                if (dy > 0 || dy < 0) {
                    if (!loadingMore) {

                        loadingMore = true;
                        if (callback != null) {
                            callback.onScrolled(WeatherFragment.this.recyclerView, scrollOffset, headerAlpha);
                        }
                    }
                }

            }
        });
    }


    /**
     * Decides whether a fragment that has just become visible should start a refresh. diff is the
     * absolute DateUtils.diff from the last update time to now, or 0 when there are no current
     * conditions or no timestamp. No weather gives false. Pending weather with a diff of 30 or
     * more gives false. Otherwise, missing current or forecast data, or a diff of 30 or more,
     * gives true.
     */
    private boolean needsRefresh() {
        if (weather == null) {
            return false;
        }

        long diff = 0;

        if (weather != null && weather.getCurrentConditionsData() != null) {
            long lastUpdate = weather.getCurrentDateTime();
            diff = lastUpdate;
            if (lastUpdate != 0) {
                long now = System.currentTimeMillis();
                diff = DateUtils.diff(lastUpdate, now);
            }
        }

        if (diff < 0) {
            diff = -diff;
        }

        // Example: pending weather with a diff of 45 returns false here, while the same weather
        // without the pending flag returns true below.
        if ((weather != null && weather.getPending()) && diff >= 30) {

            return false;
        }

        if ((weather != null && (weather.getCurrentConditionsData() == null || weather.getForecastConditions() == null || weather.getForecastConditions().size() == 0)) || diff >= 30) {
            return true;

        } else {
            return false;
        }

    }


    /**
     * Keys "cityId" and "isLocation" match the ones read in onCreateView.
     */
    public static WeatherFragment newInstance(String cityId, boolean isLocation) {

        WeatherFragment fragment = new WeatherFragment();

        Bundle b = new Bundle();
        b.putString("cityId", cityId);
        b.putBoolean("isLocation", isLocation);
        fragment.setArguments(b);

        return fragment;
    }

    private void stopRainView() {
        if (rainView != null) {
            rainView.stop();
        }
    }

    /**
     * scrollToTop calls this with position 0.
     */
    private void scrollToPosition(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            // 第一个可见位置
            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            // 最后一个可见位置
            int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            // Targets before or after the visible range go through smoothScrollToPosition. Only a target that is
            // already visible is aligned by its top offset.
            if (position < firstItemPosition) {
                // 跳转位置在第一个可见位置之前

                recyclerView.smoothScrollToPosition(position);
            } else if (position <= lastItemPosition) {
                // 跳转位置在第一个可见项之后，最后一个可见项之前，按该项的顶部距离滑动
                int movePosition = position - firstItemPosition;
                // The child index is relative to the first visible item. For example, with item 3
                // first visible and a target of 5, child 2 is read and the list scrolls by its
                // top, so the item lands at the top of the list.
                if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(movePosition).getTop();
                    // A value of 0 animates the move, and any other value jumps straight there.
                    if (smoothScrollFlag == 0) {
                        recyclerView.smoothScrollBy(0, top);
                    } else {
                        recyclerView.scrollBy(0, top);
                    }
                }
            } else {
                // 跳转位置在最后可见项之后
                recyclerView.smoothScrollToPosition(position);

            }
        }

    }

    private void stopSnowView() {
        if (snowView != null) {
            snowView.stop();
        }
    }

    private void showSnowView() {
        if (context == null) return;

        // The snow view is created once and restarted on each call. Unlike rain, it has no
        // settings that depend on the code.
        if (snowView == null) {
            snowView = new SnowView(context);
        }

        if (snowView != null) {
            snowView.start();
        }
        if (weatherContainer != null && snowView != null) {
            weatherContainer.removeAllViews();
            weatherContainer.addView(snowView);
        }

    }

    private void stopStarSky() {
        if (starSkyAnimation != null) {
            starSkyAnimation.stop();
        }
    }

    private void stopLightning() {

        if (lightningView != null) {
            lightningView.stop();
        }

    }

    /**
     * Fetches weather with CityFetchTask, passing key, an empty string, cityId and isLocation.
     * Both the error path and the result path end the refresh animation first.
     */
    private void requestWeather(final Context context, final String key, final String cityId, final boolean isLocation) {

        new CityFetchTask(context, new CityFetchTask.CityFetchListener() {
            @Override
            public void onError() {
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onResult(Boolean accessed, WeatherInfo2 weather2) {
                refreshLayout.finishRefreshing();
                if (accessed) {
                    if (weather2 != null) {
                        // A null result keeps the previous weather, but the loaded message, the
                        // callback and the broadcast still go out.
                        weather = weather2;
                    }

                    Message message = Message.obtain();
                    Bundle data = new Bundle();
                    data.putString("cityid", cityId);
                    data.putBoolean("isLocation", isLocation);
                    message.setData(data);
                    message.what = MSG_WEATHER_LOADED;
                    // Adapter and backdrop updates happen in the handler, not in this listener.
                    weatherHandler.sendMessage(message);
                    if (callback != null) {
                        callback.onWeatherLoaded(weather);
                    }
                    if (context != null) {
                        Intent intent = new Intent("com.miredor.weather.action.weather.update");
                        // The explicit component means this update goes only to that widget
                        // receiver, unlike the implicit broadcast in onRefresh.
                        intent.setComponent(new ComponentName(context, "com.miredor.weather.receiver.WidgetReceiver"));
                        context.sendBroadcast(intent);
                    }

                } else {
                    if (context != null) {
                        // Shown when the fetch reports no access. Weather is left unchanged.
                        Toast.makeText(context, "\u83b7\u53d6\u6570\u636e\u5931\u8d25\u8bf7\u7a0d\u540e\u5c1d\u8bd5", Toast.LENGTH_LONG).show();
                    }
                }

            }
        }).execute(key, "", cityId, isLocation);


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Recycles only a bitmap that is not already recycled, and drops the reference so a
        // recreated view cannot reuse it.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same keys as newInstance, so the restore path in onCreateView can read either source.
        outState.putString("cityId", cityId);
        outState.putBoolean("isLocation", isLocation);
    }


    public void scrollToTop() {

        if (recyclerView != null) {
            scrollToPosition(recyclerView, 0);
        }
    }

    public void setCallback(WeatherCallback callback) {
        // Writes the static field, so the callback applies to every instance.
        this.callback = callback;
    }

    /**
     * Clears the container, then picks a backdrop from the current code, and the first matching
     * list wins. Codes 7, 8, 9 and 10 show rain. Codes 6, 13, 14, 15, 16, 17, 19 and 34 show snow.
     * Matches in the other lists leave the container empty. Without current conditions, every
     * animation is stopped.
     */
    public void updateBackground() {
        if (weatherContainer != null) {
            weatherContainer.removeAllViews();
        }

        if (weather != null && weather.getCurrentConditionsData() != null) {
            currentCode = "," + weather.getCurrentConditionsData().getWeatherCode() + ",";
            if (CLOUDY_CODES.contains(currentCode)) {
            } else if (SUNNY_CODES.contains(currentCode)) {
                if (trueFlag) {

                }

            } else if (CODES_18_32.contains(currentCode)) {
            } else if (CODES_45_46.contains(currentCode)) {
            } else if (CODES_2.contains(currentCode)) {
            } else if (CODES_7.contains(currentCode))
            {
                showRainView();
            } else if (CODES_8.contains(currentCode))
            {
                showRainView();
            } else if (CODES_9.contains(currentCode))
            {
                showRainView();
            } else if (CODES_10.contains(currentCode))
            {
                showRainView();
            } else if (CODES_20_36.contains(currentCode)) {
            } else if (CODES_29.contains(currentCode)) {
            } else if (CODES_14.contains(currentCode)) {
                showSnowView();
            } else if (CODES_6.contains(currentCode))
            {
                showSnowView();
            } else if (CODES_15.contains(currentCode))
            {
                showSnowView();
            } else if (CODES_19.contains(currentCode))
            {
                showSnowView();
            } else if (CODES_16.contains(currentCode))
            {
                showSnowView();
            } else if (CODES_17.contains(currentCode))
            {
                showSnowView();
            } else if (CODES_4.contains(currentCode)) {
            } else if (CODES_3_33.contains(currentCode)) {
            } else if (CODES_13_34.contains(currentCode))
            {
                showSnowView();
            } else if (CODES_5.contains(currentCode))
            {
            } else if (CODES_35.contains(currentCode)) {
            }

        } else {
            stopAllAnimations();
        }
    }

    /**
     * Stops each animated view without discarding it, so the show methods can restart the same
     * instances.
     */
    public void stopAllAnimations() {

        stopLightning();
        pauseCloudyView();
        stopSnowView();
        stopRainView();
        stopStarSky();
        releaseCloudyView();
    }

    /**
     * When the city is not cached, falls back to a pending placeholder whose id comes from
     * LocationPrefs. The name always comes from the current city. A refresh starts only when the
     * adapter already has items, and that refresh fetches for the weather set here.
     */
    public void loadWeather(Context context, String cityId) {

        if (context != null) {
            weather = CityWeatherManager.findCity(context, cityId);
            if (weather == null) {

                LocationPrefs prefs = new LocationPrefs(context);
                weather = new WeatherInfo2();
                weather.setCityId(prefs.getCityId());
                weather.setPending(true);
            }

            weather.setCityName(CityWeatherManager.getCurrentCityName(context));
        }

        if (adapter != null && adapter.getItemCount() > 0) {
            if (refreshLayout != null) {
                refreshLayout.startRefresh();
            }
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * Rebinds adapter positions 1 and 2 and repaints the refresh layout with the title colour key,
     * not the refresh colour key used in initViews.
     */
    public void updateTheme() {
        if (adapter != null) {
            adapter.notifyItemRangeChanged(1, 2);
        }

        if (refreshLayout != null) {
            refreshLayout.setBackgroundColor(SkinManager.getInstance().getColor2("title_bg_color", R.color.title_theme));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebinds the handler's weak reference to the attached activity, which loadWeather and the
        // notification need.
        weatherHandler.activity = new WeakReference<Activity>(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in rootView and reused, so a second call binds and initialises views
        // on the same root.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_weather_fragment, container, false);
        }

        ButterKnife.bind(this, rootView);

        if (context == null) {
            // The context is cached once and reused by initViews, by the refresh listener and by
            // the show methods.
            context = getContext();
        }


        Bundle args = getArguments();

        if (weather == null && args != null) {
            cityId = args.getString("cityId");
            isLocation = args.getBoolean("isLocation");
            weather = CityWeatherManager.findCityByKey(context, cityId, isLocation);
            // Clearing the arguments keeps a later onCreateView from repeating this lookup.
            args.clear();
        }

        // State saved in onSaveInstanceState is read only when the arguments gave no weather. An empty cityId skips
        // the lookup.
        if (savedInstanceState != null && weather == null) {
            cityId = savedInstanceState.getString("cityId");
            isLocation = savedInstanceState.getBoolean("isLocation");

            if (!StringUtils.isEmpty(cityId)) {
                weather = CityWeatherManager.findCityByKey(context, cityId, isLocation);
            }
        }

        initViews(rootView, context);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (weatherHandler != null) {
            // Drops queued messages, so no loaded or city-changed message runs after the fragment
            // is destroyed.
            weatherHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if (visible) {
            updateBackground();
            if (visible && callback != null) {
                // Below 30 pixels of scroll, the callback gets the default opaque backdrop.
                // Otherwise it gets headerAlpha scaled by 2.55 and capped at 255, e.g. 50 gives
                // 127, and 130 gives 331, which is capped to 255.
                if (scrollOffset < 30) {
                    callback.onBackgroundAlpha(false, 255);
                } else {
                    callback.onBackgroundAlpha(true, Math.min(255, (int) (headerAlpha * 2.55)));

                }
            }
        } else {
            // A hidden fragment stops its animations and releases its videos.
            stopAllAnimations();
            Jzvd.releaseAllVideos();
        }

        if (visible) {
            // Refreshes automatically only when cards exist and needsRefresh finds the data stale
            // or incomplete.
            if (adapter != null && adapter.getItemCount() > 0 && needsRefresh()) {
                if (refreshLayout != null) {
                    refreshLayout.startRefresh();
                }
            }
        } else {
            // refreshing is set in onRefresh() and cleared in onFinishRefresh(), so this runs only while a refresh
            // started here has not ended.
            if (refreshLayout != null && refreshing) {
                refreshLayout.finishRefreshing();
            }
        }
    }
}
