/*
 * Follows the keep-alive chain in one test. A restart broadcast to ServiceReceiver starts
 * DaemonService; the daemon starts KeepAliveService and schedules an alarm. KeepAliveService then
 * sends the weather update broadcast to WeatherReceiver. A saved city list is in place before the
 * chain starts.
 */
package com.miredor.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.miredor.weather.keepappalive.service.DaemonService;
import com.miredor.weather.receiver.ServiceReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.WeatherPrefs;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

    /** The restart broadcast starts the daemon, which starts the work and the watchdog; the work asks for a weather update. */
    @Test
    public void restartRunsTheWorkAndAsksForAnUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new WeatherPrefs(app).saveCityIds("2,");
        new ServiceReceiver().onReceive(app, new Intent("com.miredor.weather.action.Restart_Service"));
        Intent daemon = null;
        // Polls up to 50 times at 20 ms, about one second, since the daemon may not yet have been
        // started when onReceive returns.
        for (int i = 0; i < 50 && daemon == null; i++) {
            Thread.sleep(20);
            daemon = shadowOf(app).getNextStartedService();
        }
        assertEquals(DaemonService.class.getName(), daemon.getComponent().getClassName());

        Robolectric.buildService(DaemonService.class, daemon).create().startCommand(0, 1);
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(KeepAliveService.class.getName(), work.getComponent().getClassName());
        // Besides starting the work, the daemon leaves an alarm scheduled with AlarmManager.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        Robolectric.buildService(KeepAliveService.class, work).create().startCommand(0, 1);
        // The update must be sent as an explicit broadcast, naming WeatherReceiver as its
        // component along with the update action.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent ->
                "com.miredor.weather.weather.update".equals(sent.getAction())
                        && "com.miredor.weather.receiver.WeatherReceiver".equals(sent.getComponent().getClassName())));
    }
}
