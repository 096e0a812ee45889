/*
 * Sets the morning and evening push times one hour ahead, confirms the morning time through the
 * screen's time picker, and checks that the next alarm falls on that minute. Firing the alarm must
 * post notification 4822121. Its ticker must show the temperature range for today or tomorrow,
 * chosen by whether the current time is before the evening time, and its title and text must carry
 * that day's tail-number limit.
 */
package com.miredor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherInfo2;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.WeatherPrefs;
import dates.DateUtils;
import stubserver.WeatherServer;

/** The morning push time set on the screen schedules the push, and its broadcast posts it. */
@RunWith(RobolectricTestRunner.class)
public class PushAlarmSettingActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    @After
    public void serverDateAsIs() {
        System.clearProperty("stubserver.date");
    }

    @Test
    public void theMorningTimeSchedulesThePushThatPostsTheDaysForecast() throws Exception {
        StandIn.giveDeviceAnId(context);
        // The stand-in's day is the device's, so its limit list holds the day the push tells.
        System.setProperty("stubserver.date", LocalDate.now().toString());
        SettingActivityTest.cacheCity(context, "2");
        // An hour from now, on the minute; with the evening at the same time the push is always
        // the next time the clock shows it.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 1);
        // Seconds since midnight for the target minute, e.g. 14:37 gives 14*3600+37*60 = 52620.
        // Seconds are dropped here, which is why the expected trigger below zeroes SECOND and
        // MILLISECOND. Near midnight the hour wraps, e.g. 23:20 gives 00:20 = 1200.
        int seconds = at.get(Calendar.HOUR_OF_DAY) * 3600 + at.get(Calendar.MINUTE) * 60;
        WeatherPrefs prefs = new WeatherPrefs(context);
        prefs.setMorningPushTime(seconds);
        prefs.setNightPushTime(seconds);

        PushAlarmSettingActivity activity = Robolectric.buildActivity(PushAlarmSettingActivity.class).setup().get();
        activity.findViewById(R.id.pushsettings_starttime_layout).performClick();
        // Confirming without touching the picker keeps the stored morning time.
        ShadowDialog.getLatestDialog().findViewById(R.id.time_picker_confirm_parent).performClick();

        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        // The expected trigger is the Calendar one hour ahead, on the minute.
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());

        shadowOf(am).fireAlarm(alarm);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may be posted after the broadcast returns, so await polls for it.
        SettingActivityTest.await(() -> shadowOf(nm).getNotification(4822121) != null);

        // Before the evening time the push tells today's forecast, after it tomorrow's.
        WeatherInfo2 city = CityWeatherManager.getCurrentCity(context);
        List<ForecastDay> days = city.getForecastConditions();
        // Stays 1 if no date matches; otherwise the last forecast entry dated today wins.
        int today = 1;
        for (int i = 0; i < days.size(); i++) {
            String[] ymd = days.get(i).getDate().split("-");
            Calendar day = Calendar.getInstance();
            // Calendar months are zero-based, hence the -1; the time of day stays the current one,
            // which daysBetween is given for both sides.
            day.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
            if (DateUtils.daysBetween(day, Calendar.getInstance()) == 0) {
                today = i;
            }
        }
        Calendar now = Calendar.getInstance();
        // True when the current time of day is before the evening time. In the wrap case, 22:20 is
        // 80400 against 1200, so the test expects tomorrow's forecast.
        boolean day = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 < seconds;
        ForecastDay told = days.get(day ? today : today + 1);
        Notification push = shadowOf(nm).getNotification(4822121);
        assertTrue(push.tickerText.toString(), push.tickerText.toString()
                .contains(told.getTempNight() + " ~ " + told.getTempDay()));
        // Beijing's tail-number limit of that day: two digits on weekdays, none at weekends.
        int weekday = LocalDate.parse(told.getDate()).getDayOfWeek().getValue();
        String shown = push.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + push.extras.getCharSequence(Notification.EXTRA_TEXT);
        // Weekdays expect the digits weekday and (weekday+5)%10, e.g. Monday gives 限行1、6 and
        // Friday gives 限行5、0. The ternary binds more loosely than +, so the whole concatenation is
        // the weekday branch.
        assertTrue(shown, shown.contains(weekday > 5 ? "不限行" : "限行" + weekday + "、" + (weekday + 5) % 10));
    }
}
