/*
 * Static Android helpers that read package and device data, open store pages, style the status
 * bar, hold a counted wake lock, RSA-encrypt text in chunks and pick a clock app. Several lookups
 * cache their first result in static fields of App (processName, buildType, flavor,
 * runningServices), so later calls reuse it, and getImei falls back to getAndroidId through that
 * cache. Store opening starts in openMarketByVendor, which passes to vendor helpers; most of them
 * fall back to startMarketDetail when starting an activity fails. encryptSegments chains
 * splitUtf8, buildPublicKey and rsaEncrypt. acquireWakeLock and releaseWakeLock share a counter
 * and must be called in pairs.
 */
package com.miredor.weather.utils;

import android.Manifest;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.miredor.weather.App;
import com.miredor.weather.widget.WidgetUtils;
import app.prefs.WeatherPrefs;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class DeviceUtils {

    /**
     * Created on first use from whatever context is passed then, and never reset here: the first
     * is used by setStatusBarTheme, the second by getOaid.
     */
    static WeatherPrefs statusBarHelper;
    static WeatherPrefs oaidHelper;
    /**
     * Shared by acquireWakeLock and releaseWakeLock; it is null whenever no lock object is held.
     */
    private static PowerManager.WakeLock wakeLock;
    /**
     * Number of acquireWakeLock calls not yet matched by releaseWakeLock.
     */
    private static int wakeLockCount;
    /**
     * Lowercased once when the class loads, so every comparison against it below uses lowercase
     * literals.
     */
    public static final String manufacturer = Build.MANUFACTURER.toLowerCase();

    /**
     * Returns the empty string when the app's own package can't be found; versionName itself may
     * still be null.
     */
    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String name = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Any store that handles the market scheme can answer this intent. Every failure, including no
     * matching activity, is printed and swallowed, so the call has no fallback of its own.
     */
    public static void startMarketDetail(Context context, String pkgName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + pkgName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startSelfMarketDetail(Context context) {
        openMarketByVendor(context, context.getPackageName());
    }

    /**
     * The first three branches need an exact match on the manufacturer. Every other value goes to
     * getAppMarketPackage, which matches by substring and may return empty, and
     * openMarketForPackage then falls back to the generic market intent.
     */
    public static void openMarketByVendor(Context context, String pkg) {
        if (manufacturer.equals("samsung"))
            openSamsungStore(context, pkg);
        else if (manufacturer.equals("huawei"))
            openVendorMarket(context, pkg, "com.huawei.appmarket", "com.huawei.appmarket.intent.action.AppDetail");
        else if (manufacturer.equals("honor"))
            openHonorMarket(context, pkg);
        else {
            String pkgMarket = getAppMarketPackage();
            openMarketForPackage(context, pkg, pkgMarket);
        }
    }

    /**
     * Uses a vendor search scheme; if nothing can start it, the catch falls back to the generic
     * market intent.
     */
    public static void openHonorMarket(Context context, String pkg) {
        try {
            Uri uri = Uri.parse("honormarket://search?id=" + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            startMarketDetail(context, pkg);
        }
    }

    /**
     * An explicit action aimed at marketPkg, with the target package passed in the APP_PACKAGENAME
     * extra. Any exception falls back to startMarketDetail.
     */
    public static void openVendorMarket(Context context, String pkg, String marketPkg, String action) {
        try {
            Intent intent = new Intent(action);
            intent.setPackage(marketPkg);
            intent.putExtra("APP_PACKAGENAME", pkg);
            context.startActivity(intent);
        } catch (Exception e) {
            startMarketDetail(context, pkg);
        }
    }

    /**
     * Opens a web URL. Only ActivityNotFoundException is caught, and there is no fallback, so
     * other runtime exceptions reach the caller.
     */
    public static void openSamsungStore(Context context, String pkg) {
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + pkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread for 500 ms, then reads the permissions to ask for from the bits of
     * App.counter: bit values 1, 2, 4, 8 and 16 map in turn to fine location, phone state,
     * external storage, camera and audio.
     */
    public static void requestPermissions(Activity activity) {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<String> delistPermissions = new ArrayList<>();
        // The loop bound is the counter value itself. Example: App.counter = 5 (binary 101) runs i
        // from 0 to 4, and only index 1 and index 4 pass the mask, giving fine location and
        // external storage.
        for (int i = 0, count = App.counter; i < count; i++) {
            int index = 1 << i;
            if ((count & index) == index) {
                if (index == 1)
                    delistPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                else if (index == 2)
                    delistPermissions.add(Manifest.permission.READ_PHONE_STATE);
                else if (index == 4)
                    delistPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                else if (index == 8)
                    delistPermissions.add(Manifest.permission.CAMERA);
                else if (index == 16)
                    delistPermissions.add(Manifest.permission.RECORD_AUDIO);
            }
        }
        // Drops permissions already granted, so the dialog asks only for what is missing.
        List<String> trimmedPermissions = new ArrayList<>();
        for (String x : delistPermissions) {
            if (ContextCompat.checkSelfPermission(activity, x) != PackageManager.PERMISSION_GRANTED) {
                trimmedPermissions.add(x);
            }
        }
        String[] strArr = new String[trimmedPermissions.size()];
        // With nothing left to ask for, no request is made; otherwise the result comes back to the
        // activity under request code 101.
        if (!trimmedPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(activity, trimmedPermissions.toArray(strArr), 101);
        }
    }

    /**
     * A theme mode of 0 selects dark status-bar icons; any other value selects light icons.
     */
    public static void setStatusBarTheme(Activity activity, int color) {
        if (statusBarHelper == null)
            statusBarHelper = new WeatherPrefs(activity);
        if (statusBarHelper.getThemeMode() == 0)
            applyStatusBarCompat(activity, color, true);
        else
            applyStatusBarCompat(activity, color, false);
    }

    /**
     * On API 21 and up, content is laid out behind a status bar painted in the given color;
     * darkFont swaps LAYOUT_STABLE for LIGHT_STATUS_BAR. On API 19 and 20, the bar is made
     * translucent and a colored view is laid under it. Below 19 nothing changes.
     */
    public static void applyStatusBarCompat(Activity activity, int color, boolean darkFont) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (darkFont)
                option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            // The first child of android.R.id.content is the activity's root layout.
            // fitsSystemWindows pads it so it is not drawn under the bar that LAYOUT_FULLSCREEN
            // lets content reach.
            View contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (contentView != null) {
                contentView.setFitsSystemWindows(true);
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            View contentChild = contentView.getChildAt(0);
            if (contentChild != null) {
                contentChild.setFitsSystemWindows(true);
            }
            // The colored view is added as the last child of the content frame at the status-bar
            // height. If getStatusBarHeight fails it returns 0, and the view then has no height.
            View statusBarTintView = new View(activity);
            statusBarTintView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
            statusBarTintView.setBackgroundColor(color);
            contentView.addView(statusBarTintView);
        }
    }

    /**
     * Works like the API 21 branch of applyStatusBarCompat but leaves fitsSystemWindows on the
     * content alone and does nothing below API 21.
     */
    public static void applyStatusBarFlags(Activity activity, int color, boolean isWhiteTheme) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (isWhiteTheme)
                option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * A null or empty name returns false. The list of running services is fetched and stored in
     * App.runningServices only when that field is null or empty; otherwise the stored list is
     * reused without refresh. A match needs the full class name.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        if (!"".equals(serviceName) && serviceName != null) {
            if (App.runningServices == null || App.runningServices.size() == 0) {
                ActivityManager myAM = (ActivityManager) context.getSystemService(
                        Context.ACTIVITY_SERVICE);
                App.runningServices = (ArrayList) myAM.getRunningServices(0x7fffffff);
            }
            if (App.runningServices == null || App.runningServices.size() == 0) {
                return false;
            }
            for (int i = 0; i < App.runningServices.size(); i++) {
                if (App.runningServices.get(i).service.getClassName().toString().equals(serviceName))
                    return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Each call takes one from the count, and the lock is released and cleared only when the count
     * reaches zero. Example: after two acquires the count is 2; the first release leaves 1 and
     * keeps the lock, the second releases it. An exception from release is ignored, for instance
     * when the 10-second timeout already freed it.
     */
    public static void releaseWakeLock() {
        if (wakeLock != null && --wakeLockCount <= 0) {
            try {
                wakeLock.release();
            } catch (Exception ignored) {
            }
            wakeLock = null;
            wakeLockCount = 0;
        }
    }

    /**
     * Returns null for null or empty data, a null key, or any of the listed cipher failures.
     * PKCS#1 padding caps each input below the modulus size, so callers must split long data
     * first.
     */
    public static byte[] rsaEncrypt(byte[] data, Key key) {
        if (data != null && data.length > 0 && key != null) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                return cipher.doFinal(data);
            } catch (NoSuchAlgorithmException | InvalidKeyException | BadPaddingException |
                     IllegalBlockSizeException | NoSuchPaddingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * overridePendingTransition must follow finish() to set this activity's exit transition.
     */
    public static void finishWithAnimation(Activity activity) {
        activity.finish();
        // enter and exit animation resources
        activity.overridePendingTransition(2130771991, 2130771986);
    }

    /**
     * Cuts text into pieces of size chars, the last one shorter. Example: "abcdefg" with size 3
     * gives 2 parts and remainder 1, so three parts: "abc", "def", "g". Empty text gives an empty
     * array; a size of 0 throws ArithmeticException.
     */
    public static String[] splitString(String text, int size) {
        int parts = text.length() / size;
        int remainder = text.length() % size;
        if (remainder != 0)
            parts += 1;
        String[] array = new String[parts];
        for (int i = 0; i < array.length; i++) {
            if (i == array.length - 1 && remainder != 0) {
                array[i] = text.substring(i * size, i * size + remainder);
            } else {
                array[i] = text.substring(i * size, i * size + size);
            }
        }
        return array;
    }

    public static void clearCache(Context context) {
        CacheCleaner.clear(CacheCleaner.getInstance(), context);
    }

    public static void deleteApkFile(Context context, int version) {
        try {
            // Chooses the app's external files directory when storage reports "mounted" and
            // internal files otherwise, so it must match the place where the APK was saved.
            String path = (Environment.getExternalStorageState().equals("mounted") ? (context.getExternalFilesDir(null) + "/apk") : (context.getFilesDir() + "/apk"));
            File apkFile = new File(path);
            // Creates the apk directory when it is missing, then deletes only the file named after
            // the version, such as 42.apk.
            if (!apkFile.exists() || !apkFile.isDirectory()) {
                apkFile.mkdirs();
            }
            File file = new File(apkFile, version + ".apk");
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypts each chunk separately, Base64-encodes it without line breaks and joins the chunks
     * with "#". Example: 200 ASCII chars become chunks of 117 and 83 bytes, giving "A#B". An empty
     * input gives no chunks, so it returns "".
     */
    public static String encryptSegments(String str) {
        String encrypted = "";
        String[] strings = splitUtf8(str, 117);
        // The modulus is getPublicKeyModulus() followed by a further string of decimal digits; the
        // exponent is 65537.
        PublicKey key = buildPublicKey(getPublicKeyModulus() + "9698964389052882327233061858785853338606437118787689277792544747093568669774872422869948292029219307217272269334057896054436577619684897", "65537");
        // A chunk that fails to encrypt leaves a null that Base64 cannot encode. The catch then
        // stops the loop, and an empty string is returned instead of a partial result.
        try {
            for (String string : strings) {
                // Only the first chunk is added without a "#" before it.
                if (encrypted.equals("")) {
                    encrypted += Base64.encodeToString(rsaEncrypt(string.getBytes("UTF-8"), key), Base64.NO_WRAP);
                } else {
                    encrypted += "#";
                    encrypted += Base64.encodeToString(rsaEncrypt(string.getBytes("UTF-8"), key), Base64.NO_WRAP);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            encrypted = "";
        }
        return encrypted;
    }

    /**
     * Greedy split on code-point boundaries, counting UTF-8 bytes per code point from its range.
     * Example with maxBytes 4: "a" (1) plus a 2-byte char makes 3, and a following 3-byte char
     * would make 6, so a new part starts there. Surrogate pairs count as 4 bytes and are never
     * split.
     */
    private static String[] splitUtf8(String text, int maxBytes) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        int bytes = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            int n = cp < 0x80 ? 1 : cp < 0x800 ? 2 : cp < 0x10000 ? 3 : 4;
            if (bytes + n > maxBytes) {
                parts.add(text.substring(start, i));
                start = i;
                bytes = 0;
            }
            bytes += n;
            i += Character.charCount(cp);
        }
        // Adds the last part. Empty text adds nothing and returns an empty array.
        if (start < text.length())
            parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }

    /**
     * Cached in App.processName. A null or empty result is not reused, so the next call queries
     * the system again.
     */
    public static String getAndroidId(Context context) {
        if (!StringUtils.isEmptyOrNull(App.processName))
            return App.processName;
        String id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        App.processName = id;
        return App.processName;
    }

    /**
     * Returns quietly when the file is missing. Failure to start the installer deletes the APK
     * through deleteApkFile.
     */
    public static void installApk(Context context, String apk) {
        try {
            File apkFile = new File(apk);
            if (!apkFile.exists())
                return;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri fileURI = FileProvider.getUriForFile(context, "com.miredor.weather.fileprovider", apkFile);
                intent.setDataAndType(fileURI, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Takes the version from the file name: "/x/apk/42.apk" gives "42.apk", then 42. A
                // name that isn't a number throws NumberFormatException, caught below.
                String[] nameInfo = apk.split("/");
                String file = nameInfo[nameInfo.length - 1];
                int version = Integer.valueOf(file.split("\\.")[0]);
                deleteApkFile(context, version);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when a store package was given and its activity started. An empty
     * marketPkg or a failed start opens the generic market intent and returns false.
     */
    public static boolean openMarketForPackage(Context context, String pkg, String marketPkg) {
        Uri uri = Uri.parse("market://details?id=" + pkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (!StringUtils.isEmptyOrNull(marketPkg)) {
                intent.setPackage(marketPkg);
                context.startActivity(intent);
                return true;
            } else {
                startMarketDetail(context, pkg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            startMarketDetail(context, pkg);
        }
        return false;
    }

    /**
     * The counter rises on every call, even when a lock is already held, so each call needs its
     * own releaseWakeLock.
     */
    @SuppressLint("InvalidWakeLockTag")
    public static void acquireWakeLock(Context context) {
        wakeLockCount++;
        if (wakeLock != null)
            return;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial lock keeps the CPU running with the screen off; ON_AFTER_RELEASE affects the
        // screen timeout after release.
        wakeLock = powerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, "MixedAlarm");
        if (wakeLock != null) {
            // The lock frees itself after 10 seconds. The field stays set afterwards, so later
            // calls won't re-acquire until releaseWakeLock clears it.
            wakeLock.acquire(10000);
        }
    }

    /**
     * Calls the hidden StatusBarManager by reflection: collapse on API 16 and below,
     * collapsePanels after. Any failure is printed and ignored.
     */
    public static void collapseStatusBar(Context context) {
        Object service = context.getSystemService("statusbar");
        if (service == null)
            return;
        try {
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse;
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarManager.getMethod("collapse");
            } else {
                collapse = statusBarManager.getMethod("collapsePanels");
            }
            collapse.setAccessible(true);
            collapse.invoke(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True if the text holds at least one whitespace character anywhere. The pattern is compiled
     * again on every call.
     */
    public static boolean hasWhitespace(CharSequence s) {
        Pattern whitespace = Pattern.compile("\\s+");
        Matcher matcher = whitespace.matcher(s);
        return matcher.find();
    }

    /**
     * Adds 0.5 before truncating to round to nearest: 3 dp at density 2.625 gives 7.875 + 0.5 =
     * 8.375, so 8.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Uses the system display density and needs no context, but truncates: 3 dp at 2.625 gives 7.
     */
    public static int dpToPxStatic(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Math.round gives the same 8 for 3 dp at density 2.625.
     */
    public static int dpToPxRounded(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    public static String getEmptyString(Context context) {
        return "";
    }

    public static String getBaiduChannel(Context context) {
        return getMetaDataString(context, "BaiduMobAd_CHANNEL");
    }

    /**
     * Returns null when context is null, name is empty, the key is absent, or the value is not a
     * string, since Bundle.getString returns null for non-String values.
     */
    public static String getMetaDataString(Context context, String name) {
        String meta = null;
        try {
            if (context != null && !TextUtils.isEmpty(name)) {
                PackageManager pkgManager = context.getPackageManager();
                if (pkgManager != null) {
                    ApplicationInfo app = pkgManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (app != null && app.metaData != null)
                        meta = app.metaData.getString(name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return meta;
    }

    /**
     * The value comes from WeatherPrefs.getOaid; this method adds only lazy creation of the shared
     * instance.
     */
    public static String getOaid(Context context) {
        if (oaidHelper == null)
            oaidHelper = new WeatherPrefs(context);
        return oaidHelper.getOaid();
    }

    /**
     * Prefers the intent from WidgetUtils. Otherwise it builds one from the component found by
     * AlarmComponentHelper.
     */
    public static Intent getClockIntent(Context context) {
        Intent clockIntent = WidgetUtils.getClickIntent(context);
        if (clockIntent == null) {
            clockIntent = new Intent();
            clockIntent.setComponent(AlarmComponentHelper.findDateTimeComponent(context));
        }
        // setFlags replaces any flags already on an intent from WidgetUtils, leaving only
        // NEW_TASK, which lets a non-Activity context start it.
        clockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return clockIntent;
    }

    public static float getScreenDensity(Context context) {
        // A fresh DisplayMetrics holds 0, so the result is 0 if no WindowManager is returned.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager != null)
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.density;
    }

    public static String getBrand() {
        // Returned in lowercase, so getAlarmClockPackage sees only lowercase brands.
        return Build.BRAND.toLowerCase();
    }

    /**
     * Cached in App.buildType. The telephony device ID is tried only on API 28 and below and only
     * with READ_PHONE_STATE granted; any exception is ignored.
     */
    public static String getImei(Context context) {
        if (StringUtils.isEmptyOrNull(App.buildType) && Build.VERSION.SDK_INT <= 28) {
            try {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null)
                        App.buildType = tm.getDeviceId();
                }
            } catch (Exception ignored) {
            }
        }
        // An empty or "0" ID is replaced by the Android ID, for example when the device returns
        // null.
        if (StringUtils.isEmptyOrNull(App.buildType) || App.buildType.equals("0"))
            App.buildType = getAndroidId(context);
        return App.buildType;
    }

    /**
     * Cached in App.flavor. Tries eth1, then wlan0; when neither exists or a SocketException
     * occurs, the fixed default is stored and returned.
     */
    public static String getMacAddress() {
        if (StringUtils.isEmptyOrNull(App.flavor)) {
            StringBuilder buf = new StringBuilder();
            final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:02";
            try {
                NetworkInterface intf = NetworkInterface.getByName("eth1");
                if (intf == null) {
                    intf = NetworkInterface.getByName("wlan0");
                }
                if (intf == null) {
                    App.flavor = DEFAULT_MAC_ADDRESS;
                    return DEFAULT_MAC_ADDRESS;
                }
                byte[] bytes = intf.getHardwareAddress();
                if (bytes != null) {
                    for (byte a : bytes) {
                        // Each byte becomes two uppercase hex digits and a colon; a negative byte
                        // prints as its unsigned value, so -1 gives FF.
                        buf.append(String.format("%02X:", a));
                    }
                }
                if (buf.length() > 0) {
                    // Drops the trailing colon. A null hardware address leaves an empty string,
                    // which the next call treats as uncached.
                    buf.deleteCharAt(buf.length() - 1);
                }
                String result = buf.toString();
                App.flavor = result;
            } catch (SocketException e) {
                e.printStackTrace();
                App.flavor = DEFAULT_MAC_ADDRESS;
                return DEFAULT_MAC_ADDRESS;
            }
        }
        return App.flavor;
    }

    /**
     * Decimal digits built by joining literals. encryptSegments puts them at the front of the
     * modulus passed to buildPublicKey.
     */
    public static String getPublicKeyModulus() {
        return "11897"
                + "94998"
                + "213019"
                + "14185"
                + "9519984"
                + "56019941"
                + "8775"
                + "1589515"
                + "93166"
                + "251095"
                + "60414"
                + "154833"
                + "3489"
                + "29126"
                + "542511"
                + "17082"
                + "210488"
                + "19410"
                + "5324"
                + "342101"
                + "453178"
                + "28625801"
                + "071666"
                + "71387"
                + "58016"
                + "87486"
                + "12608"
                + "93726"
                + "330213"
                + "70666"
                + "9207120";
    }

    /**
     * Substring match on the lowercase manufacturer; the first matching branch wins. Unknown
     * makers get "", which makes openMarketForPackage use the generic intent.
     */
    public static String getAppMarketPackage() {
        String pkgMarket = "";
        if (manufacturer.contains("huawei"))
            pkgMarket = "com.huawei.appmarket";
        else if (manufacturer.contains("xiaomi"))
            pkgMarket = "com.xiaomi.market";
        else if (manufacturer.contains("oppo"))
            pkgMarket = "com.oppo.market";
        else if (manufacturer.contains("vivo"))
            pkgMarket = "com.bbk.appstore";
        else if (manufacturer.contains("meizu"))
            pkgMarket = "com.meizu.mstore";
        else if (manufacturer.contains("honor"))
            pkgMarket = "com.hihonor.appmarket";
        return pkgMarket;
    }

    /**
     * Maps the brand to a known clock package, or "" when the brand is empty or not listed.
     */
    public static String getAlarmClockPackage(Context context) {

        String clockPkg = getBrand();
        if (StringUtils.isEmptyOrNull(clockPkg))
            return "";
        if (clockPkg.equals("vivo") || clockPkg.equals("VIVO") || clockPkg.equals("Vivo"))  //vivo时钟
            clockPkg = "com.android.BBKClock";
        else if (clockPkg.equals("SMARTISAN") || clockPkg.equals("smartisan") || clockPkg.equals("Smartisan"))  //锤子时钟
            clockPkg = "com.smartisanos.clock";
        else if (clockPkg.equals("google") || clockPkg.equals("GOOGLE") || clockPkg.equals("Google")) //google时钟
            clockPkg = "com.google.android.deskclock";
        else if (clockPkg.equals("xiaomi") || clockPkg.equals("XIAOMI") || clockPkg.equals("Xiaomi") || clockPkg.equals("Honor") //小米、荣耀时钟
                || clockPkg.equals("HUAWEI") || clockPkg.equals("huawei") || clockPkg.equals("Huawei"))  //华为时钟
            clockPkg = "com.android.deskclock";
        else if (clockPkg.equals("oppo") || clockPkg.equals("OPPO") || clockPkg.equals("Oppo"))  //oppo时钟
            clockPkg = "com.coloros.alarmclock";
        else if (clockPkg.equals("samsung") || clockPkg.equals("SAMSUNG") || clockPkg.equals("Samsung"))  //三星时钟
            clockPkg = "com.sec.android.app.clockpackage";
        else if (clockPkg.equals("tianyi"))  //天翼时钟
            clockPkg = "com.android.deskclock";
        else
            clockPkg = "";
        return clockPkg;
    }

    /**
     * Both arguments are decimal strings; the second is used as the public exponent. Bad digits or
     * an invalid key spec are caught, and null is returned.
     */
    public static PublicKey buildPublicKey(String modulus, String exponent) {
        try {
            BigInteger bigIntModulus = new BigInteger(modulus);
            BigInteger bigIntPrivateExponent = new BigInteger(exponent);
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(bigIntModulus, bigIntPrivateExponent);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null context gives 1920. A missing WindowManager leaves the fresh metrics at 0.
     */
    public static int getScreenHeight(Context context) {
        if (context != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            if (windowManager != null)
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.heightPixels;
        }
        return 1920;
    }

    /**
     * A null context gives 1080. A missing WindowManager leaves the fresh metrics at 0.
     */
    public static int getScreenWidth(Context context) {
        if (context != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            if (windowManager != null)
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.widthPixels;
        }
        return 1080;
    }

    /**
     * Hashes the first signing certificate's char form through HashUtils. If the package lookup
     * fails, it returns "".
     */
    public static String getSignatureHash(Context context) {
        String hash = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            hash = HashUtils.hash(packageInfo.signatures[0].toCharsString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * Reads the status_bar_height id from internal platform resources by reflection and converts
     * it to pixels. Any failure along the way returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            Class<?> rClass = Class.forName("com.android.internal.R$dimen");
            Object obj = rClass.newInstance();
            Field field = rClass.getField("status_bar_height");
            Object id = field.get(obj);
            int value = Integer.parseInt(id.toString());
            return context.getResources().getDimensionPixelSize(value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return height;
    }

    /**
     * First looks among installed system or updated-system packages for the first name containing
     * "clock". Failing that it uses the brand map, then com.android.deskclock. The manufacturer
     * and ROM checks come last and replace any result found earlier.
     */
    public static String getClockPackageName(Context context) {
        List<PackageInfo> packageSystemList = FeedbackUtils.getInstalledPackages(context,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_UNINSTALLED_PACKAGES);
        List<PackageInfo> sysPackage = new ArrayList<>();
        if (packageSystemList != null && !packageSystemList.isEmpty()) {
            for (PackageInfo pi : packageSystemList) {
                // A package counts if either FLAG_UPDATED_SYSTEM_APP or FLAG_SYSTEM is set, so
                // user-installed clock apps are skipped.
                if (((pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)
                        == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)
                        || ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)
                        == ApplicationInfo.FLAG_SYSTEM)) {
                    sysPackage.add(pi);
                }
            }
        }
        String pkgClock = "";
        if (sysPackage.size() > 0) {
            for (int i = 0; i < sysPackage.size(); i++) {
                PackageInfo packageInfo = sysPackage.get(i);
                if (packageInfo != null) {
                    pkgClock = packageInfo.packageName;
                    // The match is case-sensitive, so a name with "Clock" is skipped and the
                    // search goes on.
                    if (pkgClock.indexOf("clock") != -1)
                        break;
                    else
                        pkgClock = "";
                }
            }
        }

        if (StringUtils.isEmptyOrNull(pkgClock))
            pkgClock = getAlarmClockPackage(context);

        if (StringUtils.isEmptyOrNull(pkgClock))
            pkgClock = "com.android.deskclock";

        // This override runs last. Example: on a device whose manufacturer contains "honor", the
        // result is com.hihonor.deskclock whatever the search found.
        if (DeviceUtils.manufacturer.contains("honor"))
            pkgClock = "com.hihonor.deskclock";
        else if (RomUtils.isHuawei())
            pkgClock = "com.huawei.deskclock";

        return pkgClock;
    }

    /**
     * Reads the int versionCode field. If the app's own package can't be found, it returns 0.
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }
}
