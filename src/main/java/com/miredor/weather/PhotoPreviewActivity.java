/*
 * Shows a photo whose file path arrives in the launching intent and overlays a watermark with the
 * current weather, date, time, coordinates, altitude and address. The user can pick one of four
 * watermark styles, then save or share a capture of the preview. onCreate binds views and calls
 * initContent, which decodes the photo, applies style 0 and looks for a pending city. Only when
 * that city has current conditions does it fill the info panel from LocationPrefs and start
 * listening for a better altitude. GPS location updates and NMEA GGA sentences both write the same
 * altitude label, and saving or sharing captures the photoPreview view into a JPEG under the app's
 * files directory.
 */
package com.miredor.weather;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.location.OnNmeaMessageListener;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.FourStrings;
import com.miredor.weather.entities.ImageSaver;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.DistanceUtils;
import com.miredor.weather.utils.ImageUtils;
import com.miredor.weather.utils.ShareUtils;
import com.miredor.weather.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import dates.DateUtils;
import app.prefs.LocationPrefs;
import app.prefs.WeatherPrefs;

public class PhotoPreviewActivity extends BaseActivity {

    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.save_bt)
    TextView saveBt;
    @BindView(R.id.back_bt)
    ImageView backBt;

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.weather_layout)
    RelativeLayout weatherLayout;
    @BindView(R.id.watermark_settings_layout)
    LinearLayout watermarkSettingsLayout;
    @BindView(R.id.temp_text)
    TextView tempText;
    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.condition_text)
    TextView conditionText;
    @BindView(R.id.weekday_text)
    TextView weekText;
    @BindView(R.id.latText)
    TextView latText;
    @BindView(R.id.lngText)
    TextView lngText;
    @BindView(R.id.haibaText)
    TextView haibaText;
    @BindView(R.id.locationText)
    TextView locationText;
    @BindView(R.id.info_layout)
    LinearLayout infoLayout;

    @BindView(R.id.photo_white_tran_bg)
    TextView photo_white_tran_bg;
    @BindView(R.id.photo_black_tran_bg)
    TextView photo_black_tran_bg;
    @BindView(R.id.photo_white_bg)
    TextView photo_white_bg;
    @BindView(R.id.photo_black_bg)
    TextView photo_black_bg;

    @BindView(R.id.time_text)
    TextView timeText;
    @BindView(R.id.weatherIcon)
    ImageView weatherIcon;
    @BindView(R.id.line)
    FrameLayout line;
    @BindView(R.id.haibaIcon)
    ImageView haibaIcon;
    @BindView(R.id.latlnghai_layout)
    LinearLayout latlnghaiLayout;
    @BindView(R.id.location_layout)
    RelativeLayout locationLayout;
    @BindView(R.id.latIcon)
    ImageView latIcon;
    @BindView(R.id.lngIcon)
    ImageView lngIcon;
    @BindView(R.id.setting_layout)
    LinearLayout settingLayout;
    @BindView(R.id.photo_preview)
    RelativeLayout photoPreview;
    @BindView(R.id.locationIcon)
    ImageView locationIcon;

    WeatherPrefs unitSettings;
    LocationPrefs locationProvider;

    /**
     * Chosen by loadWeather as the first city whose getPending() is true, or null when none is.
     * startLocation and updateAltitude only act while it is non-null and pending.
     */
    WeatherInfo2 currentWeather=null;
    SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy.MM.dd");
    SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm");
    /**
     * Always prints five decimals and forces no integer digit, so 31.2 gives "31.20000" and 0.5
     * gives ".50000".
     */
    DecimalFormat coordinateFormat=new DecimalFormat("#.00000");
    /**
     * Two decimals, e.g. 12.5 gives "12.50".
     */
    DecimalFormat altitudeFormat=new DecimalFormat("#.00");
    /**
     * Becomes true in loadWeather only when the chosen city has current-conditions data. If it
     * stays false, initContent hides the info panel and stops there.
     */
    boolean hasWeather=false;
    private LocationManager locationManager;
    private String provider;
    private double altitude  = 0;
    /**
     * Written only by the NMEA listener when a non-zero GGA altitude arrives. altitudeMeters keeps
     * that altitude cast to int, so 545.4 becomes 545.
     */
    boolean hasAltitude = false;
    private int altitudeMeters = 0;

    /**
     * Starts by hiding the weather block and the style picker and titling the screen as a plain
     * preview. It reveals both and retitles only when a pending city with current conditions is
     * found.
     */
    private void loadWeather(){
        if(weatherLayout != null){
            weatherLayout.setVisibility(View.GONE);
        }

        titleText.setText("图片预览");
        watermarkSettingsLayout.setVisibility(View.GONE);
        List<WeatherInfo2> cities= CityWeatherManager.listAllCities(this);
        if(cities!=null && cities.size()>0){
            // Each pass tentatively takes a city and breaks on the first pending one; otherwise it
            // clears the field, so a list with no pending city leaves currentWeather null.
            for(int i=0;i<cities.size();i++){
                currentWeather=cities.get(i);
                if(currentWeather !=null && currentWeather.getPending()){
                    break;
                }
                currentWeather=null;
            }
            if(currentWeather!=null)
            {
                WeatherInfo weather=currentWeather.getCurrentConditionsData();
                if(weather!=null){
                    hasWeather=true;
                    if(weatherLayout != null){
                        weatherLayout.setVisibility(View.VISIBLE);
                    }
                    watermarkSettingsLayout.setVisibility(View.VISIBLE);
                    if(weatherIcon != null){
                        weatherIcon.setVisibility(View.VISIBLE);
                        // The icon value is parsed as an int and mapped to a day icon resource.
                        weatherIcon.setBackgroundResource(WeatherIconMapper.getDayIconRes(
                                Integer.parseInt(weather.getIcon())));
                    }

                    if(tempText != null){
                        tempText.setText(weather.getTemperature() + "℃");
                    }
                    conditionText.setText(weather.getWeather());
                    titleText.setText("水印样式");
                }
            }
        }
    }

    /**
     * Must run after ButterKnife.bind, since every step touches bound views.
     */
    private void initContent() {
        unitSettings = new WeatherPrefs(this);
        locationProvider = new LocationPrefs(this);
        // The photo path comes from the "currentPhotoPath" intent extra.
        String currentPhotoPath=getIntent().getStringExtra("currentPhotoPath");
        try {
            Uri uri = Uri.fromFile(new File(currentPhotoPath));
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bp = BitmapFactory.decodeStream(in);
            // The stream is closed right after decoding; a close failure is ignored because the
            // bitmap is already read.
            try { if (in != null) in.close(); } catch (IOException ignored) { }
            // An undecodable file yields a null bitmap, and the screen closes instead of showing
            // nothing.
            if(bp==null){
                finish();
                return;
            }
            // Turns the image by the rotation angle read from the file itself, so the preview
            // shows it upright.
            Bitmap bitmap= ImageUtils.rotateBitmap(ImageUtils.readPictureDegree(currentPhotoPath), bp);

            imageView.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // applyPhotoStyle makes the weather block visible, so it must run before loadWeather.
        // loadWeather then hides that block again when no weather is found.
        applyPhotoStyle(0);
        loadWeather();
        if(!hasWeather){
            infoLayout.setVisibility(View.GONE);
            return;
        }else{
            infoLayout.setVisibility(View.VISIBLE);
        }
        // Slots in use: first is latitude, second is longitude, third is altitude text and fourth
        // is the address.
        FourStrings info= new FourStrings();

        if(currentWeather!=null){
            info.setFourth(locationProvider.getAddress());
            info.setFirst(locationProvider.getLatitude() + "");
            info.setSecond(locationProvider.getLongitude() + "");
            String pro = locationProvider.getProvince();
            String dst = locationProvider.getCity();
            if(!StringUtils.isEmpty(pro) && !StringUtils.isEmpty(dst)){
                // The initial altitude is looked up from the saved province and city. It is set
                // only when both names and the result are non-empty.
                String dt = DistanceUtils.getAltitude(pro, dst);
                if(!StringUtils.isEmpty(dt))
                    info.setThird(dt);
            }
        }
        Calendar c=Calendar.getInstance();
        dateText.setText(dateFormat.format(c.getTime()));
        timeText.setText(timeFormat.format(c.getTime()));
        weekText.setText(DateUtils.getWeekday());
        // The local named second holds the third slot (altitude), and the local named third holds
        // the second slot (longitude).
        String second = info.getThird();
        if(!StringUtils.isEmpty(second)){
            haibaText.setText("海拔"+second+"m");
            haibaText.setVisibility(View.VISIBLE);
            haibaIcon.setVisibility(View.VISIBLE);
        }else{
            haibaText.setVisibility(View.GONE);
            haibaIcon.setVisibility(View.GONE);
        }
        String first = info.getFirst();
        if(!StringUtils.isEmpty(first)){
            // With the lat/lon setting on, the stored text is parsed and shown with five decimals;
            // otherwise it is shown exactly as stored.
            if(unitSettings.isLatLon()){
                latText.setText("北纬"+coordinateFormat.format(Double.valueOf(first)));
            }else{
                latText.setText("北纬"+first);
            }
            latText.setVisibility(View.VISIBLE);
            latIcon.setVisibility(View.VISIBLE);
        }else{
            latText.setVisibility(View.GONE);
            latIcon.setVisibility(View.GONE);
        }

        String third = info.getSecond();
        if(!StringUtils.isEmpty(third)){
            if(unitSettings.isLatLon()){
                lngText.setText("东经"+coordinateFormat.format(Double.valueOf(third)));
            }else{
                lngText.setText("东经"+third);
            }
            lngText.setVisibility(View.VISIBLE);
            lngIcon.setVisibility(View.VISIBLE);
        }else{
            lngText.setVisibility(View.GONE);
            lngIcon.setVisibility(View.GONE);
        }
        // The coordinates-and-altitude row is hidden only when all three values are empty.
        if(StringUtils.isEmpty(second)
                && StringUtils.isEmpty(first)
                && StringUtils.isEmpty(third)){
            latlnghaiLayout.setVisibility(View.GONE);
        }else{
            latlnghaiLayout.setVisibility(View.VISIBLE);
        }
        String four = info.getFourth();
        if(!StringUtils.isEmpty(four)){
            locationText.setText(four);
            locationLayout.setVisibility(View.VISIBLE);
        }else{
            locationLayout.setVisibility(View.GONE);
        }

        // Runs last, so live altitude updates overwrite the altitude label that was just filled
        // from saved data.
        startLocation();
    }

    /**
     * Acts only for a pending city. It needs either fine or coarse location permission and returns
     * silently without one. Any exception from the location calls is printed and ignored.
     */
    private void startLocation(){
        if(currentWeather!=null && currentWeather.getPending()){
            locationManager = (LocationManager) getSystemService(
                    Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            //设置是否要求速度
            criteria.setSpeedRequired(true);
            //设置是否需要返回海拔信息
            criteria.setAltitudeRequired(true);
            //设置是否需要返回方位信息
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(false); //是否允许付费
            //要求低耗电
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            //水平方向的精度要求
            criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
            //速度的精度要求
            criteria.setSpeedAccuracy(Criteria.ACCURACY_LOW);
            //垂直方向精度要求
            criteria.setVerticalAccuracy(Criteria.NO_REQUIREMENT);

            provider = "gps";
            if (provider != null) {
                try {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Seeds the altitude label from the last known GPS fix before live updates
                    // arrive.
                    updateAltitude(locationManager.getLastKnownLocation(provider));
                    // Asks for GPS fixes every 2000 ms with no minimum distance, delivered to
                    // locationListener. onDestroy removes this registration.
                    locationManager.requestLocationUpdates(provider,
                            2000, // 2 秒
                            0, // 0 米
                            locationListener);
                    // Also listens for raw NMEA sentences, which carry an altitude field of their
                    // own.
                    listenNmea(PhotoPreviewActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        @SuppressLint("MissingPermission")
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {

            // On any status other than out-of-service, the last known fix of the stored provider
            // is re-read for its altitude.
            if (status != LocationProvider.OUT_OF_SERVICE) {
                updateAltitude(
                        locationManager.getLastKnownLocation(
                                PhotoPreviewActivity.this.provider));
            }
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        // Each new fix goes through updateAltitude, which ignores null and zero altitudes.
        @Override
        public void onLocationChanged(Location location) {
            updateAltitude(location);
        }
    };

    /**
     * Registers an NMEA listener only on API 24 and later, and only with fine location permission.
     * The listener removes itself after 20 seconds, when the activity is finishing, or once a GGA
     * sentence with an altitude field has been handled.
     */
    public void listenNmea(final Context context) {
        // Wall-clock start in milliseconds, compared with each message's timestamp to enforce the
        // 20 second limit.
        final long startTime = Calendar.getInstance().getTimeInMillis();
        if (locationManager == null) {
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            locationManager.addNmeaListener(new OnNmeaMessageListener() {
                @Override
                public void onNmeaMessage(String nmea, long l) {
                    // stop listening after 20 seconds
                    if (l - startTime > 20000) {
                        locationManager.removeNmeaListener(this);
                        return;
                    }
                    // Assumes the context passed in is an Activity, as it is when called from
                    // startLocation.
                    if (context != null && ((Activity) context).isFinishing()) {
                        locationManager.removeNmeaListener(this);
                        return;
                    }

                    // Only checksum-valid GGA sentences from the GN or GP talker are read.
                    if (!StringUtils.isEmpty(nmea) && checkNmeaChecksum(nmea)) {
                        if (nmea.startsWith("$GNGGA")
                                || nmea.startsWith("$GPGGA")) {
                            // For "$GPGGA,t,lat,N,lon,E,1,08,0.9,545.4,M,...", index 6 is "1" and
                            // index 9 is "545.4".
                            String[] nmeagas = nmea.split(",");
                            // field 6 is the fix quality; 0 means no fix
                            if (nmeagas != null && nmeagas.length > 6 && !nmeagas[6].isEmpty()) {
                                // A fix quality of 0 drops this sentence and keeps listening. An
                                // empty field skips the check.
                                Integer locationWay = Integer.valueOf(nmeagas[6]);
                                if (locationWay == 0) {
                                    return;
                                }
                            }
                            // field 9 is the altitude above mean sea level
                            if (nmeagas != null && nmeagas.length > 9 && !nmeagas[9].isEmpty()) {
                                // With "545.4" the label becomes the altitude prefix plus
                                // "545.40m". Only the text is set here, not the label's
                                // visibility.
                                double altitude = Double.parseDouble(nmeagas[9]);
                                if (altitude != 0) {
                                    hasAltitude = true;
                                    altitudeMeters = (int) altitude;
                                    haibaText.setText("海拔"+ altitudeFormat.format(altitude) + "m");
                                }
                                // The listener is removed once field 9 is present, even when it
                                // parses to 0 and nothing is shown.
                                locationManager.removeNmeaListener(this);
                            }
                        }
                    }

                }
            });
        }

    }

    /**
     * Validates an NMEA checksum: the bytes strictly between the leading '$' and the '*' are XORed
     * and compared with the hex number after '*'. For "$A*41", the XOR is 'A' = 0x41, which equals
     * hex "41", so the result is true.
     */
    private boolean checkNmeaChecksum(String data) {
        byte[] inarray = data.getBytes();
        int ast = data.indexOf('*');
        boolean ret = true;

        // A sentence that does not start with '$' or has no '*' fails without any parsing.
        if (data.charAt(0) != '$' || ast == -1)
            ret = false;

        if (ret) {
            String ret_value = data.substring(ast + 1, data.length()).trim();
            int ret_checksum = Integer.parseInt(ret_value, 16);

            int checksum = 0;
            // The loop starts at 1 to skip the '$' and stops before the '*'.
            for (int i = 1; i < ast; i++)
                checksum ^= inarray[i];

            if (ret_checksum != checksum)
                ret = false;
        }

        return ret;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the given folder, creating the folder first
     * if it is missing. It returns the new file's path, or "" when opening or writing the file
     * throws an IOException.
     */
    private String saveBitmap(Bitmap bmp, String path) {
        File file = null;
        String targetPath="";
        try {
            //判断文件夹是否存在
            File fileFold = new File(path);
            if (!fileFold.exists()) {
                //若不存在，则创建文件夹
                file = new File(path);
                file.mkdirs();
            }
            // Naming files by current milliseconds keeps successive saves from overwriting each
            // other.
            file = new File(path,""+System.currentTimeMillis()+".jpg");
            FileOutputStream stream = null;
            stream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();

            targetPath=file.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return targetPath;
    }

    /**
     * Clears all four style swatches, then marks the chosen one with a shared highlight drawable
     * and gives infoLayout that style's background. Text, line and icon colours are set to match
     * the style.
     */
    private void applyPhotoStyle(int styleIndex) {
        // A colour of 0 is fully transparent, so only the newly chosen swatch stays highlighted.
        photo_white_tran_bg.setBackgroundColor(0);
        photo_black_tran_bg.setBackgroundColor(0);
        photo_white_bg.setBackgroundColor(0);
        photo_black_bg.setBackgroundColor(0);
        if(styleIndex == 0){
            weatherLayout.setVisibility(View.VISIBLE);
            infoLayout.setBackgroundResource(2131165712);
            photo_white_tran_bg.setBackgroundResource(2131165720);
        }else if(styleIndex == 1){
            weatherLayout.setVisibility(View.VISIBLE);
            infoLayout.setBackgroundResource(2131165726);
            photo_black_tran_bg.setBackgroundResource(2131165720);
        }else if(styleIndex == 2){
            weatherLayout.setVisibility(View.VISIBLE);
            infoLayout.setBackgroundResource(2131165709);
            photo_white_bg.setBackgroundResource(2131165720);
        }else{
            // Any index other than 0, 1 or 2 falls to this branch and gets style 3.
            weatherLayout.setVisibility(View.VISIBLE);
            infoLayout.setBackgroundResource(2131165723);
            photo_black_bg.setBackgroundResource(2131165720);
        }
        // Styles 0 and 2 lie on a dark background and use opaque white text, line and icons; styles
        // 1 and 3 lie on a light one and use opaque black.
        if(styleIndex == 0 || styleIndex == 2){
            latText.setTextColor(0xffffffff);
            lngText.setTextColor(0xffffffff);
            haibaText.setTextColor(0xffffffff);
            locationText.setTextColor(0xffffffff);
            dateText.setTextColor(0xffffffff);
            timeText.setTextColor(0xffffffff);
            weekText.setTextColor(0xffffffff);
            tempText.setTextColor(0xffffffff);
            line.setBackgroundColor(0xffffffff);
            conditionText.setTextColor(0xffffffff);
            latIcon.setBackgroundResource(2131166125);
            lngIcon.setBackgroundResource(2131166126);
            locationIcon.setBackgroundResource(2131166127);
            haibaIcon.setBackgroundResource(2131166124);
        }else{
            latText.setTextColor(0xff000000);
            lngText.setTextColor(0xff000000);
            haibaText.setTextColor(0xff000000);
            locationText.setTextColor(0xff000000);
            dateText.setTextColor(0xff000000);
            timeText.setTextColor(0xff000000);
            weekText.setTextColor(0xff000000);
            line.setBackgroundColor(0xff000000);
            tempText.setTextColor(0xff000000);
            conditionText.setTextColor(0xff000000);
            latIcon.setBackgroundResource(2131165362);
            lngIcon.setBackgroundResource(2131165363);
            locationIcon.setBackgroundResource(2131165364);
            haibaIcon.setBackgroundResource(2131165361);
        }
    }
    /**
     * Shows the fix's altitude only for a pending city. Null fixes are ignored, and so are
     * altitudes of exactly 0, which Location reports when a fix carries none.
     */
    private void updateAltitude(Location location){
        if(currentWeather != null && currentWeather.getPending()){
            if(location != null){
                altitude = location.getAltitude();
                if(altitude != 0){
                    try{
                        haibaText.setText("海拔"+ altitudeFormat.format(altitude) + "m");
                        haibaText.setVisibility(View.VISIBLE);
                        haibaIcon.setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * The four swatches apply styles 0 to 3. Back closes the screen, and save and share capture
     * photoPreview as it looks at that moment.
     */
    @OnClick({R.id.photo_white_tran_bg, R.id.photo_black_tran_bg, R.id.photo_white_bg, R.id.photo_black_bg,
            R.id.back_bt, R.id.save_bt, R.id.share_bt})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.photo_white_tran_bg:
                applyPhotoStyle(0);
                break;
            case R.id.photo_black_tran_bg:
                applyPhotoStyle(1);
                break;
            case R.id.photo_white_bg:
                applyPhotoStyle(2);
                break;
            case R.id.photo_black_bg:
                applyPhotoStyle(3);
                break;
            case R.id.back_bt:
                finish();
                break;
            case R.id.save_bt:
                // The back button is hidden first, so it does not show in the captured image.
                backBt.setVisibility(View.GONE);
                // The capture runs 100 ms later, after the back button has been hidden, rather
                // than in the same click handler.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        // Saved copies go under files/image/photo, and a broadcast with the
                        // photo-update action is sent after writing.
                        String path=getFilesDir() + "/image/photo";
                        Bitmap editBitmap = ImageUtils.captureView(photoPreview);
                        saveBitmap(editBitmap, path);
                        sendBroadcast(new Intent("com.miredor.weather.photo.update"));
                        try {
                            // The same capture is also handed to ImageSaver; a ParseException
                            // there is printed and the screen still closes.
                            ImageSaver imgSaver = new ImageSaver(PhotoPreviewActivity.this);
                            imgSaver.saveBitmap(editBitmap);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                }, 100);
                break;
            case R.id.share_bt:
                // Shared copies go to a separate files/image/share folder. Nothing is shared when
                // saveBitmap returns an empty path.
                String path=getFilesDir() + "/image/share";
                Bitmap editBitmap = ImageUtils.captureView(photoPreview);
                String file=saveBitmap(editBitmap, path);
                if(!StringUtils.isEmpty(file)){
                    ShareUtils.shareImage(this, file, null);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, Color.parseColor("#000000"), false);
        // The layout must be set before ButterKnife.bind, and binding before initContent, because
        // initContent reads the bound views.
        setContentView(R.layout.activity_view_photo);
        ButterKnife.bind(this);
        initContent();
    }

    @Override
    protected void onDestroy() {
        // Removes only the GPS update listener; the NMEA listener removes itself.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }
}
