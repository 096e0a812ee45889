/*
 * Application entry point that stores the process-wide context and instance, applies skin and
 * dark-mode settings, installs the default skin file from assets, and starts foreground tracking.
 * onCreate runs these steps in order. The static context is set first because updateDarkMode uses
 * getContext later in the same call, and the skin manager is initialised before any skin is
 * loaded. The shared WeatherPrefs is created by whichever of onCreate or updateDarkMode runs
 * first. Every return to the foreground applies the dark-mode rule again.
 */
package com.miredor.weather;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.miredor.weather.entities.ForegroundTracker;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AssetCopier;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.SecurityUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.prefs.WeatherPrefs;
import city.ApiConfig;

public class App extends Application {
    public static ApiConfig config;
    /**
     * One worker thread and a queue of 20 under DiscardPolicy: while one task runs and 20 wait,
     * the 22nd task submitted is dropped silently.
     */
    public static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(1, 1, 100, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(20), new ThreadPoolExecutor.DiscardPolicy());
    public static List<ActivityManager.RunningAppProcessInfo> runningProcesses;
    public static ArrayList<ActivityManager.RunningServiceInfo> runningServices;
    private static App instance;
    private static Context context;
    private String cacheDir;
    /**
     * Kept current by the foreground listener registered in onCreate.
     */
    public static boolean isInBackground = false;
    public static int counter = 0;
    public static boolean isDebugMode;
    public static boolean alertActive;
    public static List<PackageInfo> installedPackages = null;
    public static String processName = "";
    public static String buildType = "";
    public static String flavor = "";
    /**
     * Shared by onCreate and updateDarkMode; whichever runs first creates it.
     */
    static WeatherPrefs settings;




    /**
     * Returns null when the context is null, the name is empty, the app has no meta-data bundle,
     * the key is missing, or the package lookup fails.
     */
    public static String getMetaDataValue(Context context, String name) {
        String value = null;
        try {
            if (context != null && !TextUtils.isEmpty(name)) {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    Object appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo != null) {
                        Object metaData =
                                ((ApplicationInfo) appInfo).metaData;
                        if (metaData != null) {
                            value = ((Bundle) metaData).getString(name);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void onAppStateChanged(boolean isAppInBackground) {

    }


    public static void setAlertActive(boolean active) {
        alertActive = active;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }


    /**
     * Does anything only while cacheDir is unset. With storage mounted it uses the external files
     * directory, and if that is null it leaves cacheDir null instead of falling back; otherwise it
     * uses the internal files directory.
     */
    private void initCacheDir() {
        if (cacheDir == null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (getExternalFilesDir("") != null) {
                    cacheDir = getExternalFilesDir("").getAbsolutePath();
                }
            } else {
                if (getFilesDir() != null) {
                    cacheDir = getFilesDir().getAbsolutePath();
                }
            }
        }
    }

    /**
     * Does nothing unless the theme follows the system setting.
     */
    public static  void updateDarkMode(final Context context) {
        if (settings == null) {
            settings = new WeatherPrefs(context);
        }

        if (settings != null && settings.isThemeSys()) {
            // True when the system is not in night mode: theme type 0 is then stored and the skin
            // is reset, while in night mode type 1 is stored and the skin file is loaded if it
            // exists.
            boolean autoDark = (context.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
            // 系统深色模式自动切换
            if (autoDark) {
                settings.setThemeType(0);
                SkinManager.getInstance().resetSkin();
            } else {
                settings.setThemeType(1);
                File skinFile = SkinManager.getInstance().getSkinFile(context);
                if (skinFile != null && skinFile.exists()) {
                    SkinManager.getInstance().loadSkin(skinFile.getPath());
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before everything else so that getContext works for the calls below.
        context = getApplicationContext();
        App.instance = this;

        // The tamper check runs only in builds that are not debuggable.
        if(!SecurityUtils.isDebuggable(context)) {
            SecurityUtils.killIfTampered(context);
        }
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", AppUtils.getChannel(this));

        final SkinManager skinManager = SkinManager.getInstance();
        // Initialised here, before any skin is loaded below.
        skinManager.init(this);

        if (settings == null) {
            settings = new WeatherPrefs(this);
        }

        // While the agreement is still to be shown, theme type 1 is forced.
        if (settings.isShowAgreement()) {
            settings.setThemeType(1);
        }

        // A fixed theme loads the saved skin path, while a theme that follows the system lets
        // updateDarkMode choose.
        if(!settings.isThemeSys()) {
            skinManager.loadSkin(skinManager.getSkinPath());
        } else {
            updateDarkMode(getContext());
        }

        File dir = getApplicationContext().getFilesDir();
        // The default skin file lives in the parent of the files directory, not inside it.
        File file = new File(dir.getParent() + "/" + SkinManager.DEFAULT_SKIN_NAME);
        try {
            // Copies the file when it is missing or the stored theme version is below 18. A
            // successful copy records 18, so later starts skip it, and reloads the skin if theme
            // type 1 is active. Example: a stored version of 17 copies again even though the file
            // already exists.
            if(!file.exists()||settings.getThemeVersion()<18) {
                if (AssetCopier.copy(this, dir.getParent() + "/", SkinManager.DEFAULT_SKIN_NAME)) {
                    settings.setThemeVersion(18);
                    if (settings.getThemeType() == 1) {
                        SkinManager.getInstance().loadSkin(file.getPath());
                    }
                }
            }
        } catch (IOException e) {
            // A copy failure is only logged, and startup goes on with whatever skin is already
            // loaded.
            e.printStackTrace();
        }


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
        initCacheDir();
        // Tracks moves between foreground and background; the listener below keeps isInBackground
        // current and applies dark mode again on each return to the foreground.
        ForegroundTracker.install(this);
        ForegroundTracker foregroundTracker = ForegroundTracker.getInstance();
        if(foregroundTracker !=null){
            foregroundTracker.addListener(new ForegroundTracker.ForegroundListener() {
                @Override
                public void onForeground() {
                    isInBackground = false;
                    updateDarkMode(getContext());
                }

                @Override
                public void onBackground() {
                    isInBackground = true;
                }
            });
        }



    }



}
