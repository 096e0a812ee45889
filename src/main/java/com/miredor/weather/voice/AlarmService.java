package com.miredor.weather.voice;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.miredor.weather.App;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.WeatherInfo2;

/**
 * Holds the alarm and weather in static fields so PlayServices, started as a separate service, can
 * read them.
 */
public class AlarmService extends Service {

	static WeatherInfo2 currentWeather;
	static Alarm currentAlarm;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("wzt", "AlarmService onCreate");
        // Acquire a wake lock while the service runs.
        WakeLockHelper.acquire(this);
    }

    @Override
    public void onDestroy() {
        Log.e("wzt", "AlarmService onDestroy");
        // Releases the wake lock acquired in onCreate.
        WakeLockHelper.release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No intent, tell the system not to restart us.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        currentAlarm = intent.getParcelableExtra("intent.extra.alarm");
        currentWeather = CityWeatherManager.getCurrentCity(getApplicationContext());
        // Both an alarm and a current city are required; without either, nothing is played.
        if (currentAlarm == null  || currentWeather == null) {
            Log.v("alarm service", "AlarmKlaxon failed to parse the alarm from the intent");
            stopSelf();
            return START_NOT_STICKY;
        }

        startService(new Intent(this, PlayServices.class));

        return START_STICKY;
    }

    private static void startAlarmPlayback(Context context, WeatherInfo2 weatherInfo2, final int id) {

    }

    /**
     * onHandleIntent runs on a worker thread and reads the statics set by the latest
     * onStartCommand.
     */
    public static class PlayServices extends IntentService {

        public PlayServices() {
            super("PlayService");
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            if (currentWeather != null && currentAlarm != null) {
                startAlarmPlayback(App.getContext(), currentWeather, currentAlarm.id);
            }
        }
    }
}
