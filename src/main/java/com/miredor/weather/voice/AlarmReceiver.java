/*
 * Handles alarm broadcasts on a background thread under a wake lock, branching on the intent
 * action. An alert intent carries the alarm as raw parcel bytes. After rescheduling and a
 * staleness check, the current city's weather is used directly, or refetched first when it is over
 * an hour old. Then the ALARM_ALERT service is started, the alert screen is opened and a
 * notification is posted under the alarm's id. A done action stops that service and cancels the
 * notification by the same id, and a hide action rebuilds the notification from the alarm and
 * weather in its extras.
 */
package com.miredor.weather.voice;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.miredor.weather.R;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.utils.ThreadUtils;
import com.miredor.weather.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Glue class: connects AlarmAlert IntentReceiver to AlarmAlert
 * activity.  Passes through Alarm ID.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /** If the alarm is older than STALE_WINDOW, ignore. */
    private final static int STALE_WINDOW = 30 * 60 * 1000;

    private NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(
            Context.NOTIFICATION_SERVICE);
    }

    /**
     * Dispatch on action: "alarm_hide" and ALARM_DONE return early, any action other than
     * ALARM_ALERT is dropped, and only ALARM_ALERT falls through to the parsing below.
     */
    private void handleAlarmIntent(final Context context, final Intent intent) {
    	if("alarm_hide".equals(intent.getAction())) {
    		Bundle bundle = intent.getExtras();
    		// A missing weather extra leaves data null, and updateAlarmNotification then logs and
    		// returns without posting anything.
    		Serializable extra = bundle.getSerializable("voice_weather");
    		WeatherInfo2 data = null;
    		if (extra != null) {
    			data = (WeatherInfo2)extra;
    		}
    		updateAlarmNotification(context, intent.<Alarm>getParcelableExtra("intent.extra.alarm"), data);
    		return;
    	} else if ("com.miredor.weather.ALARM_DONE".equals(intent.getAction())) {
            // -1 is the default when the extra is absent; the alert is still finished and the
            // service stopped, but no notification is cancelled.
            int alarmId = intent.getIntExtra("alarm_id", -1);
            // Attempt to cancel  notification
            context.sendBroadcast(new Intent("finish_voice_alert"));
            // Stops the service that showAlarmNotification started with this same action; setting
            // the package keeps the intent inside this app.
            Intent stopIntent = new Intent("com.miredor.weather.ALARM_ALERT");
            stopIntent.setPackage(context.getPackageName());
            context.stopService(stopIntent);
            if (alarmId == -1) return;
            //
            // If the alarm done action includes an alarm ID,
            // cancel the associated notification.
            //
            NotificationManager nm = getNotificationManager(context);
            nm.cancel(alarmId);
            return;
        } else if (!"com.miredor.weather.ALARM_ALERT".equals(intent.getAction())) {
            return;
        }
        // The alarm arrives as marshalled Parcel bytes, so it is rebuilt by unmarshalling into a
        // fresh Parcel, rewinding to position 0 before reading, and recycling the Parcel
        // afterwards.
        byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
        Parcel in = null;
        Alarm alarm = null;
        if (data != null) {
            in = Parcel.obtain();
            in.unmarshall(data, 0, data.length);
            in.setDataPosition(0);
            alarm = Alarm.CREATOR.createFromParcel(in);
            in.recycle();
        }

        if (alarm == null) {
            Log.w("AlarmReceiver", "Failed to parse the alarm from the intent");
            // Make sure we set the next alert if needed.
            AlarmScheduler.setNextAlarm(context);
            return;
        }
        // Disable this alarm if it does not repeat.
        if (!alarm.daysOfWeek.isRepeating()) {
            AlarmScheduler.setAlarmEnabled(context, alarm.id, false);
        } else {
            // Enable the next alert if there is one.
            AlarmScheduler.setNextAlarm(context);
        }
        // STALE_WINDOW is 30 minutes (1,800,000 ms), so an alarm received 31 minutes after
        // alarmTime is dropped with no alert, while one received 29 minutes late still alerts.
        // Rescheduling runs above this check, so a dropped alarm is still disabled or followed by
        // its next occurrence.
        long now = System.currentTimeMillis();
        // Always verbose to track down time change problems.
        if (now > alarm.alarmTime + STALE_WINDOW) {
            Log.v("AlarmReceiver", "Ignoring stale alarm");
            return;
        }

        // With no current city weather the method ends here, and no alert, notification or service
        // start happens for this alarm.
        WeatherInfo2 weather = CityWeatherManager.getCurrentCity(context);
        if (weather != null) {
        	// The update time is read as epoch seconds. With no current conditions it becomes "0",
        	// which gives an age of the whole epoch, so a refetch always follows.
        	String weatherTime = weather.getCurrentConditionsData() == null ? "0" : weather.getCurrentConditionsData().getUpdateTime();
        	long interval = 0;
        	if (!StringUtils.isEmpty(weatherTime)) {
        		// Age of the weather data in seconds
        		interval = System.currentTimeMillis() / 1000 - Long.parseLong(weatherTime);
        	}

        	// The threshold is 3600 seconds: data updated 7200 seconds ago gives 7200 > 3600 and
        	// is refetched before the alert, while data exactly 3600 seconds old is shown as it
        	// is.
        	if (interval > 60 * 60) {
            	fetchWeatherThenAlert(context, alarm, weather);
            } else {
            	showAlarmNotification(context, alarm, weather);
            }
        }

    }

    /**
     * Alerts in three ways for one alarm: it starts the ALARM_ALERT service carrying the alarm,
     * posts a notification under alarm.id that opens the alert screen, and below API 29 also opens
     * that screen directly.
     */
    private void showAlarmNotification(final Context context, final Alarm alarm, WeatherInfo2 current) {
        // Takes the shared wake lock from WakeLockManager; this method does not release it.
        WakeLockManager.acquireWakeLock(context);
        // Close dialogs and window shade
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Start the alarm service
        Intent intent = new Intent("com.miredor.weather.ALARM_ALERT");
        intent.putExtra("intent.extra.alarm", alarm);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
        // Named by class, so the receiver builds without the alert screens.
        String activity = "com.miredor.weather.voice.VoiceAlertActivity";
        // While the keyguard is showing, the full-screen alert is chosen instead of the regular
        // one, for both the notification and the direct start.
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
        	activity = "com.miredor.weather.voice.VoiceAlertFullScreen";
        }

        intent = new Intent().setClassName(context, activity);
        intent.putExtra("intent.extra.alarm", alarm);
        Bundle bundle = new Bundle();
        bundle.putSerializable("voice_weather", current);
        intent.putExtras(bundle);

        // Using alarm.id as the request code keeps one PendingIntent per alarm, and
        // FLAG_UPDATE_CURRENT swaps in this call's alarm and weather extras when one already
        // exists.
        PendingIntent pendingNotify =
                PendingIntent.getActivity(context, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String label = alarm.getLabel( context );

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = "天气通知栏";
            int importance = NotificationManager.IMPORTANCE_LOW;
            String channelId = "channel_id_1";
            // Repeated calls with the same id leave a single channel, so creating it on each alert
            // is fine.
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_id_1")
            .setTicker(label)
            .setContentTitle(label)
            .setContentText(context.getString(R.string.alarm_notify_text))
            .setContentIntent(pendingNotify)
            .setWhen(alarm.alarmTime)
            .setSmallIcon(R.drawable.stat_notify_alarm);

        Notification notification = builder.build();
        
        // FLAG_AUTO_CANCEL removes the notification once its content intent is tapped; these flags
        // are OR-ed onto what the builder set.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS
                | Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_LIGHTS;

        // The notification id equals alarm.id, which is the id the ALARM_DONE handler and
        // updateAlarmNotification cancel or replace.
        getNotificationManager(context).notify(alarm.id, notification);
        int id = alarm.id;
        // Below API 29 the alert screen is also launched directly, as a new task because the
        // context is not an activity; from API 29 it opens only through the notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            intent = new Intent().setClassName(context, activity);
            intent.putExtra("intent.extra.alarm", alarm);
            bundle = new Bundle();
            bundle.putSerializable("voice_weather", current);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            context.startActivity(intent);

        }
    }

    /**
     * Reposts the alarm's notification from the given alarm and weather, always targeting the
     * regular alert activity and channel_id_2; a null alarm or weather posts nothing.
     */
    private void updateAlarmNotification(final Context context, final Alarm alarm, WeatherInfo2 current) {
    	Log.e("wzt", "AlarmReceiver-----updateNotification");
    	NotificationManager nm = getNotificationManager(context);
    	if (alarm == null || current == null) {
    		Log.v("AlarmReceiver", "Cannot update notification for killer callback");
    		return;
    	}
    	Intent intent = new Intent().setClassName(context, "com.miredor.weather.voice.VoiceAlertActivity");
    	intent.putExtra("intent.extra.alarm", alarm);
    	Bundle bundle = new Bundle();
        bundle.putSerializable("voice_weather", current);
        intent.putExtras(bundle);

        PendingIntent pendingNotify =
                PendingIntent.getActivity(context, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String label = alarm.getLabel(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = "天气通知栏";
            int importance = NotificationManager.IMPORTANCE_LOW;
            String channelId = "channel_id_2";
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    	
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"channel_id_2")
        	.setTicker(label)
        	.setContentTitle(label)
        	.setContentText(context.getString(R.string.alarm_notify_text))
        	.setContentIntent(pendingNotify)
        	.setWhen(alarm.alarmTime)
        	.setSmallIcon(R.drawable.stat_notify_alarm);

    	Notification notification = builder.build();

    	notification.flags |= Notification.FLAG_SHOW_LIGHTS
    			| Notification.FLAG_AUTO_CANCEL;
    	notification.defaults |= Notification.DEFAULT_LIGHTS;
        // Cancelling first and then notifying with the same id replaces any notification left
        // under alarm.id, including one posted on channel_id_1.
        nm.cancel(alarm.id);
    	nm.notify(alarm.id, notification);
        int id = alarm.id;
    }

    /**
     * The fetch runs on its own thread so network work stays off the receiver's worker.
     * The looper is quit before Looper.loop(), so loop() handles messages already due and then
     * returns, ending the thread.
     */
    private void fetchWeatherThenAlert(final Context context, final Alarm alarm, final WeatherInfo2 current) {
    	// This lock is separate from onReceive's, which is released as soon as this method returns
    	// while the fetch is still running on the new thread.
    	final PowerManager.WakeLock fetchLock = WakeLockManager.createWakeLock(context);
    	fetchLock.acquire();
    	try {
    		Thread th = new Thread(new Runnable() {
    			@Override
    			public void run() {
    				Looper.prepare();
    				WeatherInfo2 weather = null;
    				if (current != null) {
    					List<String> ids = new ArrayList<String>();
    					ids.add(current.getCityId());
    					// A pending city goes through fetchAndAddLocation and any other through
    					// fetchAndAddLocal; both take the single city id and the current time.
    					if (current.getPending()) {
    						weather = CityWeatherManager.fetchAndAddLocation(context, ids, System.currentTimeMillis());
    					} else {
    						weather = CityWeatherManager.fetchAndAddLocal(context, ids, System.currentTimeMillis());
    					}
    					// A null fetch result skips both the alert and the update broadcasts, so
    					// the alarm ends without an alert.
    					if (weather != null) {
    						showAlarmNotification(context, alarm, weather);
    						// The update is sent three times with one reused intent: once by
    						// action only, then addressed to WidgetReceiver, then to
    						// WeatherReceiver.
    						Intent updateWidgetIntent = new Intent("com.miredor.weather.action.weather.update");
                        	updateWidgetIntent.putExtra("cityid", weather.getCityId());
                        	context.sendBroadcast(updateWidgetIntent);
                        	updateWidgetIntent.setComponent(new ComponentName(context, "com.miredor.weather.receiver.WidgetReceiver"));
                        	context.sendBroadcast(updateWidgetIntent);
                        	updateWidgetIntent.setComponent(new ComponentName(context, "com.miredor.weather.receiver.WeatherReceiver"));
                        	context.sendBroadcast(updateWidgetIntent);
    					}
    				}
    				Looper.myLooper().quitSafely();
    				Looper.loop();
    				// Released only after loop() returns, so the lock covers the fetch, the alert
    				// and the broadcasts.
    				fetchLock.release();
    			}
    		});
    		th.start();
    	}
    	catch(Exception ex){
    		ex.printStackTrace();
    		fetchLock.release();
    	}
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
    	// The lock covers the whole background handling and is released once handleAlarmIntent
    	// returns.
    	final PowerManager.WakeLock wl = WakeLockManager.createWakeLock(context);
    	wl.acquire();
    	ThreadUtils.executeInBackground(new Runnable() {
			@Override
			public void run() {
				handleAlarmIntent(context, intent);
		    	wl.release();
			}
    	});
    }

}
