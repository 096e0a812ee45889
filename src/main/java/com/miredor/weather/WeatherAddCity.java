/*
 * Screen for picking a city to add. It shows a grid of popular cities, a search box whose text
 * switches the screen to a list of matches, and a row that starts device location. A background
 * thread fills cityNames and cityIds from a remote list, or from the embedded default JSON when
 * that is empty or fails. It then posts message 4 to locationHandler, which rebuilds the views on
 * the main thread; the same handler also receives location results as messages 1 to 3. Each pick
 * that passes its checks goes through returnCityResult, which hands the name, id and a location
 * flag back to the caller with result code 2 and closes the screen.
 */
package com.miredor.weather;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.miredor.weather.adapter.CityBaseAdapter;
import com.miredor.weather.adapter.HotCityAdapter;
import com.miredor.weather.adapter.SearchResultAdapter;
import com.miredor.weather.entities.ApiUrls;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.DatabaseInitializer;
import com.miredor.weather.entities.LocationHelper2;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.HttpUtils;
import com.miredor.weather.utils.NetworkUtils;
import com.miredor.weather.utils.PrivacyDialogs;
import com.miredor.weather.utils.StringUtils;

import app.prefs.LocationPrefs;
import app.prefs.WeatherPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherAddCity extends BaseActivity {

    /**
     * Parallel lists: index i in cityNames and cityIds describes the same city. parseCityJson
     * appends to both in the same order, and HotCityAdapter receives both.
     */
    private List<String> cityNames = new ArrayList<>();
    private List<String> cityIds = new ArrayList<>();
    /**
     * Passed to HotCityAdapter in initViews and not changed anywhere in this class.
     */
    private boolean showHeader = false;
    private GridView hotCityGrid;
    private SearchResultAdapter searchAdapter;
    private HotCityAdapter hotCityAdapter;
    private ListView searchList;
    private EditText searchInput;
    private TextView hintText;
    private ImageView clearButton;
    /**
     * Fallback list in the same shape the parser expects: an array of objects, each holding
     * "cityid" and "city" strings.
     */
    private String defaultCityJson = "[{\"cityid\":\"1000\",\"city\":\"东莞\"},{\"cityid\":\"104\",\"city\":\"大连\"},{\"cityid\":\"1045\",\"city\":\"南京\"},{\"cityid\":\"1061\",\"city\":\"无锡\"},{\"cityid\":\"1084\",\"city\":\"常州\"},{\"cityid\":\"1093\",\"city\":\"苏州\"},{\"cityid\":\"1185\",\"city\":\"杭州\"},{\"cityid\":\"1208\",\"city\":\"宁波\"},{\"cityid\":\"1286\",\"city\":\"南昌\"},{\"cityid\":\"1399\",\"city\":\"济南\"},{\"cityid\":\"1407\",\"city\":\"青岛\"},{\"cityid\":\"1547\",\"city\":\"合肥\"},{\"cityid\":\"1654\",\"city\":\"福州\"},{\"cityid\":\"1665\",\"city\":\"厦门\"},{\"cityid\":\"1742\",\"city\":\"石家庄\"},{\"cityid\":\"182\",\"city\":\"长春\"},{\"cityid\":\"1909\",\"city\":\"太原\"},{\"cityid\":\"2\",\"city\":\"北京\"},{\"cityid\":\"2182\",\"city\":\"西安\"},{\"cityid\":\"2331\",\"city\":\"兰州\"},{\"cityid\":\"24\",\"city\":\"天津\"},{\"cityid\":\"2440\",\"city\":\"西宁\"},{\"cityid\":\"250\",\"city\":\"哈尔滨\"},{\"cityid\":\"2635\",\"city\":\"成都\"},{\"cityid\":\"2827\",\"city\":\"昆明\"},{\"cityid\":\"284739\",\"city\":\"银川\"},{\"cityid\":\"2982\",\"city\":\"贵阳\"},{\"cityid\":\"3084\",\"city\":\"拉萨\"},{\"cityid\":\"3173\",\"city\":\"香港\"},{\"cityid\":\"3176\",\"city\":\"澳门\"},{\"cityid\":\"3179\",\"city\":\"台北\"},{\"cityid\":\"379\",\"city\":\"郑州\"},{\"cityid\":\"39\",\"city\":\"上海\"},{\"cityid\":\"52\",\"city\":\"重庆\"},{\"cityid\":\"537\",\"city\":\"武汉\"},{\"cityid\":\"650\",\"city\":\"长沙\"},{\"cityid\":\"776\",\"city\":\"南宁\"},{\"cityid\":\"886\",\"city\":\"广州\"},{\"cityid\":\"892\",\"city\":\"深圳\"},{\"cityid\":\"900\",\"city\":\"汕头\"},{\"cityid\":\"917\",\"city\":\"佛山\"},{\"cityid\":\"94\",\"city\":\"沈阳\"}]";
    private AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The network check only shows a toast; it does not stop the selection below.
            if (!NetworkUtils.isNetworkAvailable(WeatherAddCity.this)) {
                Toast.makeText(WeatherAddCity.this,R.string.network_not_ok, Toast.LENGTH_SHORT).show();
            }
            CityBaseAdapter adapter = (SearchResultAdapter) searchList.getAdapter();
            String name = adapter.getLabel(position);
            String cityid = adapter.getKey(position);
            // Only the text before the first "  -  " separator is kept as the city name. For
            // example "A  -  B" yields "A", and a label without the separator is kept whole.
            String[] splits = name.split("  -  ");
            name = splits[0];
            // The duplicate check by city id comes before returnCityResult, so picking a city
            // already saved shows a toast and leaves the screen open.
            if (CityWeatherManager.containsCity(WeatherAddCity.this, cityid) == true) {
                Toast.makeText(WeatherAddCity.this, R.string.city_already_exists, Toast.LENGTH_SHORT).show();
                return;
            }
            returnCityResult(name, cityid,false);
            // auto hide soft keyboard
            InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        }
    };
    @BindView(R.id.again_location)
    TextView againLocation;
    /**
     * Written by each hot-city tap and read by the location row's click listener. It starts true
     * and keeps its last value, so the row acts on the most recent hot-city check.
     */
    boolean networkAvailable = true ;
    private AdapterView.OnItemClickListener hotCityItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!NetworkUtils.isNetworkAvailable(WeatherAddCity.this)) {
                networkAvailable = false ;
                Toast.makeText(WeatherAddCity.this,R.string.network_not_ok, Toast.LENGTH_SHORT).show();
            } else {
                networkAvailable = true ;
            }
            HotCityAdapter adapter = (HotCityAdapter) hotCityGrid.getAdapter();
            // Tapping an entry the adapter reports as selected does nothing.
            if (adapter.isSelected(position)) {
                return;
            }
            String cityName = adapter.getLabel(position);
            String cityId = adapter.getKey(position);
            // The entry whose label equals the my_location string starts location instead of
            // returning a city. Any other entry is returned directly, subject to the city limit
            // check in returnCityResult.
            if (cityName != null && cityName.equals(WeatherAddCity.this.getString(R.string.my_location))) {
                if (networkAvailable) {
                    // Without fine-location permission, the in-layout permission panel is shown if
                    // the stored flag still allows it; otherwise a toast asks the user to check
                    // the setting. The request is made either way, and request code 123 is handled
                    // in onRequestPermissionsResult.
                    if(ContextCompat.checkSelfPermission(WeatherAddCity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        if (locationHelper != null && locationHelper.isLocationPermissionShow()) {
                            permissionDialog.setVisibility(View.VISIBLE) ;
                        } else {
                            Toast.makeText(WeatherAddCity.this, "请检查定位权限是否打开", Toast.LENGTH_LONG).show();
                        }
                        ActivityCompat.requestPermissions(WeatherAddCity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
                    }else{
                        // LocationHelper2 reports back through locationHandler, whose cases 1 to 3
                        // update the screen.
                        new LocationHelper2(WeatherAddCity.this, locationHandler).startLocation(WeatherAddCity.this); // 开启定位
                    }
                }
            } else {
                returnCityResult(cityName, cityId,false);
            }
        }
    };

    /**
     * The handler is created on the activity's thread, so the background loader posts message 4
     * here instead of touching views itself.
     */
    private Handler locationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The saved city is read back from LocationPrefs and returned with isLocation
                // true, which skips the city count limit in returnCityResult. With an empty id
                // nothing is returned and only the label is updated.
                case 1:
                    Toast.makeText(WeatherAddCity.this, getString(R.string.loading), Toast.LENGTH_LONG).show();
                    LocationPrefs lhelper = new LocationPrefs(WeatherAddCity.this);
                    String cityName = lhelper.getCityCn();
                    String cityId = lhelper.getCityId();
                    if (!StringUtils.isEmpty(cityId)) {
                        returnCityResult(cityName, cityId, true);
                        StatService.onEvent(WeatherAddCity.this, "WeatherAddCity", "热门城市定位：" + cityName, 1);
                    }
                    locationText.setText(cityName);
                    break;
                // After the GPS toast, the label shows the current city name from
                // CityWeatherManager, or a failure text when that name is empty.
                case 2:
                    checkGpsEnabled(); // 检查gps是否开启
                    String text = CityWeatherManager.getCurrentCityName(WeatherAddCity.this);
                    if (!StringUtils.isEmpty(text)) {
                        locationText.setText(text);
                    } else {
                        locationText.setText("定位失败");
                    }
                    break;
                // Shows the city_already_exists toast, and refreshes the label only when a current
                // city name exists.
                case 3:
                    String cityName1 = CityWeatherManager.getCurrentCityName(WeatherAddCity.this);
                    if (!StringUtils.isEmpty(cityName1)) {
                        locationText.setText(cityName1);
                    }
                    Toast.makeText(WeatherAddCity.this, getString(R.string.city_already_exists), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Sent by loadCities once parsing ends. No ids means neither the download nor
                    // the fallback produced an entry, so only a network error is shown.
                    if (cityIds.size() == 0) {
                        Toast.makeText(WeatherAddCity.this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                    } else {
                        // Rebuilding creates a new HotCityAdapter over the lists that have just
                        // been filled.
                        initViews();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    RelativeLayout hotCityContainer;
    TextView locationText;
    /**
     * 检查GPS是否开启
     */
    private void checkGpsEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, and the toast text depends on its enabled state alone.
        boolean isOpen = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isOpen) {// 没有开启，提示打开
            Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        } else {//gps开启了，提示定位成功
            Toast.makeText(this, getString(R.string.location_successfully), Toast.LENGTH_SHORT).show();
        }
    }

    /** 加载城市json */
    private void loadCities() {

        // Network I/O runs off the main thread, and the results reach the UI only through message
        // 4.
        new Thread(new Runnable() {
            public void run() {
                // 加载每次热门城市的更新
                try {
                    if (NetworkUtils.isNetworkAvailable(WeatherAddCity.this)) {
                        // The list is downloaded only when a network is available; otherwise
                        // cityJson keeps its previous value, which starts empty.
                        cityJson =  HttpUtils.get(ApiUrls.hotCitiesUrl);
                    }
                    // An empty download, or no download at all, falls back to the embedded list.
                    if (StringUtils.isEmpty(cityJson)) {
                        cityJson = defaultCityJson;
                    }
                    parseCityJson(cityJson); // 解析Json
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed download or a malformed response is retried once with the embedded
                    // list. If that also fails, the lists stay as the parser left them and message
                    // 4 is still sent.
                    try {
                        parseCityJson(defaultCityJson);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                Message msg = new Message();
                msg.what = 4;
                locationHandler.sendMessage(msg);
            }
        }).start();
    }

    public static void hideKeyboard(Context context, View editText) {
        // Does nothing when either argument is null.
        if (context != null && editText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService( Context.INPUT_METHOD_SERVICE );
            imm.hideSoftInputFromWindow( editText.getWindowToken(), 0 );
        }
    }

    /**
     * 设置返回按钮
     */
    private void setupBackButton() {
        ImageView homeBtn = findViewById(R.id.backimg);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        searchInput = findViewById(R.id.searchInput);
        searchInput.addTextChangedListener(searchTextWatcher);
        hintText = findViewById(R.id.textView1);
        searchInput.setHintTextColor(SkinManager.getInstance().getColor2("des_color", R.color.des_color));
        // 清空搜索
        clearButton = findViewById(R.id.clearButton);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        // The clear button starts hidden; filterCities shows it once the box holds text.
        if (searchInput.getText().toString() == null || searchInput.getText().toString().equals("")) {
            clearButton.setVisibility(View.GONE);
        }
        // 搜索结果显示
        searchAdapter = new SearchResultAdapter(this);
        searchList = findViewById(R.id.cityList);
        searchList.setOnItemClickListener(searchItemClickListener);
        searchList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Only a finger-driven scroll of the results hides the keyboard; fling and idle
                // states are ignored.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {// auto hide soft keyboard
                    hideKeyboard(WeatherAddCity.this, searchInput);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // 热门城市网格
        hotCityAdapter = new HotCityAdapter(this, cityNames, cityIds, showHeader); // 热门城市列表
        // The grid shows the lists as they are when initViews runs, and message 4 calls initViews
        // again after loading.
        hotCityGrid = findViewById(R.id.gridView);
        hotCityGrid.setAdapter(hotCityAdapter); // 将热门城市填充到adapter里
        hotCityGrid.setOnItemClickListener(hotCityItemClickListener);

        locationText = findViewById(R.id.tvLocation);

        // 显示定位结果
        LocationPrefs lph = new LocationPrefs(this);
        // The location label and the prompt next to it depend on whether a current city name is
        // stored. When one exists, the prompt offers to locate again and any click listener on the
        // label is removed.
        String text = CityWeatherManager.getCurrentCityName(this);
        if (!StringUtils.isEmpty(text)) {
            locationText.setText(text);
            locationText.setOnClickListener(null);
            againLocation.setText("点击重新定位");
        } else {
            locationText.setText("未定位");
            againLocation.setText("点击定位");
        }

        hotCityContainer = findViewById(R.id.hotCityContainer);
        // Tapping the location row shows a privacy dialog in visitor mode. Otherwise it follows
        // the same permission path as the grid's location entry, and when permission is held it
        // shows a progress text before starting location. When networkAvailable is false, the tap
        // does nothing.
        hotCityContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // locationHelper is assigned in onCreate after this listener is installed; it is
                // read only when the user taps.
                if (locationHelper.isVisitorMode()) {
                    PrivacyDialogs.showPrivacyDialog(WeatherAddCity.this);
                } else {
                    if (networkAvailable) {
                        if(ContextCompat.checkSelfPermission(WeatherAddCity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            if (locationHelper != null && locationHelper.isLocationPermissionShow()) {
                                permissionDialog.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(WeatherAddCity.this, "请检查定位权限是否打开", Toast.LENGTH_LONG).show();
                            }
                            ActivityCompat.requestPermissions(WeatherAddCity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
                        } else {
                            locationText.setText("正在定位中...");
                            new LocationHelper2(WeatherAddCity.this, locationHandler).startLocation(WeatherAddCity.this); // 开启定位
                        }
                    }
                }
            }
        });
    }

    /**
     * 解析城市信息
     */
    private void parseCityJson(String json) throws Exception {
        cityNames = new ArrayList<String>();
        // An empty string leaves cityNames empty and cityIds untouched.
        if (StringUtils.isEmpty(json)) {
            return;
        }
        JSONArray ja = new JSONArray(json);
        cityIds.clear();
        cityNames.clear();
        for (int i = 0, len = ja.length(); i < len; i++) {
            JSONObject jo = (JSONObject) ja.getJSONObject(i);
            // getString throws when a key is missing, so one bad entry stops the parse, leaving
            // the entries before it in the lists. loadCities then retries with the embedded list,
            // which clears both lists first.
            String cityname = jo.getString("city");
            String cityid = jo.getString("cityid");
            cityNames.add(cityname);
            cityIds.add(cityid);
        }
    }

    /**
     * 写入城市信息到指定的Activity
     */
    private void returnCityResult(String city, String cityid,Boolean isLocation) {
        // Only picks that do not come from location are checked against the city count limit; a
        // location result is always returned.
        if (!isLocation && CityWeatherManager.isCityLimitReached(WeatherAddCity.this)) {
            Toast.makeText(this, R.string.city_over_limit_tir, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent resultIntent = new Intent();
        resultIntent.putExtra("province", "");
        resultIntent.putExtra("city", city);
        resultIntent.putExtra("cityid", cityid);
        resultIntent.putExtra("isLocation",isLocation);
        // Result code 2 with the extras province (always empty), city, cityid and isLocation.
        setResult(2, resultIntent);
        finish();
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void afterTextChanged(Editable s) {
            // Every edit, including clearing the box, runs filterCities again with the full text.
            String filterString = s.toString();
            filterCities(filterString);
        }
    };

    /**
     *  根据用户输入过滤城市名，补全地址显示
     */
    private void filterCities(String filterString) {
        // Empty text restores the hot-city grid and the location row and hides the search list;
        // setting the grid adapter again refreshes it.
        if (filterString.length() == 0) {
            hintText.setText(getString(R.string.city_search_tip));
            clearButton.setVisibility(View.GONE);
            hotCityGrid.setAdapter(hotCityAdapter);
            searchList.setVisibility(View.GONE);
            hotCityGrid.setVisibility(View.VISIBLE);
            hotCityContainer.setVisibility(View.VISIBLE);
        } else {
            hintText.setText("");
            hotCityContainer.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            // The adapter is searched before it is set on the list, so the list shows the current
            // matches.
            searchAdapter.search(filterString);
            searchList.setAdapter(searchAdapter);
            searchList.setVisibility(View.VISIBLE);
            hotCityGrid.setVisibility(View.GONE);
            File dbFile1 = new File(getApplicationContext()
                    .getDatabasePath("weathercity_tmp").getPath()); // 获取数据库
            // The network error toast appears only when the local city database file is missing
            // and there is no network; if either is present, nothing is shown.
            if (!dbFile1.isFile() && !NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /** 布局切换效果 */
    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() so the given animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.out_to_down_push, R.anim.in_from_up_push);
    }

    /** 生命周期管理 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden on entry even though the layout contains the search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AppUtils.applyStatusBarColor(this, SkinManager.getInstance().getColor2("main_bg_color", R.color.main_bg_color));
        setContentView(R.layout.cityadddelete);
        // Binding must come before initViews, which reads againLocation.
        ButterKnife.bind(this);

        Intent intentGet = getIntent();
        if (intentGet.hasExtra("is_first_in")) {
            boolean isFirstIn = intentGet.getBooleanExtra("is_first_in", false);
        }
        DatabaseInitializer.copyDatabaseIfMissing(WeatherAddCity.this);
        // loadCities returns at once. initViews below builds the screen with whatever lists exist
        // now, and message 4 rebuilds it when loading ends.
        loadCities();
        initViews();
        setupBackButton();

        List<WeatherInfo2> citys = CityWeatherManager.listAllCities(this);
        // Stored in locationHelper, which the click listeners and the permission callback read; it
        // has to be set before any of them run.
        locationHelper = new WeatherPrefs(this);
        int current = locationHelper.getCurrentVersion();
        int finalVersion = AppUtils.getVersionCode(this);
        // When no cities are saved and the stored version is 0, the current app version is stored,
        // so a first entry is not treated as an update.
        if ((citys == null || citys.size() == 0) && current == 0) {// 首次进入不提示更新
            locationHelper.setCurrentVersion(finalVersion);
        }
        if (locationHelper.isShowPermissionDialog()) {
            // The flag is cleared before requesting, so later creations skip this block unless
            // something sets the flag again.
            locationHelper.setShowPermissionDialog(false);
            if (Build.VERSION.SDK_INT >= 23) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.requestRuntimePermissions(WeatherAddCity.this);
                    }
                }).start();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 123 matches the requests made from the grid and the location row. If the system
        // will no longer show a rationale, the stored flag is cleared, so later taps show a toast
        // instead of the panel. Location starts only if permission is now granted.
        if (requestCode == 123) {
            permissionDialog.setVisibility(View.GONE) ;
            if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationHelper.setLocationPermissionShow(false);
            }
            if(ContextCompat.checkSelfPermission(WeatherAddCity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                new LocationHelper2(WeatherAddCity.this, locationHandler).startLocation(WeatherAddCity.this); // 开启定位
            }
        }
    }

    /**
     * Holds the WeatherPrefs instance created in onCreate; read by the click listeners and the
     * permission callback.
     */
    WeatherPrefs locationHelper ;
    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog ;

    /**
     * The last downloaded hot-city JSON, written by the loader thread. It starts empty, so the
     * embedded list is used when no download happens.
     */
    private String cityJson="";
}
