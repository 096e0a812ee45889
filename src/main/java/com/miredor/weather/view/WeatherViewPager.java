/*
 * Hosts a swipeable pager of weather pages, one WeatherFragment per saved city, with a row of dot
 * indicators, a city name label, a location marker and today's date above it. onCreateView picks
 * the wanted city id from the activity intent or saved preferences. initViews then builds the
 * views and adapter and calls loadCities, which rebuilds the matching mCities and fragments lists
 * and picks currentIndex. refreshIndicators, showCity and setCurrentItem bring the dots, label and
 * pager in line with that index. The host later calls addCity, loadCity, applyIntentCity or
 * updateCity to change the list or the shown city, and pages report back through the
 * WeatherCallback methods at the end.
 */
package com.miredor.weather.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.miredor.weather.CityManagerActivity;
import com.miredor.weather.R;
import com.miredor.weather.adapter.FragmentListPagerAdapter;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.fragment.MyFragment;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppInit;
import com.miredor.weather.utils.PrivacyDialogs;
import com.miredor.weather.utils.StringUtils;

import dates.DateUtils;
import app.prefs.LocationPrefs;
import app.prefs.WeatherPrefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherViewPager extends Fragment implements WeatherFragment.WeatherCallback {

    private  NoScrollViewPager viewPager;

    View rootView;
    /**
     * Page fragments, aligned by index with mCities: the page at position i shows the city at
     * mCities.get(i), which currentIndex relies on.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentListPagerAdapter mFragmentListPagerAdapter;
    /**
     * Last page created by loadCities or addCity, not necessarily the one on screen;
     * pauseCurrentFragment, resumeCurrentFragment and addCity act on it.
     */
    private WeatherFragment fragmentWeather;

    private LinearLayout ll_view_point;

    /**
     * One dot per page, rebuilt by refreshIndicators and indexed the same as fragments; the page
     * listener reads it.
     */
    private ImageView[] iv_point;
    private ImageView iv_point_view;
    /**
     * Id of the city to show; loadCities uses it to choose currentIndex, and it keeps its last
     * value when no new id is found.
     */
    private String cityId;

    /**
     * Position of the shown page in both mCities and fragments.
     */
    private int currentIndex = 0;
    private List<WeatherInfo2> mCities = new ArrayList<>();

    TextView tv_today_date;

    Calendar calendar;

    private FrameLayout overlay_layout;

    /**
     * City of the shown page, set by showCity, addCity and setCurrentIndex; onPageSelected reads
     * it for the staleness check.
     */
    private WeatherInfo2 currentCity = null;

    /**
     * When true, the page index is forced to 0 after a reload, whatever city id matched.
     */
    private boolean isLocation = false;

    /**
     * Rebuilds mCities from CityWeatherManager and makes one WeatherFragment per city, each with
     * this class as its callback, then chooses currentIndex as the first city whose id equals
     * cityId. For example, with cities A, B, C and cityId B the index becomes 1, but isLocation
     * forces 0, and an index left outside the list is reset to 0. When no city matches,
     * currentIndex keeps its previous value if it is still in range.
     */
    private void loadCities(final Context context) {
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        } else {
            fragments.clear();
        }
        // Notifies the adapter once the list is emptied here, and again after it is refilled
        // below.
        if (mFragmentListPagerAdapter != null) {
            mFragmentListPagerAdapter.notifyDataSetChanged();
        }

        if (mCities == null) {
            mCities = new ArrayList<>();
        } else {
            mCities.clear();
        }
        mCities.addAll(CityWeatherManager.listAllCities(context));
        boolean isSeted = false;
        if (mCities != null && mCities.size() > 0) {
            for (int i = 0, size = mCities.size(); i < size; i++) {
                WeatherInfo2 city = mCities.get(i);
                fragmentWeather = WeatherFragment.newInstance(city.getCityId(), city.getPending());
                fragmentWeather.setCallback(this);
                fragments.add(fragmentWeather);

                // isSeted keeps the first match, so a duplicate id later in the list does not move
                // the index.
                if (!StringUtils.isEmpty(cityId) && city != null && !StringUtils.isEmpty(city.getCityId()) && city.getCityId().equals(cityId) && !isSeted) {
                    currentIndex = i;
                    isSeted = true;
                }
            }

            if (mFragmentListPagerAdapter != null) {
                mFragmentListPagerAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, "页面空", Toast.LENGTH_LONG).show();
            }
        }
        if (isLocation) {
            currentIndex = 0;
        } else if (currentIndex >= mCities.size() || currentIndex < 0) {
            currentIndex = 0;
        }
        WeatherPrefs weatherPrefs = new WeatherPrefs(context);
        StringBuilder sb = new StringBuilder();
        if (mCities != null) {
            // On a first visit, stores the ids of all non-pending cities as one comma-joined
            // string with a trailing comma, so ids A and C give "A,C,".
            if (weatherPrefs.isFirstInWeather()) {
                for (int i = 0; i < mCities.size(); i++) {
                    if (mCities.get(i) != null) {
                        if (!mCities.get(i).getPending()) {
                            sb.append(mCities.get(i).getCityId()).append(",");
                        }
                    }
                }
                weatherPrefs.setAllCityIdExceptLocation(sb.toString());
            }
        }
    }

    /**
     * Discards the old dots and builds one ImageView per fragment, so the dot count follows the
     * page count; with no fragments the row is left empty. Each dot is 10 by 10 pixels with 5
     * pixels on each side. Only the dot at currentIndex gets the selected drawable, taken from the
     * current skin with the bundled drawable as fallback, so callers must set currentIndex first.
     */
    private void refreshIndicators(Context context) {
        if (ll_view_point != null) {
            ll_view_point.removeAllViews();
        }
        if (fragments != null) {
            iv_point = new ImageView[fragments.size()];
            for (int i = 0; i < fragments.size(); i++) {
                iv_point_view = new ImageView(context);
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(10, 10);
                layout.setMargins(5, 0, 5, 0);
                iv_point_view.setLayoutParams(layout);
                //保存到数组中
                iv_point[i] = iv_point_view;
                //设置当前的原点是选中状态
                if (i == currentIndex) {
                    iv_point[i].setBackground(SkinManager.getInstance().getDrawable2("point_selected", R.drawable.point_selected));
                } else {//其他的原点是非选中状态
                    iv_point[i].setBackgroundResource(R.drawable.point_normal);
                }
                if (ll_view_point != null) {
                    ll_view_point.addView(iv_point[i]);
                }
            }
        }
    }


    private ImageView iv_location_city;
    private TextView tv_summary;

    /**
     * Formats today's date as a four-digit year, two-digit month and two-digit day separated by
     * dots; onWeatherLoaded reuses it.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Relies on onCreateView having inflated rootView and set cityId, isLocation and settings. The
     * adapter is attached before loadCities runs so the pages it fills reach the pager.
     * refreshIndicators and setCurrentItem run after it so the dots and the pager use the index it
     * chose.
     */
    private void initViews() {
        calendar = Calendar.getInstance(); // 获得一个日历
        tv_today_date = rootView.findViewById(R.id.tv_today_date);
        tv_today_date.setText(dateFormat.format(calendar.getTime()));

        tv_today_date.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

            }
        });

        //上滑美化
        overlay_layout = rootView.findViewById(R.id.overlay_layout);
        // Starts the overlay fully opaque; onBackgroundAlpha later changes its alpha and
        // visibility as a page scrolls.
        overlay_layout.getBackground().setAlpha(255);

        viewPager = rootView.findViewById(R.id.view_pager);
        ll_view_point = rootView.findViewById(R.id.ll_view_point);
        mFragmentListPagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(mFragmentListPagerAdapter);
        viewPager.setNoScroll(false);
        if (mCities != null) {
            // Computed before loadCities below refills mCities, so it uses whatever the list held
            // at this point.
            viewPager.setOffscreenPageLimit(mCities.size() - 1);
        }
        viewPager.addOnPageChangeListener(new PageChangeListener());
        loadCities(getContext());
        tv_summary = rootView.findViewById(R.id.tv_summary);
        iv_location_city = rootView.findViewById(R.id.iv_location_city);
        // The label shows the city's display name, and the location marker appears only for a
        // pending city; any missing entry hides the marker.
        if (mCities != null && mCities.size() > currentIndex && mCities.get(currentIndex) != null) {
            WeatherInfo2 weatherInfo2 = mCities.get(currentIndex);
            if (weatherInfo2 != null) {
                tv_summary.setText(CityWeatherManager.getCityDisplayName(getContext(), weatherInfo2));
                if (weatherInfo2.getPending()) {
                    iv_location_city.setVisibility(View.VISIBLE);
                } else {
                    iv_location_city.setVisibility(View.GONE);
                }
            } else {
                iv_location_city.setVisibility(View.GONE);
            }
        } else {
            iv_location_city.setVisibility(View.GONE);
        }

        refreshIndicators(getActivity());

        viewPager.setCurrentItem(currentIndex, false);

        // 申请写入权限
        ((RelativeLayout) rootView.findViewById(R.id.rl_permission)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查是否有写入权限
                if (settings.isVisitorMode()) {
                    PrivacyDialogs.showPrivacyDialog(getContext());
                    return;
                }
                // Requests both storage permissions together, with request code 100, when either
                // one is missing; the result goes to the host activity, and nothing more happens
                // here when both are already granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                    return;
                }
            }
        });
    }

    /**
     * Keeps the dots, the label and the current page's content in step with the user's swipes.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Acts only while the last page is being scrolled: every dot first gets the selected
            // drawable, and then all except the one at position are reset, so exactly one stays
            // selected.
            if (iv_point.length - 1 == position) {
                for (int i = 0, len = iv_point.length; i < len; i++) {
                    //设置当前的原点是选中状态
                    iv_point[i].setBackground(SkinManager.getInstance().getDrawable2("point_selected", R.drawable.point_selected));
                    if (position != i) {//其他的原点是非选中状态
                        iv_point[i].setBackgroundResource(R.drawable.point_normal);
                    }
                }
            }
        }

        boolean bool = false;

        @Override
        public void onPageSelected(int position) {
            // Stores the new position before showCity, which sets currentCity from it for the
            // check below.
            currentIndex = position;
            bool = false;
            // Skips the dot update when position is past the dot array, as happens when the dots
            // were built for fewer pages.
            if (iv_point.length > position) {
                for (int i = 0, len = iv_point.length; i < len; i++) {
                    //设置当前的原点是选中状态
                    iv_point[i].setBackground(SkinManager.getInstance().getDrawable2("point_selected", R.drawable.point_selected));
                    if (position != i) {//其他的原点是非选中状态
                        iv_point[i].setBackgroundResource(R.drawable.point_normal);
                    }
                }
            }
            showCity(currentIndex);
            if (fragments != null) {
                if (fragments.size() > currentIndex) {
                    Fragment fragment = fragments.get(currentIndex);
                    if (fragment != null && fragment instanceof WeatherFragment) {
                        // Tells the newly shown page, through its handler, that it has been
                        // scrolled to.
                        Message message = Message.obtain();
                        message.what = WeatherFragment.MSG_SCROLL;
                        ((WeatherFragment) fragment).weatherHandler.sendMessage(message);
                        if (currentCity != null) {
                            // Day gap between the city's stored time and now, taken as absolute so
                            // either sign from daysBetween works; missing conditions data or a
                            // stored time of 0 leave it at 0. For example, a stored time 31 days
                            // back gives 31, which reaches the 30 day limit.
                            long n = 0;
                            if (currentCity.getCurrentConditionsData() != null) {
                                n = currentCity.getCurrentDateTime();
                                if (n != 0) {
                                    n = DateUtils.daysBetween(n, System.currentTimeMillis());
                                }
                            }
                            if (n < 0) {
                                n = -n;
                            }
                            if (n >= 30) {
                                bool = true;
                                // A stale pending city is sent MSG_CITY_CHANGED with its id under
                                // "cityid"; a stale non-pending city only sets bool.
                                if (currentCity.getPending()) {
                                    Message message2 = Message.obtain();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("cityid", currentCity.getCityId());
                                    message2.setData(bundle);
                                    message2.what = WeatherFragment.MSG_CITY_CHANGED;
                                    ((WeatherFragment) fragment).weatherHandler.sendMessage(message2);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Makes the city at cityIndex currentCity and updates the label and location marker for it.
     * The marker is hidden first and shown again only for a pending city, whose label comes from
     * CityWeatherManager's current city name rather than the stored name. An index past the list
     * only hides the marker.
     */
    private void showCity(int cityIndex) {
        if (iv_location_city != null) {
            iv_location_city.setVisibility(View.GONE);
        }
        if (mCities != null && mCities.size() > cityIndex) {
            currentCity = mCities.get(cityIndex);
            if (currentCity != null) {
                if (tv_summary != null) {
                    String cityName = currentCity.getCityName();
                    if (currentCity.getPending()) {
                        cityName = CityWeatherManager.getCurrentCityName(getContext());
                    }
                    tv_summary.setText(cityName);
                }
                if (iv_location_city != null && currentCity.getPending()) {
                    iv_location_city.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds a city as a new last page and moves to it. A pending city instead reloads the whole
     * list through loadCity with isLocation true, which shows index 0. With one city in the list
     * the index stays as it was; with more it becomes the last position, for example 2 for three
     * cities.
     */
    public void addCity(Context context, WeatherInfo2 cityInfo, boolean bool) {
        currentCity = cityInfo;
        if (cityInfo.getPending()) {
            loadCity(context, cityInfo.getCityId(), true, false);
            return;
        }
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        }
        mCities.add(cityInfo);

        fragmentWeather = WeatherFragment.newInstance(cityInfo.getCityId(), cityInfo.getPending());
        fragmentWeather.setCallback(this);
        fragments.add(fragmentWeather);

        if (mFragmentListPagerAdapter != null) {
            mFragmentListPagerAdapter.notifyDataSetChanged();
        }

        if (mCities.size() > 1) {
            currentIndex = mCities.size() - 1;
        }
        if (viewPager != null && currentIndex < mCities.size()) {
            viewPager.setCurrentItem(currentIndex, false);
        }
        if (viewPager != null && mCities != null) {
            viewPager.setOffscreenPageLimit(mCities.size());
        }
        showCity(currentIndex);
        refreshIndicators(context);
        fragmentWeather.onVisibilityChanged(true);
    }

    /**
     * Scrolls the current page back to its top, re-enables swiping and broadcasts an intent asking
     * the host to show its tab layout.
     */
    public void showCurrentFragment() {
        if (fragments != null) {
            if (fragments.size() > currentIndex) {
                Fragment fragment = fragments.get(currentIndex);
                if (fragment != null && fragment instanceof WeatherFragment) {
                    ((WeatherFragment) fragment).scrollToTop();
                }
            }
        }
        if (viewPager != null) {
            viewPager.setNoScroll(false);
        }
        getContext().sendBroadcast(new Intent("com.miredor.weather.show.tabLayout"));
    }

    /**
     * Also records the city's id in cityId, so a later loadCities keeps the same city selected.
     * The pager is moved even when the index is past the list; in that case currentCity and cityId
     * keep their old values.
     */
    public void setCurrentIndex(int cityIndex) {
        currentIndex = cityIndex;
        if (mCities.size() > currentIndex) {
            currentCity = mCities.get(currentIndex);
            cityId = currentCity.getCityId();
        }
        viewPager.setCurrentItem(currentIndex, false);

    }

    /**
     * Picks the city id in order of priority. The activity's widgetCityId extra overrides
     * everything and clears isLocation; next comes the given intent's cityid, with isLocation
     * following the default-weather-location preference; last is the saved location city, unless
     * its id is "0". If none applies, cityId keeps its old value.
     */
    public void applyIntentCity(Context context, Intent intent) {
        if (intent.hasExtra("cityid") && !StringUtils.isEmpty(intent.getStringExtra("cityid"))) {
            cityId = intent.getStringExtra("cityid");
            if (new WeatherPrefs(getContext()).isDefaultWeatherLocat()) {
                isLocation = true;
            } else {
                isLocation = false;
            }
        } else {
            LocationPrefs settings = new LocationPrefs(context);
            if (!StringUtils.isEmpty(settings.getCityId()) && !settings.getCityId().equals("0")) {
                cityId = settings.getCityId();
                isLocation = true;
            }
        }
        if (getActivity().getIntent().hasExtra("widgetCityId") && !StringUtils.isEmpty(getActivity().getIntent().getStringExtra("widgetCityId"))) {
            cityId = getActivity().getIntent().getStringExtra("widgetCityId");
            isLocation = false;
        }
        loadCities(context);
        // Unlike loadCities, this loop has no break, so with a duplicate id the last match wins;
        // the view refresh runs only when some id is known.
        if (!StringUtils.isEmpty(cityId)) {
            if (mCities != null) {
                for (int i = 0, size = mCities.size(); i < size; i++) {
                    WeatherInfo2 city = mCities.get(i);
                    if (!StringUtils.isEmpty(cityId) && city != null && !StringUtils.isEmpty(city.getCityId()) && city.getCityId().equals(cityId)) {
                        currentIndex = i;
                    }
                }
            }
            if (isLocation) {
                currentIndex = 0;
            }
            showCity(currentIndex);
            refreshIndicators(context);
            if (viewPager != null) {
                viewPager.setCurrentItem(currentIndex, false);
            }
        }
    }

    /**
     * Sends MSG_SCROLL to the current page's handler, the same message onPageSelected sends;
     * nothing happens when currentIndex is past the page list.
     */
    public void sendCurrentMessage() {
        if (fragments != null) {
            if (fragments.size() > currentIndex) {
                Fragment fragment = fragments.get(currentIndex);
                if (fragment != null && fragment instanceof WeatherFragment) {
                    Message message = Message.obtain();
                    message.what = WeatherFragment.MSG_SCROLL;
                    ((WeatherFragment) fragment).weatherHandler.sendMessage(message);
                }
            }
        }
    }

    public void pauseCurrentFragment() {
        if (fragmentWeather != null) {
            fragmentWeather.updateBackground();
        }

    }


    public void resumeCurrentFragment() {
        if (fragmentWeather != null) {
            fragmentWeather.stopAllAnimations();
        }
    }


    /**
     * Reloads all cities and shows the one with the given id. An empty id falls back to the saved
     * location city unless isFromCityWeather is set; otherwise the previous cityId stays in place.
     * With isLocation the first page is shown regardless of the id.
     */
    public void loadCity(Context context, String cityId, boolean isLocation, boolean isFromCityWeather) {

        if (isLocation) {
            this.isLocation = true;
        } else {
            this.isLocation = false;
        }

        if (StringUtils.isEmpty(cityId)) {
            if (!isFromCityWeather) {
                LocationPrefs settings = new LocationPrefs(context);
                if (!StringUtils.isEmpty(settings.getCityId()) && !settings.getCityId().equals("0")) {
                    this.cityId = settings.getCityId();
                }
            }
        } else {
            this.cityId = cityId;
        }

        this.loadCities(context);

        if (this.isLocation) {
            currentIndex = 0;
        }

        refreshIndicators(context);
        showCity(currentIndex);
        if (viewPager != null) {
            viewPager.setCurrentItem(currentIndex, false);
        }
        if (viewPager != null && mCities != null) {
            viewPager.setOffscreenPageLimit(mCities.size() - 1);
        }
    }


    /**
     * Weather preferences, set in onCreateView before initViews; the click handlers read visitor
     * mode and theme settings from it.
     */
    WeatherPrefs settings;

    /**
     * Chooses cityId before building the views. widgetCityId beats cityid from the activity
     * intent. If both are missing or empty, the saved location city is used and isLocation is set,
     * unless its id is empty or "0"; after that comes the default weather city.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppInit.init(getContext());
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.activity_city_weather_viewpager, container, false);
        // Binds the OnClick handler below to its four views through the generated binding class.
        ButterKnife.bind(this, rootView);
        if (getActivity().getIntent().hasExtra("cityid")) {
            if (!StringUtils.isEmpty(getActivity().getIntent().getStringExtra("cityid"))) {
                cityId = getActivity().getIntent().getStringExtra("cityid");
                if (new WeatherPrefs(getContext()).isDefaultWeatherLocat()) {
                    isLocation = true;
                } else {
                    isLocation = false;
                }
            }
        }
        if (getActivity().getIntent().hasExtra("widgetCityId")) {
            if (!StringUtils.isEmpty(getActivity().getIntent().getStringExtra("widgetCityId"))) {
                cityId = getActivity().getIntent().getStringExtra("widgetCityId");
                isLocation = false;
            }
        }
        settings = new WeatherPrefs(getActivity());
        if (StringUtils.isEmpty(cityId)) {
            String defaultWeather = settings.getDefaultWeather();
            // This local LocationPrefs shadows the settings field only inside this block.
            LocationPrefs settings = new LocationPrefs(getActivity());
            if (!StringUtils.isEmpty(settings.getCityId()) && !settings.getCityId().equals("0")) {
                this.cityId = settings.getCityId();
                isLocation = true;
            } else if (!StringUtils.isEmpty(defaultWeather)) {
                this.cityId = defaultWeather;
                isLocation = false;
            }
        }
        initViews();
        return rootView;
    }

    /**
     * Every branch first shows the privacy dialog in visitor mode instead of acting.
     */
    @OnClick({R.id.tv_summary, R.id.iv_add_city, R.id.iv_skin, R.id.iv_il})
    public void OnClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_add_city:
            case R.id.tv_summary:
                // 游客模式
                if (settings.isVisitorMode()) {
                    PrivacyDialogs.showPrivacyDialog(getContext());
                    return;
                }
                // The city manager is started from the host activity with request code 5, so its
                // result reaches the activity, not this fragment.
                intent = new Intent(getContext(), CityManagerActivity.class);
                ((Activity) getContext()).startActivityForResult(intent, 5);
                ((Activity) getContext()).overridePendingTransition(R.anim.zoom_enter, R.anim.no_move);
                // Records the click as an analytics event.
                StatService.onEvent(getContext(), "MainActivity", "点击进城市管理", 1);
                break;
            case R.id.iv_skin:
                // 游客模式
                if (settings.isVisitorMode()) {
                    PrivacyDialogs.showPrivacyDialog(getContext());
                    return;
                }
                // Toggles between theme types 0 and 1. Switching to 1 stores the type even when
                // there is no skin file, in which case no skin is loaded.
                // The user's pick stops the look following the system, which each new screen
                // would apply again.
                settings.setThemeSys(false);
                if (settings.getThemeType() == 1) {
                    settings.setThemeType(0);
                    SkinManager.getInstance().resetSkin();
                } else {
                    settings.setThemeType(1);
                    File file = SkinManager.getInstance().getSkinFile(getContext());
                    if (file != null && file.exists()) {
                        SkinManager.getInstance().loadSkin(file.getPath());
                    }
                }
                break;
            case R.id.iv_il:
                // 游客模式
                if (settings.isVisitorMode()) {
                    PrivacyDialogs.showPrivacyDialog(getContext());
                    return;
                }
                startActivity(new Intent(getContext(), MyFragment.class));
                break;
        }
    }

    /**
     * Loads weather for the given city into the first page and labels it with the current city
     * name, without moving the pager; nothing happens when the adapter has no pages. The page at
     * position 0 is fetched from the adapter through instantiateItem.
     */
    public void updateCity(Context context, String city) {
        isLocation = true;
        currentIndex = 0;
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > currentIndex) {
            if (tv_summary != null) {
                tv_summary.setText(CityWeatherManager.getCurrentCityName(context));
            }
            Fragment fragmentResult = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, currentIndex);
            if (fragmentResult != null && fragmentResult instanceof WeatherFragment) {
                ((WeatherFragment) fragmentResult).loadWeather(context, city);
            }
        }
    }


    /**
     * Re-applies the theme: rebuilding the dots picks up the current skin's selected drawable, and
     * each WeatherFragment the adapter returns is asked to update its theme.
     */
    public void refreshAll(Context context) {
        refreshIndicators(context);
        if (mFragmentListPagerAdapter != null) {
            for (int i = 0; i < mFragmentListPagerAdapter.getCount(); i++) {
                Fragment fragment = mFragmentListPagerAdapter.getItem(i);
                if (fragment != null && fragment instanceof WeatherFragment) {
                    ((WeatherFragment) fragment).updateTheme();
                }
            }
        }
    }

    /**
     * Replaces the cached entry for a city with freshly loaded data. An entry matches only if both
     * its id and its pending flag equal the loaded one's, so a pending and a non-pending entry
     * with the same id stay separate, and only the first match is replaced. The date label is then
     * refreshed so it moves on to the new day.
     */
    @Override
    public void onWeatherLoaded(WeatherInfo2 weatherInfo2) {
        // 获取状态值
        if (mCities != null && mCities.size() > 0) {
            for (int i = 0; i < mCities.size(); i++) {
                WeatherInfo2 weatherInfo3 = mCities.get(i);
                if (weatherInfo2.getPending()) {
                    if (!StringUtils.isEmpty(weatherInfo3.getCityId()) && weatherInfo3.getCityId().equals(weatherInfo2.getCityId()) && weatherInfo3.getPending()) {
                        mCities.set(i, weatherInfo2);
                        break;
                    }
                } else {
                    if (!StringUtils.isEmpty(weatherInfo3.getCityId()) && weatherInfo3.getCityId().equals(weatherInfo2.getCityId()) && !weatherInfo3.getPending()) {
                        mCities.set(i, weatherInfo2);
                        break;
                    }
                }

            }
        }
        if (tv_today_date != null && dateFormat != null) {
            calendar = Calendar.getInstance(); // 获得一个日历
            tv_today_date.setText(dateFormat.format(calendar.getTime()));
        }
    }

    /**
     * Shows or hides the overlay and sets its background alpha, from 0 transparent to 255 opaque,
     * as reported by a page.
     */
    @Override
    public void onBackgroundAlpha(boolean applied, int alpha) {
        if (overlay_layout != null) {
            if (applied) {
                overlay_layout.setVisibility(View.VISIBLE);
            } else {
                overlay_layout.setVisibility(View.GONE);
            }
            overlay_layout.getBackground().setAlpha(alpha);
        }
    }

    /**
     * Any scroll in a page broadcasts a request for the host to show its tab; the scroll arguments
     * are not used.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int a, int b) {
        getContext().sendBroadcast(new Intent("com.miredor.weather.action.show.tab"));

    }

}
