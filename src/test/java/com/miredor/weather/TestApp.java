package com.miredor.weather;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import androidx.core.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import com.miredor.weather.entities.WeatherRepository;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.util.ReflectionHelpers;

/**
 * The application under Robolectric. A device always gives an installed package its signing
 * certificate; the host gives none, and App's signature check would fail on the missing array
 * instead of comparing. This hands the package a certificate (a throwaway one, not the app's), then
 * runs App as written: the check compares, finds a stranger and calls Process.killProcess, which
 * the host records (ShadowProcess.wasKilled) instead of ending the JVM.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        forgetTheLastTest();
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        super.onCreate();
    }

    /**
     * Each test has a new application with its own data folder, but statics live on in the JVM:
     * FileProvider's cached roots, WeatherRepository's context and App's settings would still point
     * into the last test's folder.
     */
    private static void forgetTheLastTest() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        WeatherRepository.instance = null;
        settings = null;
        // ButterKnife's click debounce is one static flag, re-enabled by a post that an earlier test may never have run
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }
}
