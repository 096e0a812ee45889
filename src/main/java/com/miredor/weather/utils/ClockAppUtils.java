/*
 * Finds an installed alarm-clock activity and an installed date-and-time settings activity on the
 * device. Each lookup walks a fixed table of package and activity names in order and asks
 * PackageManager whether that activity exists. It returns the first hit. A hit is kept in a static
 * field, so later calls return it without querying again. A miss returns null and is not
 * remembered, so the next call scans the table again.
 */
package com.miredor.weather.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ClockAppUtils {

    /**
     * Rows are {label, package, activity}, and only the package and activity columns are read.
     * Order is priority: several packages appear in more than one row with different activities,
     * and the earliest row whose activity exists is the one returned.
     */
    private final static String[][] alarmClockActivities = {
            {"Froyo Nexus Alarm Clock", "com.google.android.deskclock", "com.android.deskclock.AlarmClock"},
            {"Nexus", "com.android.alarmclock", "com.android.alarmclock.AlarmClock"},
            {"HTC", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
            {"SAMSUNG", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"},
            {"Sharp", "jp.co.sharp.android.timerapps", "jp.co.sharp.android.timerapps.TimerAppsActivity"},
            {"ZTE", "zte.com.cn.alarmclock", "zte.com.cn.alarmclock.AlarmClock"},
            {"None1", "com.android.deskclock", "com.android.deskclock.AlarmClock"},
            {"None2", "com.android.alarmclock", "com.android.alarmclock.AlarmClock"},
            {"None3", "com.google.android.deskclock", "com.google.android.deskclock.AlarmClock"},
            {"None4", "com.android.clock", "com.android.clock.Clock"},
            {"Moto Blur Alarm Clock", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock"},
            {"Lenovo", "com.lenovomobile.deskclock", "com.lenovomobile.clock.Clock"},
            {"UMEOX A603", "org.outsource.alarmtable", "org.outsource.alarmtable.AlarmTable"},
            {"KTouch W606", "com.pekall.clockset", "com.pekall.clockset.ClockSet"},
            {"KTouch W808", "com.ty.clock", "com.ty.clock.MainActivity"},
            {"LG P970", "com.lge.clock", "com.lge.clock.Clock"},
            {"LT26ii", "com.sonyericsson.organizer", "com.sonyericsson.organizer.Organizer"},
            {"T-smart D58X", "com.ontim.clock", "com.ontim.clock.alarmclock.AlarmClock"},
            {"Nexus 4.4", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
            {"Lenovo A850", "com.lenovo.deskclock", "com.lenovo.clock.Clock"},
            {"android 4.4.2", "com.android.deskclock", "com.android.deskclock.DeskClock"},
            {"android 4.3", "com.zoonapp.deskclock", "com.android.deskclock.DeskClock"},
            {"zte nubia", "com.android.timemanager", "com.android.timemanager.TimeManager"},
            {"Coolpad 7298A", "com.yulong.android.xtime", "yulong.xtime.ui.main.XTimeActivity"},
            {"ZTE U9180", "cn.nubia.deskclock.preset", "cn.nubia.deskclock.DeskClock"},
            {"vivi x3t", "com.android.BBKClock", "com.android.BBKClock.Timer"},
            {"1+", "com.oppo.alarmclock", "com.oppo.alarmclock.AlarmClock"},
            {"HUIWEI EMUI", "com.android.deskclock", "com.android.deskclock.AlarmsMainActivity"},
            {"OPPO R9", "com.coloros.alarmclock", "com.coloros.alarmclock.AlarmClock"},
            {"360", "com.qiku.android.xtime", "qiku.xtime.ui.main.XTimeActivity"},

    };
    /**
     * Two candidates in the same package. The second names a nested activity class with the $
     * separator used in binary class names.
     */
    private final static String[][] settingsDateActivities = {
            {"Android common", "com.android.settings", "com.android.settings.DateTimeSettings"},
            {"Android ICS", "com.android.settings", "com.android.settings.Settings$DateTimeSettingsActivity"},
    };
    /**
     * Cached results live for the process lifetime and are never cleared, so a hit found once
     * keeps being returned without a new check.
     */
    private static ComponentName cachedAlarmComponent;
    private static ComponentName cachedDateComponent;

    public static ComponentName findAlarmClock(Context context) {
        if (cachedAlarmComponent != null)
            return cachedAlarmComponent;

        PackageManager packageManager = context.getPackageManager();

        for (int i = 0; i < alarmClockActivities.length; i++) {
            String packageString = alarmClockActivities[i][1];
            String activityString = alarmClockActivities[i][2];
            try {
                ComponentName componentName = new ComponentName(packageString, activityString);
                // getActivityInfo serves only as an existence test. It throws
                // NameNotFoundException when the package or activity is absent, and the loop then
                // moves on to the next row.
                packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
                cachedAlarmComponent = componentName;
                return componentName;
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
        }
        // Nothing matched, so the cache stays null and a later call repeats the full scan.
        return null;
    }

    public static ComponentName findDateSettings(Context context) {
        if (cachedDateComponent != null)
            return cachedDateComponent;

        PackageManager packageManager = context.getPackageManager();

        for (int i = 0; i < settingsDateActivities.length; i++) {
            String packageString = settingsDateActivities[i][1];
            String activityString = settingsDateActivities[i][2];
            try {
                ComponentName componentName = new ComponentName(packageString, activityString);
                packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
                cachedDateComponent = componentName;
                return componentName;
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
        }
        return null;
    }

}
