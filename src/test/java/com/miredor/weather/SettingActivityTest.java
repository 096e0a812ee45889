/*
 * Opens the settings screen with city 2 cached before each test. Turning the weather switch on
 * must post a notification whose remote view shows the current city's temperature. Picking a new
 * auto-update interval must store it and reschedule the refresh alarm one interval after the last
 * refresh. Fired once that time has passed, the alarm must lead to a weather-update broadcast for
 * city 2. The static cacheCity and await helpers are reused by other tests in the package.
 */
package com.miredor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.preferences.sphelper.SpHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.NotifyPrefs;
import stubserver.WeatherServer;

/**
 * The status-bar notification and the background refresh from the settings screen, with a city
 * cached from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    @Before
    public void cacheOneCity() throws Exception {
        StandIn.giveDeviceAnId(context);
        // Each test starts from city 2, which the notification and refresh checks rely on.
        cacheCity(context, "2");
    }

    /** Fetches a city from the stand-in as the app does, so it becomes the current city. */
    public static void cacheCity(Context context, String cityId) throws Exception {
        StandIn.cache(context, cityId, false);
    }

    /** Idles the main looper until the condition holds, for work that other threads finish. */
    public static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Up to 100 rounds of sleeping 100 ms and then running the main looper, about ten seconds.
        // The condition is checked before each round, and the final assertTrue fails the test if
        // it never held.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void switchingTheNotificationOnPostsTheCurrentCitysTemperature() throws Exception {
        // The notification is turned off both in NotifyPrefs and under the SpHelper key
        // weather_notify_show, so the switch click below turns it on; SpHelper.init comes before
        // putBoolean.
        new NotifyPrefs(context).setNotifyWeather(false);
        SpHelper.init(context);
        SpHelper.putBoolean("weather_notify_show", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.findViewById(R.id.switch_weather).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // R.id.notify_root serves as the notification's id.
        Notification posted = shadowOf(nm).getNotification(R.id.notify_root);
        assertNotNull(posted);
        // Inflates the notification's RemoteViews into a throwaway parent, so the shown text can
        // be read.
        View shown = posted.contentView.apply(context, new FrameLayout(context));
        String temperature = CityWeatherManager.getCurrentCity(context).getCurrentConditionsData().getTemperature();
        // The expected text is the temperature followed by a degree sign.
        assertEquals(temperature + "°", ((TextView) shown.findViewById(R.id.current_temp)).getText().toString());
    }

    @Test
    public void aNewUpdateIntervalReschedulesTheRefreshWhoseBroadcastFetches() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.auto_update_button).performClick();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.option_list);
        // The dialog's rows are laid out by posted work, so the looper runs before child 1 is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        options.getChildAt(1).performClick(); // 1小时

        // One hour in milliseconds, stored under the key auto_udpate_time as it stands.
        assertEquals(3600000, SpHelper.getInt("auto_udpate_time", 0));
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        // The next alarm is the last refresh time plus the chosen interval.
        assertEquals(SpHelper.getLong("lasttime", 0) + 3600000, alarm.getTriggerAtMs());

        // The hour has passed: the alarm's broadcast refreshes the city from the stand-in.
        SpHelper.putLong("lasttime", System.currentTimeMillis() - 3600000);
        shadowOf(context).clearBroadcastIntents();
        shadowOf(am).fireAlarm(alarm);
        await(() -> {
            for (Intent sent : shadowOf(context).getBroadcastIntents()) {
                if ("com.miredor.weather.action.weather.update".equals(sent.getAction())) {
                    // The first update broadcast found decides the result: true only if it names
                    // city 2.
                    return "2".equals(sent.getStringExtra("cityid"));
                }
            }
            return false;
        });
    }
}
