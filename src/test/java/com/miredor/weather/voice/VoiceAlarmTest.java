/*
 * Exercises the voice alarm flow under Robolectric. VoiceAlarmSetting saves alarms from the
 * ClockDatePicker and the clicked day views, VoiceAlarmActivity lists them, and AlarmScheduler
 * stores them and puts an ALARM_ALERT PendingIntent into AlarmManager from a background pool. The
 * tests poll with await while idling the main looper, and they find the alarm among the scheduled
 * entries by that action. The last test sends the saved broadcast by hand, builds AlarmService and
 * its PlayServices, completes TextToSpeech init, and checks the spoken text, the notification's
 * removal and the alarm being turned off.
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
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;
import com.miredor.weather.StandIn;
import com.miredor.weather.VoiceAlarmActivity;
import com.miredor.weather.VoiceAlarmSetting;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.view.ClockDatePicker;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import stubserver.WeatherServer;

/** Voice alarms set in VoiceAlarmSetting, listed, scheduled, deleted; the alarm speaks the weather. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAlarmTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every alarm set through AlarmManager, including entries not made by these
     * tests.
     */
    private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));


    /** Scheduling runs on the background pool: waits for it while the main looper runs. */
    private static void await(Callable<Boolean> done) throws Exception {
        // At most 100 rounds of 50 ms, about five seconds. The final assert calls done again, so a
        // condition met on the last round still passes.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Sets the time and toggles the day views in the setting screen, then saves. */
    private VoiceAlarmSetting save(Intent intent, int hour, int minute, int... days) {
        VoiceAlarmSetting setting = Robolectric.buildActivity(VoiceAlarmSetting.class, intent).setup().get();
        ClockDatePicker picker = setting.findViewById(R.id.time_picker_layout);
        picker.setHour(hour);
        picker.setMinute(minute);
        for (int day : days) {
            // Each listed day id is clicked once, toggling it from the state the screen starts in.
            setting.findViewById(day).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        setting.findViewById(R.id.save_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return setting;
    }

    /** The voice alarm's alert in AlarmManager (the weather refresh may have one there too). */
    private ShadowAlarmManager.ScheduledAlarm scheduled() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            // Entries are matched by the saved intent's action and not by position, because
            // another alarm may sit in the list; the first match is returned.
            if ("com.miredor.weather.ALARM_ALERT".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        }
        return null;
    }

    private long scheduledTime() {
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled(); // once: the background pool may change it between two looks
        return alarm == null ? 0 : alarm.getTriggerAtMs();
    }

    @Test
    public void savedAlarmIsListedAndScheduledOnItsNextWeekday() throws Exception {
        VoiceAlarmSetting setting = save(new Intent(context, VoiceAlarmSetting.class), 7, 30, R.id.mon_text, R.id.wed_text);
        assertTrue(setting.isFinishing());

        VoiceAlarmActivity list = Robolectric.buildActivity(VoiceAlarmActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // Measuring and laying out at 1080x1920 makes the RecyclerView create its child views,
        // which getChildAt(0) reads below.
        recycler.measure(1080, 1920);
        recycler.layout(0, 0, 1080, 1920);
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals("07:30", ((TextView) recycler.getChildAt(0).findViewById(R.id.time)).getText().toString());
        assertEquals("周一 周三", ((TextView) recycler.getChildAt(0).findViewById(R.id.days_of_week)).getText().toString());

        // the first Monday or Wednesday 07:30 still to come
        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.HOUR_OF_DAY, 7);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        // Worked case: on a Wednesday at 08:00, today's 07:30 has passed, so the loop steps
        // through Thursday to Sunday and stops on the next Monday at 07:30.
        while (expected.getTimeInMillis() <= System.currentTimeMillis()
                || (expected.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY && expected.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY)) {
            expected.add(Calendar.DAY_OF_YEAR, 1);
        }
        // The exact millisecond is compared, so the schedule must use second and millisecond zero,
        // as built above.
        await(() -> scheduledTime() == expected.getTimeInMillis());

        // its switch in the list turns it off and takes it out of AlarmManager
        recycler.getChildAt(0).findViewById(R.id.open_alarm).performClick();
        // Zero means no ALARM_ALERT entry remains, because scheduledTime returns 0 when scheduled
        // finds none.
        await(() -> scheduledTime() == 0);
        assertFalse(AlarmScheduler.getAlarms(context).get(0).enabled);
    }

    @Test
    public void anAlarmAtTheSameTimeAndDaysIsRefused() throws Exception {
        save(new Intent(context, VoiceAlarmSetting.class), 6, 0, R.id.sat_text);
        VoiceAlarmSetting again = save(new Intent(context, VoiceAlarmSetting.class), 6, 0, R.id.sat_text);
        // A refused duplicate leaves the screen open, shows alarm_exists as a toast and stores
        // nothing, so the count stays at 1.
        assertFalse(again.isFinishing());
        assertEquals(context.getString(R.string.alarm_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, AlarmScheduler.getAlarms(context).size());
    }

    @Test
    public void deletingRemovesTheAlarmAndItsSchedule() throws Exception {
        save(new Intent(context, VoiceAlarmSetting.class), 8, 15);
        // With no day clicked the alarm still gets a schedule, and this wait confirms it before
        // the alarm is read back.
        await(() -> scheduledTime() != 0);
        Alarm stored = AlarmScheduler.getAlarms(context).get(0);

        // The stored Alarm is passed under the intent.extra.alarm key, so the screen acts on that
        // alarm when delete_bt is clicked.
        VoiceAlarmSetting edit = Robolectric.buildActivity(VoiceAlarmSetting.class,
                new Intent(context, VoiceAlarmSetting.class).putExtra("intent.extra.alarm", stored)).setup().get();
        edit.findViewById(R.id.delete_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AlarmScheduler.getAlarms(context).isEmpty());
        await(() -> scheduledTime() == 0);
    }

    @Test
    public void theAlarmSpeaksTheCurrentCitysWeatherThenEnds() throws Exception {
        WeatherServer.start();
        StandIn.giveDeviceAnId(context);
        // The city is fetched and cached so the spoken text has a temperature to compare against.
        CityWeatherManager.fetchAndAddLocal(context, Collections.singletonList("39"), System.currentTimeMillis());
        Calendar soon = Calendar.getInstance();
        // Two minutes ahead keeps the alarm in the future even if the minute rolls over during the
        // test; seconds are dropped when hour and minutes are copied.
        soon.add(Calendar.MINUTE, 2);
        Alarm alarm = new Alarm();
        alarm.hour = soon.get(Calendar.HOUR_OF_DAY);
        alarm.minutes = soon.get(Calendar.MINUTE);
        AlarmScheduler.add(context, alarm);
        await(() -> scheduledTime() != 0);

        // AlarmManager's time comes: its broadcast reaches AlarmReceiver, which starts AlarmService
        context.sendBroadcast(shadowOf(scheduled().operation).getSavedIntent());
        // Robolectric records started services without running them, so the intent is taken here
        // and AlarmService is built by hand below.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getNotification(alarm.id) != null);
        assertEquals("com.miredor.weather.ALARM_ALERT", start.getAction());
        // startCommand(0, 1) passes flags 0 and start id 1; PlayServices' onHandleIntent is then
        // called directly with a null intent.
        Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1);
        Robolectric.buildService(AlarmService.PlayServices.class).create().get().onHandleIntent(null);

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine does not call its init listener by itself, so SUCCESS is delivered by
        // hand.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String spoken = shadowOf(tts).getLastSpokenText();
        String temp = CityWeatherManager.getCachedCity(context, "39").getCurrentConditionsData().getTemperature();
        // The text must open with the city prefix and contain the cached temperature, framed by
        // the full-width comma before it and the suffix after it.
        assertTrue(spoken, spoken.startsWith("上海现在") && spoken.contains("，" + temp + "度，"));

        // once spoken, ALARM_DONE with the alarm's id takes its notification away
        await(() -> shadowOf(nm).getNotification(alarm.id) == null);
        // a one-shot alarm is off once it has gone off
        List<Alarm> alarms = AlarmScheduler.getAlarms(context);
        // Index 0 is the only alarm this test added.
        assertFalse(alarms.get(0).enabled);
    }
}
