/*
 * Follows a voice alarm from scheduling to its alert screen. AlarmScheduler.add schedules an
 * ALARM_ALERT broadcast, the test sends that broadcast itself, and the content intent of the
 * resulting notification starts VoiceAlertActivity. The alert must carry the same Alarm and show
 * the cached city's current temperature, condition and today's date text. Sending
 * ACTION_SCREEN_OFF and idling five seconds of looper time then makes the alert start
 * VoiceAlertFullScreen with screen_off set to true.
 */
package com.miredor.weather.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.miredor.weather.R;
import com.miredor.weather.StandIn;
import com.miredor.weather.SettingActivityTest;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.WeatherInfo;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import dates.DateUtils;
import stubserver.WeatherServer;

/** The ringing voice alarm's notification opens the alert over the current city's weather. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAlertTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The voice alarm's broadcast among the scheduled alarms (the weather refresh is one too). */
    private static Intent ringing(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Entries are matched by action, because the weather refresh alarm may also be
            // scheduled. The result stays null until AlarmScheduler's background work sets the
            // alarm.
            if ("com.miredor.weather.ALARM_ALERT".equals(intent.getAction())) return intent;
        }
        return null;
    }

    @Test
    public void theRingingAlarmsAlertShowsTheCitysWeatherAndToday() throws Exception {
        WeatherServer.start();
        StandIn.giveDeviceAnId(context);
        SettingActivityTest.cacheCity(context, "39");
        // set for five minutes from now, as the voice alarm screen would
        Alarm alarm = new Alarm();
        // Five minutes ahead: for example, at 09:57:40 the copied fields give 10:02, and the
        // seconds are dropped.
        long at = System.currentTimeMillis() + 5 * 60000;
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(at);
        alarm.hour = ring.get(Calendar.HOUR_OF_DAY);
        alarm.minutes = ring.get(Calendar.MINUTE);
        AlarmScheduler.add(context, alarm);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        SettingActivityTest.await(() -> ringing(alarms) != null);

        context.sendBroadcast(ringing(alarms));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        SettingActivityTest.await(() -> shadowOf(nm).getNotification(alarm.id) != null);
        // This is the intent the notification fires on a tap, so building the activity from it
        // opens what a user would open.
        Intent open = shadowOf(shadowOf(nm).getNotification(alarm.id).contentIntent).getSavedIntent();

        VoiceAlertActivity alert = Robolectric.buildActivity(VoiceAlertActivity.class, open).setup().get();
        assertEquals(alarm.id, alert.alarm.id);
        assertEquals(alarm.hour, alert.alarm.hour);
        assertEquals(alarm.minutes, alert.alarm.minutes);
        WeatherInfo now = CityWeatherManager.getCachedCity(context, "39").getCurrentConditionsData();
        assertEquals(now.getTemperature(), ((TextView) alert.findViewById(R.id.currTemp)).getText().toString());
        assertEquals(now.getWeather(), ((TextView) alert.findViewById(R.id.currCond)).getText().toString());
        assertEquals(DateUtils.getDateText() + " " + DateUtils.getWeekText(),
                ((TextView) alert.findViewById(R.id.date)).getText().toString());

        // with the screen off and no keyguard, the alert hands over to the full screen after its re-polls
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // idleFor moves the looper clock on by five seconds, so the alert's delayed re-polls run
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent full = shadowOf(alert).getNextStartedActivity();
        assertEquals(VoiceAlertFullScreen.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getBooleanExtra("screen_off", false));
        // The full screen must stay open when it is started with screen_off set to true.
        assertFalse(Robolectric.buildActivity(VoiceAlertFullScreen.class, full).setup().get().isFinishing());
    }
}
