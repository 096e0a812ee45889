/*
 * Gathers static Android helpers for device identifiers, screen metrics, status bar colouring,
 * app-store and app launching, permission requests, wake locks and RSA encryption. Identifier
 * lookups cache their result in static fields of App (processName, flavor, buildType): getImei
 * falls back to getAndroidId, and both keep the first non-empty value. Opening a store page runs
 * openAppMarketForChannel, then getMetaDataString, getMarketPackageName and isPackageInstalled,
 * and ends in openMarketPackage or openMarket. rsaEncryptChunked splits its input with
 * splitString, builds a key with buildPublicKey from getRsaModulus, and encrypts each piece with
 * rsaEncrypt. init must run before refresh can reload the service and package lists that
 * isServiceRunning and isPackageInstalled read.
 */
package com.miredor.weather.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.miredor.weather.App;
import com.miredor.weather.widget.WidgetUtils;

import app.prefs.WeatherPrefs;

import java.io.File;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AppUtils {
    /**
     * getMacAddress caches and returns this value when neither interface exists or the lookup
     * throws, so its result is a colon-separated string in those cases.
     */
    private static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:02";

    /**
     * acquireWakeLock and releaseWakeLock share this lock; null means none is held, and the next
     * acquire creates a new one.
     */
    private static android.os.PowerManager.WakeLock wakeLock = null;
    /**
     * applyStatusBarColor creates this from the first activity it receives and reuses it on every
     * later call.
     */
    static WeatherPrefs statusBarHelper = null;
    /**
     * Counts acquire calls not yet matched by a release; releaseWakeLock frees the lock once the
     * count reaches zero or below, then resets it to 0.
     */
    private static int wakeLockCount = 0;

    public static String getDeviceToken(Context context) {
        return "";
    }

    /**
     * The Android ID is read once and cached in App.processName. An empty cached value triggers
     * another read.
     */
    public static String getAndroidId(Context context) {
        if (StringUtils.isEmpty(App.processName)) {
            App.processName = Settings.System.getString(context.getContentResolver(), "android_id");
        }
        return App.processName;
    }

    /**
     * Matches Build.BRAND exactly against the few spellings listed for each brand, so a casing
     * that is not listed falls through to "", as do a null or empty brand.
     */
    public static String getAlarmClockPackageName(Context context) {
        String brand = getBrand();
        if (StringUtils.isEmpty(brand)) {
            return "";
        }
        if (brand.equals("vivo") || brand.equals("VIVO") || brand.equals("Vivo")) {
            return "com.android.BBKClock";
        }
        if (brand.equals("SMARTISAN") || brand.equals("smartisan") || brand.equals("Smartisan")) {
            return "com.smartisanos.clock";
        }
        if (brand.equals("google") || brand.equals("GOOGLE") || brand.equals("Google")) {
            return "com.google.android.deskclock";
        }
        if (brand.equals("xiaomi") || brand.equals("XIAOMI") || brand.equals("Xiaomi") || brand.equals("Honor") || brand.equals("HUAWEI") || brand.equals("huawei") || brand.equals("Huawei")) {
            return "com.android.deskclock";
        }
        if (brand.equals("oppo") || brand.equals("OPPO") || brand.equals("Oppo")) {
            return "com.coloros.alarmclock";
        }
        if (brand.equals("samsung") || brand.equals("SAMSUNG") || brand.equals("Samsung")) {
            return "com.sec.android.app.clockpackage";
        }
        return "";
    }

    /**
     * Prefers the widget click intent and falls back to the date settings component.
     * FLAG_ACTIVITY_NEW_TASK is set either way, so the intent can be started from a
     * non-activity context.
     */
    public static Intent getHomeIntent(Context context) {
        Intent returnIntent = WidgetUtils.getClickIntent(context);
        if (returnIntent == null) {
            returnIntent = new Intent();
            returnIntent.setComponent(ClockAppUtils.findDateSettings(context));
        }
        // setFlags, not addFlags, so any flags already on the widget click intent are replaced by
        // NEW_TASK alone.
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return returnIntent;
    }

    /**
     * If the window service is missing, the metrics are never filled and the new DisplayMetrics'
     * unset density is returned.
     */
    public static float getScreenDensity(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.density;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            // A null context gets fixed fallbacks instead of an exception: 1920 here, and 1080 for
            // the width.
            return 1920;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager != null) {
            // getMetrics reports the area available to the app, which may leave out system
            // decorations such as the navigation bar.
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 1080;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    /**
     * Returns the int versionCode of this package, or 0 if the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            // Falls back to "" when the package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The result is cached in App.flavor. eth1 is tried before wlan0. When neither exists or
     * the lookup throws, DEFAULT_MAC_ADDRESS is cached and returned.
     */
    public static String getMacAddress() {
        if (StringUtils.isEmpty(App.flavor)) {
            StringBuilder buf = new StringBuilder();
            try {
                NetworkInterface nif = NetworkInterface.getByName("eth1");
                if (nif == null) {
                    nif = NetworkInterface.getByName("wlan0");
                }
                if (nif == null) {
                    App.flavor = DEFAULT_MAC_ADDRESS;
                    return DEFAULT_MAC_ADDRESS;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes != null) {
                    // Each byte becomes two uppercase hex digits and a colon, so six bytes give 18
                    // characters, or 17 once the trailing colon is removed below.
                    for (byte b : macBytes) {
                        buf.append(String.format("%02X:", new Object[]{Byte.valueOf(b)}));
                    }
                }
                // If getHardwareAddress returned null, the buffer is empty and "" is cached, so
                // the next call looks the interfaces up again.
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                App.flavor = buf.toString();
            } catch (SocketException e) {
                e.printStackTrace();
                App.flavor = DEFAULT_MAC_ADDRESS;
                return DEFAULT_MAC_ADDRESS;
            }
        }
        return App.flavor;
    }

    /**
     * Joins string pieces into one run of decimal digits; rsaEncryptChunked appends more digits
     * and parses the whole as the RSA modulus.
     */
    public static String getRsaModulus() {
        return "11897" + "94998" + "213019" + "14185" + "9519984" + "56019941" + "8775" + "1589515" + "93166"
                + "251095" + "60414" + "154833" + "3489" + "29126" + "542511" + "17082" + "210488" + "19410"
                + "5324" + "342101" + "453178" + "28625801" + "071666" + "71387" + "58016" + "87486" + "12608"
                + "93726" + "330213" + "70666" + "9207120";
    }

    public static void openAppMarketPage(Context context) {
        // Opens the store page of this app through the channel-based routing below.
        openAppMarketForChannel(context, context.getPackageName());
    }

    public static void openAppMarketForChannel(Context context, String myPackageName) {
        // The channel is read from the manifest meta-data. An unknown channel maps to "", which
        // isPackageInstalled never matches, so it also ends in openMarket.
        String channel = getMetaDataString(context, "BaiduMobAd_CHANNEL");
        if (!StringUtils.isEmpty(channel)) {
            String marketPackageName = getMarketPackageName(context, channel);
            if (isPackageInstalled(context, marketPackageName)) {
                openMarketPackage(context, myPackageName, marketPackageName);
                return;
            } else {
                openMarket(context, myPackageName);
                return;
            }
        }
        openMarket(context, myPackageName);
    }

    private static void openSamsungStore(Context context, String appId) {
        // Opens a web detail page for the app id; if no activity can handle it, the error is only
        // logged.
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + appId);
        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread for 500 ms before building the request. Bits of App.counter
     * select permissions: 1 location, 2 phone state, 4 storage, 8 camera, 16 audio. For example, 5
     * asks for location and storage.
     */
    public static void requestRuntimePermissions(Activity activity) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<String> permissions = new ArrayList<>();
        int permissionType = App.counter;
        // Each set bit of the flags stands for one permission to request
        for (int i = 0; i < permissionType; i++) {
            if ((permissionType & (1 << i)) == (1 << i)) {
                if ((1 << i) == 1) {
                    permissions.add("android.permission.ACCESS_FINE_LOCATION");
                } else if ((1 << i) == 2) {
                    permissions.add("android.permission.READ_PHONE_STATE");
                } else if ((1 << i) == 4) {
                    permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                } else if ((1 << i) == 8) {
                    permissions.add("android.permission.CAMERA");
                } else if ((1 << i) == 16) {
                    permissions.add("android.permission.RECORD_AUDIO");
                }
            }
        }
        // Keeps only permissions that are not yet granted (0 is PERMISSION_GRANTED), so no dialog
        // appears when every selected permission is already granted.
        List needRequestPermissions = new ArrayList();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != 0) {
                needRequestPermissions.add(permission);
            }
        }
        String[] tempPermissions = new String[needRequestPermissions.size()];
        if (!needRequestPermissions.isEmpty()) {
            // The activity receives request code 101 in its permission result callback for this
            // batch.
            ActivityCompat.requestPermissions(activity, (String[]) needRequestPermissions.toArray(tempPermissions), 101);
        }
    }

    /**
     * Closes the screen after its back press, as the other screens do with finish() after
     * super.onBackPressed(); the screen's own finish() adds its transition.
     */
    public static void handleBackPressed(Activity activity) {
        activity.finish();
    }

    public static void applyStatusBarColor(Activity activity, int color) {
        // The theme preference object is built once, from whichever activity comes first.
        if (statusBarHelper == null) {
            statusBarHelper = new WeatherPrefs(activity);
        }
        // Theme mode 0 uses dark status bar icons
        if (statusBarHelper.getThemeType() == 0) {
            setStatusBarColor(activity, color, true);
        } else {
            setStatusBarColor(activity, color, false);
        }
    }

    public static void setStatusBarColor(Activity activity, int color, boolean lightStatusBar) {
        // On API 21 and up the window draws the status bar in the given colour. On API 19 and 20
        // the status bar becomes translucent and a coloured View is appended behind it. Below 19
        // nothing changes.
        Window window = activity.getWindow();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 21) {
            // setStatusBarColor has no visible effect while the translucent-status flag is set, so
            // it is cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (lightStatusBar) {
                window.getDecorView().setSystemUiVisibility(9216);
            } else {
                window.getDecorView().setSystemUiVisibility(1280);
            }
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(color);
            // Fitting system windows pads the first content child so it starts below the status
            // bar rather than under it.
            View contentChild = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (contentChild != null) {
                contentChild.setFitsSystemWindows(true);
            }
        } else if (sdkInt >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            View contentChild = contentView.getChildAt(0);
            if (contentChild != null) {
                contentChild.setFitsSystemWindows(true);
            }
            View statusBarView = new View(activity);
            // The view matches the parent's width (-1) and takes the reflected status bar height;
            // if that lookup fails the height is 0 and the view is invisible.
            statusBarView.setLayoutParams(new ViewGroup.LayoutParams(-1, getStatusBarHeight(activity)));
            statusBarView.setBackgroundColor(color);
            contentView.addView(statusBarView);
        }
    }

    /**
     * Sets up the window like the API 21+ branch of setStatusBarColor, but leaves the content view
     * alone and does nothing below API 21.
     */
    public static void tintStatusBar(Activity activity, int color, boolean lightStatusBar) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (lightStatusBar) {
                window.getDecorView().setSystemUiVisibility(9216);
            } else {
                window.getDecorView().setSystemUiVisibility(1280);
            }
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(color);
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Cuts str into pieces of pageSize characters, with the remainder in the last piece. For
     * example, 250 characters with pageSize 117 give 2 full pages plus 1 for the remainder of 16,
     * so pieces of 117, 117 and 16. An empty string gives an empty array.
     */
    public static String[] splitString(String str, int pageSize) {
        int totalCount = str.length();
        int pageCount = totalCount / pageSize;
        int mCount = totalCount % pageSize;
        if (mCount != 0) {
            pageCount++;
        }
        String[] strings = new String[pageCount];
        for (int i = 0; i < pageCount; i++) {
            // Every piece is full except the last one when there is a remainder.
            if (i != pageCount - 1 || mCount == 0) {
                strings[i] = str.substring(i * pageSize, (i * pageSize) + pageSize);
            } else {
                strings[i] = str.substring(i * pageSize, (i * pageSize) + mCount);
            }
        }
        return strings;
    }

    public static String getChannel(Context context) {
        // Reads the same meta-data key that openAppMarketForChannel routes on; returns null when
        // the key is absent.
        return getMetaDataString(context, "BaiduMobAd_CHANNEL");
    }

    /**
     * Cached in App.buildType. The device id is only tried up to API 28 and only with
     * READ_PHONE_STATE granted; any failure is swallowed. An empty or "0" value falls back to the
     * Android ID.
     */
    public static String getImei(Context context) {
        if (StringUtils.isEmpty(App.buildType) && Build.VERSION.SDK_INT <= 28) {
            try {
                if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
                    if (tm != null) {
                        App.buildType = tm.getDeviceId();
                    }
                }
            } catch (Exception e) {
            }
        }
        if (StringUtils.isEmpty(App.buildType) || App.buildType.equals("0")) {
            App.buildType = getAndroidId(context);
        }
        return App.buildType;
    }

    /**
     * Reads a string from the application's manifest meta-data (128 is GET_META_DATA). It returns
     * null for a null context, an empty key, a missing package or an absent key.
     */
    public static String getMetaDataString(Context context, String key) {
        String value = null;
        if (!(context == null || TextUtils.isEmpty(key))) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), 128);
                    if (!(info == null || info.metaData == null)) {
                        value = info.metaData.getString(key);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Maps a channel name to a market package. Listed channels with no market, and unknown
     * channels, return "", which sends callers down the generic openMarket path.
     */
    private static String getMarketPackageName(Context context, String channel) {
        String marketPackageName = "";
        switch (channel) {
            case "qihu360":
                marketPackageName = "com.qihoo.appstore";
                break;
            case "oppo":
                marketPackageName = "com.oppo.market";
                break;
            case "vivo":
                marketPackageName = "com.bbk.appstore";
                break;
            case "baidu":
                marketPackageName = "com.baidu.appsearch";
                break;
            case "huawei":
                marketPackageName = "com.huawei.appmarket";
                break;
            case "meizu":
                marketPackageName = "com.meizu.mstore";
                break;
            case "xiaomi":
                marketPackageName = "com.xiaomi.market";
                break;
            case "yingyongbao":
                marketPackageName = "com.tencent.android.qqdownloader";
                break;
            case "honor":
                marketPackageName = "com.hihonor.appmarket";
                break;
            case "googlePlay":
            case "ChinaUnicom":
            default:
                break;
        }
        return marketPackageName;
    }

    public static String getSignatureHash(Context context) {
        try {
            // Hashes the character form of the first signing certificate only (64 requests
            // signatures); returns "" if the package is not found.
            return HashUtils.hash(context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures[0].toCharsString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Looks up the internal dimension id by reflection and converts it to pixels; any failure,
     * including a missing field, yields 0.
     */
    public static int getStatusBarHeight(Context context) {
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            return context.getResources().getDimensionPixelSize(Integer.parseInt(clazz.getField("status_bar_height").get(object).toString()));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Picks the first package flagged as a system app (1) or an updated system app (128) whose
     * name contains "clock". It falls back to the brand table and then to a default package.
     */
    public static String getClockPackageName(final Context context) {
        List<PackageInfo> pkgs = PackageUtils.getInstalledPackages(context, 8193);
        List<PackageInfo> systemPkgs = new ArrayList();
        if (!(pkgs == null || pkgs.isEmpty())) {
            for (PackageInfo pkg : pkgs) {
                if ((pkg.applicationInfo.flags & 128) != 0 || (pkg.applicationInfo.flags & 1) != 0) {
                    systemPkgs.add(pkg);
                }
            }
        }
        String packageName = "";
        if (systemPkgs.size() > 0) {
            for (int i = 0; i < systemPkgs.size(); i++) {
                PackageInfo packageInfo = (PackageInfo) systemPkgs.get(i);
                if (packageInfo != null) {
                    packageName = packageInfo.packageName;
                    if (packageName.indexOf("clock") != -1) {
                        break;
                    }
                    // Reset so that a system package without "clock" in its name is not returned
                    // when the loop ends without a match.
                    packageName = "";
                }
            }
        }
        if (StringUtils.isEmpty(packageName)) {
            packageName = getAlarmClockPackageName(context);
        }
        if (StringUtils.isEmpty(packageName)) {
            packageName = "com.android.deskclock";
        }
        // Checked last, so when HarmonyOsUtils.isHuawei() is true the search result is dropped and
        // this fixed package is returned.
        if (HarmonyOsUtils.isHuawei()) {
            return "com.huawei.deskclock";
        }
        return packageName;
    }

    /**
     * The package of the calendar app that the widgets' date opens, or "" when none is installed
     * (the widgets then open the home intent).
     */
    public static String getCalendarPackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALENDAR);
        android.content.pm.ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info != null && info.activityInfo != null ? info.activityInfo.packageName : "";
    }

    @SuppressLint("InvalidWakeLockTag")
    public static void acquireWakeLock(Context context) {
        // The count rises on every call, but only the first call after a release creates and
        // acquires the lock; nested calls share it.
        wakeLockCount++;
        if (wakeLock == null) {
            wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(536870913, "MixedAlarm");
            if (wakeLock != null) {
                // acquire(10000) makes the system release the lock after 10 seconds even if
                // releaseWakeLock is never called.
                wakeLock.acquire(10000);
            }
        }
    }

    /**
     * Opens a chat link only when the chat app is installed and an activity resolves the intent.
     * If the app is installed but nothing resolves, nothing happens. Without the app, a long toast
     * asks the user to install it.
     */
    public static void contactQqCustomerService(final Context context) {
        if (QqUtils.isQqInstalled(context)) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"));
            if (QqUtils.isIntentAvailable(context, intent)) {
                context.startActivity(intent);
                return;
            }
            return;
        }
        Toast.makeText(context, "您手机没有安装QQ，请先安装QQ客服端", Toast.LENGTH_LONG).show();
    }

    /**
     * Encrypts one block with RSA/ECB/PKCS1Padding (mode 1 is ENCRYPT_MODE). It returns null for
     * null or empty input, a null key, or a cipher error such as input longer than the key allows.
     */
    public static byte[] rsaEncrypt(byte[] encryptText, Key key) {
        if (!(encryptText == null || encryptText.length <= 0 || key == null)) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(1, key);
                return cipher.doFinal(encryptText);
            } catch (NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void finishWithoutAnimation(Activity activity) {
        activity.finish();
        // The transition override comes after finish() so that it applies to the closing of this
        // activity.
        activity.overridePendingTransition(2130771991, 2130771986);
    }

    public static void releaseWakeLock() {
        // Does nothing when no lock is held, so extra calls cannot push the count negative.
        // Release errors, for instance after the 10-second timeout already freed the lock, are
        // swallowed.
        if (wakeLock != null) {
            wakeLockCount--;
            if (wakeLockCount <= 0) {
                try {
                    wakeLock.release();
                } catch (Exception e) {
                }
                wakeLock = null;
                wakeLockCount = 0;
            }
        }
    }

    /**
     * Holds the application context, not the caller's, so an activity passed to init is not
     * retained.
     */
    private static Context appContext;

    /** Keeps the application context that refresh reads the system lists with. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Reads again the running services and installed packages that isServiceRunning and
     * isPackageInstalled keep in App. Does nothing before init.
     */
    public static void refresh() {
        if (appContext != null) {
            App.runningServices = new ArrayList<>(((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE));
            App.installedPackages = appContext.getPackageManager().getInstalledPackages(0);
        }
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void runBackgroundTask(Context context) {
        BackgroundTaskUtils.start(BackgroundTaskUtils.getInstance(), context);
    }

    /**
     * Hashes the string's bytes in the platform default charset into 32 lowercase hex characters;
     * returns "" if MD5 is unavailable.
     */
    public static String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte b : messageDigest) {
                // Masking with 255 turns the signed byte into 0–255, and the loop pads single
                // digits, so 0x0A becomes "0a".
                String h = Integer.toHexString(b & 255);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True if any whitespace character occurs anywhere in the sequence; a null argument throws.
     */
    public static boolean containsWhitespace(CharSequence str) {
        return Pattern.compile("\\s+").matcher(str).find();
    }

    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28.
        return (int) ((context.getResources().getDisplayMetrics().density * dpValue) + 0.5f);
    }

    public static int dpToPxWithSystemDensity(float dpValue) {
        // Uses the system resources' density and truncates without rounding, so 10 dp at density
        // 2.75 gives 27.
        return (int) (Resources.getSystem().getDisplayMetrics().density * dpValue);
    }

    /**
     * Deletes "<index>.apk", e.g. "3.apk", from an apk folder in external app storage when it is
     * mounted, or in internal files otherwise. It creates the folder if missing and only logs
     * errors.
     */
    public static void deleteApkFile(Context context, final int index) {
        try {
            String path;
            if (Environment.getExternalStorageState().equals("mounted")) {
                path = context.getExternalFilesDir(null) + "/apk";
            } else {
                path = context.getFilesDir() + "/apk";
            }
            final File file = new File(path);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
            File outFile = new File(file, index + ".apk");
            if (outFile.exists()) {
                outFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses both decimal strings as BigInteger and builds an RSA public key; malformed digits or
     * key errors return null.
     */
    public static PublicKey buildPublicKey(String modulus, String public_exponent) {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(modulus), new BigInteger(public_exponent)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encrypts each piece with a public key of exponent 65537 and joins the Base64 ciphertexts
     * (flag 2 is NO_WRAP) with "#". An exception stops the loop and returns what was joined so
     * far; empty input returns "".
     */
    public static String rsaEncryptChunked(String macStr) {
        String encryptMacStr = "";
        // 117 bytes is the largest block RSA/PKCS1 padding accepts for this key
        String[] strArr = splitString(macStr, 117);
        // The full modulus is the digits from getRsaModulus followed by this literal tail.
        PublicKey pubKey = buildPublicKey(getRsaModulus() + "9698964389052882327233061858785853338606437118787689277792544747093568669774872422869948292029219307217272269334057896054436577619684897", "65537");
        try {
            for (String imeiStr : strArr) {
                // The first piece gets no separator, so "#" appears only between pieces, e.g.
                // "A#B#C" for three.
                if (encryptMacStr.equals("")) {
                    encryptMacStr = encryptMacStr + Base64.encodeToString(rsaEncrypt(imeiStr.getBytes("UTF-8"), pubKey), 2);
                } else {
                    encryptMacStr = encryptMacStr + "#";
                    encryptMacStr = encryptMacStr + Base64.encodeToString(rsaEncrypt(imeiStr.getBytes("UTF-8"), pubKey), 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptMacStr;
    }

    /**
     * Starts the package installer for an existing file; a missing file does nothing.
     */
    public static void installApk(Context context, String fileAbsolutePath) {
        try {
            File file = new File(fileAbsolutePath);
            if (file.exists()) {
                Intent intent = new Intent("android.intent.action.VIEW");
                if (Build.VERSION.SDK_INT >= 24) {
                    // Grants read access to the FileProvider content URI used on API 24 and up;
                    // addFlags after setFlags keeps both flags.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(FileProvider.getUriForFile(context, "com.miredor.weather.fileprovider", file), "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // On failure, the file name's part before the first dot is parsed as the index for
                // deleteApkFile: "…/3.apk" deletes 3.apk in that method's folder. A non-numeric
                // name throws and is only logged.
                deleteApkFile(context, Integer.valueOf(fileAbsolutePath.split("/")[fileAbsolutePath.split("/").length - 1].split("\\.")[0]).intValue());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * The installed-package list is fetched once into App.installedPackages and not refreshed here, so
     * apps installed later are not seen. A null packageName throws.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        if (App.installedPackages == null) {
            App.installedPackages = context.getPackageManager().getInstalledPackages(0);
        }
        // An empty package list returns false.
        if (!(App.installedPackages == null || App.installedPackages.size() <= 0)) {
            for (int i = 0; i < App.installedPackages.size(); i++) {
                if (packageName.equals(App.installedPackages.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches the service class name against a list kept in App. A null or empty name returns
     * false. The list is read only when missing or empty, so services started later are seen only
     * after refresh.
     */
    public static boolean isServiceRunning(Context context, String service) {
        if (!("".equals(service) || service == null)) {
            if (App.runningServices == null || App.runningServices.size() == 0) {
                App.runningServices = new ArrayList<>(((ActivityManager) context.getSystemService("activity")).getRunningServices(Integer.MAX_VALUE));
            }
            if (App.runningServices != null && App.runningServices.size() != 0) {
                for (int i = 0; i < App.runningServices.size(); i++) {
                    if (App.runningServices.get(i).service.getClassName().toString().equals(service)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void openMarket(Context context, String myPackageName) {
        if (Build.MANUFACTURER.equals("samsung")) {
            openSamsungStore(context, myPackageName);
            return;
        }
        try {
            Uri uri = Uri.parse("market://details?id=" + myPackageName);
            Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean openMarketPackage(Context context, String myPackageName, String marketPackageName) {
        boolean result = true;
        Uri uri = Uri.parse("market://details?id=" + myPackageName);
        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (marketPackageName != null) {
            goToMarket.setPackage(marketPackageName);
        }
        try {
            context.startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
            openMarket(context, myPackageName);
        }
        return result;
    }
}
