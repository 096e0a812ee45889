/*
 * Locates an installed alarm-clock activity and a date/time settings activity by probing fixed
 * tables of known package and class names through the PackageManager. Each finder walks its table
 * in order, returns the first component the system resolves, and keeps it in a static field so
 * later calls in the same process skip the probe. The first column of each table is only a label
 * and plays no part in the lookup.
 */
package com.miredor.weather.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentFinder {
    /**
     * Holds the first alarm component found and stays null until a probe succeeds; a failed search
     * is not remembered, so each later call probes again.
     */
    private static ComponentName cachedAlarmComponent = null;
    private static ComponentName cachedDateTimeComponent = null;

    /**
     * Rows are {label, package, class} and order sets priority, since the first installed match
     * wins. Several rows share a package with different classes, e.g. com.android.deskclock with
     * AlarmClock, DeskClock and AlarmsMainActivity; the earlier row is chosen when more than one
     * resolves.
     */
    private final static String[][] ALARM_CLOCK_CANDIDATES = new String[][]
            {
                    //platform, package, class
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
                    {"360", "com.qiku.android.xtime", "qiku.xtime.ui.main.XTimeActivity"}
            };
    /**
     * Both rows use com.android.settings; the plain DateTimeSettings class is tried before the
     * nested Settings$DateTimeSettingsActivity.
     */
    private final static String[][] DATE_TIME_SETTINGS_CANDIDATES = new String[][]
            {
                    //platform, package, class
                    {"Android common", "com.android.settings", "com.android.settings.DateTimeSettings"},
                    {"Android ICS", "com.android.settings", "com.android.settings.Settings$DateTimeSettingsActivity"},
            };

    /**
     * Returns the cached component if present, else the first table entry whose activity resolves,
     * or null when no candidate is installed.
     */
    public static ComponentName findAlarmClockComponent(Context context) {
        if (cachedAlarmComponent != null)
            return cachedAlarmComponent;

        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < ALARM_CLOCK_CANDIDATES.length; i++) {
            String pkg = ALARM_CLOCK_CANDIDATES[i][1];
            String cls = ALARM_CLOCK_CANDIDATES[i][2];
            try {
                ComponentName component = new ComponentName(pkg, cls);
                // Used only as an existence test: a missing package or class throws
                // NameNotFoundException, which moves on to the next row; the returned info is
                // discarded.
                pm.getActivityInfo(component, PackageManager.GET_META_DATA);
                // Assigns the cache and returns it in one step.
                return cachedAlarmComponent = component;
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
        }
        return null;
    }

    /**
     * Same probe-and-cache scheme as findAlarmClockComponent, over the date/time settings table,
     * with its own cache field.
     */
    public static ComponentName findDateTimeComponent(Context context) {
        if (cachedDateTimeComponent != null)
            return cachedDateTimeComponent;
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < DATE_TIME_SETTINGS_CANDIDATES.length; i++) {
            String pkg = DATE_TIME_SETTINGS_CANDIDATES[i][1];
            String cls = DATE_TIME_SETTINGS_CANDIDATES[i][2];
            try {
                ComponentName component = new ComponentName(pkg, cls);
                pm.getActivityInfo(component, PackageManager.GET_META_DATA);
                return cachedDateTimeComponent = component;
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
        }
        return null;
    }
}
