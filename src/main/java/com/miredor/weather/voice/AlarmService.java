/*
 * Speaks the current city's weather aloud for an alarm. onStartCommand stores the alarm from its
 * intent and the current city's weather in static fields, then starts the nested PlayServices.
 * PlayServices reads those fields and calls startAlarmPlayback to build and speak the text. When
 * the speech completes an ALARM_DONE broadcast goes out, and onDestroy shuts down the static
 * speech engine and releases the wake lock taken in onCreate.
 */
package com.miredor.weather.voice;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.miredor.weather.App;
import com.miredor.weather.R;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherInfo2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmService extends Service {

	/**
	 * These are static so the nested PlayServices, a separate service instance, can read the alarm
	 * and weather that onStartCommand set; each start overwrites them.
	 */
	static WeatherInfo2 currentWeather;
	static Alarm currentAlarm;
	/**
	 * The single live speech engine, shared between playback and onDestroy, which shuts it down.
	 */
	static TextToSpeech tts;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("wzt", "AlarmService onCreate");
        // Acquire a wake lock while the service runs.
        WakeLockManager.acquireWakeLock(this);
    }

    @Override
    public void onDestroy() {
        Log.e("wzt", "AlarmService onDestroy");
        // Releases the wake lock acquired in onCreate, and ends the speech.
        WakeLockManager.releaseWakeLock();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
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

        // The weather comes from the current city at start time, not from the intent; if either
        // piece is missing, the service stops without speaking.
        currentAlarm = intent.getParcelableExtra("intent.extra.alarm");
        currentWeather = CityWeatherManager.getCurrentCity(getApplicationContext());
        if (currentAlarm == null  || currentWeather == null) {
            Log.v("alarm service", "AlarmKlaxon failed to parse the alarm from the intent");
            stopSelf();
            return START_NOT_STICKY;
        }

        startService(new Intent(this, PlayServices.class));

        // START_STICKY means a killed service is restarted with a null intent, which the check at
        // the top turns into stopSelf.
        return START_STICKY;
    }

    /**
     * Speaks the city's weather now and today's forecast; when it is spoken, ALARM_DONE with the
     * alarm's id stops the alert and cancels its notification.
     */
    private static void startAlarmPlayback(final Context context, WeatherInfo2 weatherInfo2, final int id) {
        // Expects the city to have current conditions, since their fields are read directly.
        WeatherInfo now = weatherInfo2.getCurrentConditionsData();
        StringBuilder text = new StringBuilder(context.getString(R.string.alarm_speech_now, weatherInfo2.getCityName(),
                now.getWeather(), now.getTemperature(), now.getWindDirection() + now.getWindPower()));
        // Only forecast entries whose date string equals today's in this yyyy-MM-dd form add a
        // today sentence; when none match, only the current-conditions text and the tips are
        // spoken.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        for (ForecastDay today : weatherInfo2.getForecastConditions()) {
            if (!date.equals(today.getDate())) continue;
            text.append(context.getString(R.string.alarm_speech_today, today.getConditionDay(),
                    today.getTempNight(), today.getTempDay()));
        }
        text.append(now.getTips());
        final String speech = text.toString();
        // Any previous engine is shut down before it is replaced, so a new alert does not overlap
        // an earlier one's speech.
        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // If initialization fails, nothing is spoken and ALARM_DONE is never sent.
                if (status != TextToSpeech.SUCCESS) return;
                tts.setLanguage(Locale.CHINA);
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        // Uses the captured alarm id rather than utteranceId, which carries the
                        // same id as a string.
                        Intent done = new Intent("com.miredor.weather.ALARM_DONE");
                        done.setPackage(context.getPackageName());
                        done.putExtra("alarm_id", id);
                        context.sendBroadcast(done);
                    }

                    @Override
                    public void onError(String utteranceId) {
                    }
                });
                // QUEUE_FLUSH drops anything still queued on this engine before speaking.
                tts.speak(speech, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(id));
            }
        });
    }

    /**
     * An IntentService stops itself once onHandleIntent returns, while the speech continues
     * through the TextToSpeech callbacks set up in startAlarmPlayback.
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
