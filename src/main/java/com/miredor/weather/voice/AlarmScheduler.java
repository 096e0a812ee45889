package com.miredor.weather.voice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;

import com.miredor.weather.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static helpers that store alarms through the content provider and keep a single pending alert
 * broadcast scheduled in AlarmManager.
 */
public class AlarmScheduler {

	/**
	 * Adds an alarm to the database.
	 */
	public static long add(Context context, Alarm alarm) {
		ContentValues values = toContentValues(alarm);
		Uri uri = context.getContentResolver().insert(Alarm.AlarmColumns.CONTENT_URI, values);
		if (uri != null) {
			// The id changes only when the insert returns a URI. Scheduling runs asynchronously,
			// so the returned time may come back before the alarm is set.
			alarm.id = (int) ContentUris.parseId(uri);
		}
		long timeInMillis = getNextAlarmTime(alarm);
		setNextAlarm(context);
		return timeInMillis;
	}

	public static long getNextAlarmTime(Alarm alarm) {
		Calendar calendar = computeAlarmCalendar(alarm.hour, alarm.minutes, alarm.daysOfWeek);
		return calendar.getTimeInMillis();
	}

	/**
	 * Returns the next time the given hour and minute occur,
	 * moved forward to the next enabled day of the week.
	 */
	static Calendar computeAlarmCalendar(int hour, int minutes, Alarm.DaysOfWeek daysOfWeek) {
		// Start with now
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
		int nowMinute = calendar.get(Calendar.MINUTE);

		// If the time has already passed today, go off tomorrow.
		if ((hour < nowHour) || (hour == nowHour && minutes <= nowMinute)) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}

		// Now adjust the time
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minutes);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		// Move forward to the next day of the week the alarm is set for.
		int addDays = daysOfWeek.getDaysUntil(calendar);
		// Only a positive getDaysUntil result moves the date.
		if (addDays > 0) calendar.add(Calendar.DAY_OF_WEEK, addDays);

		return calendar;
	}

	/**
	 * Query Alarm by id.
	 */
	public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
		Cursor cursor = contentResolver.query(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarmId),
				Alarm.AlarmColumns.ALARM_QUERY_COLUMNS, null, null, null);
		Alarm alarm = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				alarm = new Alarm(cursor);
			}
			cursor.close();
		}
		return alarm;
	}

	/**
	 * Get all Alarms from database, sorted by hour and minute.
	 */
	public static List<Alarm> getAlarms(Context context) {
		List<Alarm> listAlarms = new ArrayList<>();
		// Ordered by hour, then minutes, both ascending.
		Cursor cursor = AlarmScheduler.getAlarmsCursor(context.getContentResolver());
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				listAlarms.add(new Alarm(cursor));
				cursor.moveToNext();
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return listAlarms;
	}

	/**
	 * The caller must close the returned cursor.
	 */
	public static Cursor getAlarmsCursor(ContentResolver contentResolver) {
		return contentResolver.query(Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.ALARM_QUERY_COLUMNS,
				null, null, "hour, minutes ASC");
	}

	private static Cursor getEnabledAlarmsCursor(ContentResolver contentResolver) {
		return contentResolver.query(Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.ALARM_QUERY_COLUMNS,
				"enabled=1", null, null);
	}

	private static Alarm getNextAlarm(Context context) {
		final Set<Alarm> alarms = new HashSet<>();
		final long now = System.currentTimeMillis();

		Cursor cursor = getEnabledAlarmsCursor(context.getContentResolver());
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						final Alarm alarm = new Alarm(cursor);
						alarms.add(alarm);
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		}

		Alarm alarm = null;
		long min = Long.MAX_VALUE;
		for (Alarm a : alarms) {
			// A stored alarmtime of 0 marks a repeating alarm, whose next time is recomputed. A
			// stored one-shot time already in the past disables that alarm.
			if (a.alarmTime == 0) {
				a.alarmTime = AlarmScheduler.getNextAlarmTime(a);
			}
			long t = a.alarmTime;
			if (t < now) {
				AlarmScheduler.setEnabled(context, a, false);
			} else if (t < min) {
				min = t;
				alarm = a;
			}
		}

		return alarm;
	}

	/**
	 * Builds the database values for an alarm.
	 */
	private static ContentValues toContentValues(Alarm alarm) {
		ContentValues values = new ContentValues(8);
		long time = 0;

		// Repeating alarms store 0, and one-shot alarms store their computed firing time.
		if (!alarm.daysOfWeek.isRepeating()) {
			time = getNextAlarmTime(alarm);
		}

		values.put("enabled", alarm.enabled ? 1 : 0);
		values.put("hour", alarm.hour);
		values.put("minutes", alarm.minutes);
		values.put("alarmtime", time);
		values.put("daysofweek", alarm.daysOfWeek.toBitmask());
		values.put("vibrate", alarm.vibrate);
		values.put("message", alarm.message);
		return values;
	}

	/**
	 * Delete the alarm from the database.
	 */
	public static void delete(Context context, int alarmId) {
		// -1 is not a valid alarm id
		if (alarmId == -1) return;

		Uri uri = ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarmId);
		context.getContentResolver().delete(uri, "", null);
		setNextAlarm(context);
	}

	/**
	 * Disables alert.
	 */
	static void disableAlert(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The package must match setAlert's intent, or the cancel misses the scheduled alert.
		PendingIntent sender = PendingIntent.getBroadcast(
				context, 0, new Intent("com.miredor.weather.ALARM_ALERT").setPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(sender);
		saveNextAlarm(context, "");
	}

	/**
	 * Finds the next enabled alarm and schedules it, or cancels the
	 * alert if there is none.
	 */
	public static void setNextAlarm(final Context context) {
		try {
			// The partial wake lock is held until the background task has queried and scheduled.
			// Setup failures are swallowed.
			final PowerManager.WakeLock wl = WakeLockManager.createWakeLock(context.getApplicationContext());
			wl.acquire();
			ThreadUtils.executeInBackground(new Runnable() {
				@Override
				public void run() {
					final Alarm alarm = getNextAlarm(context);
					if (alarm != null) {
						setAlert(context, alarm, alarm.alarmTime);
					} else {
						disableAlert(context);
					}
					wl.release();
				}
			});
		} catch (Exception ignore) {
		}
	}

	/**
	 * Schedules the alert broadcast in AlarmManager and saves the
	 * formatted firing time.
	 */
	private static void setAlert(Context context, Alarm alarm, long atTimeInMillis) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Log.v("Alarms", "** setAlert id " + alarm.id + " atTime " + atTimeInMillis);

		Intent intent = new Intent("com.miredor.weather.ALARM_ALERT");

		// The alarm is passed as a marshalled byte array.
		Parcel out = Parcel.obtain();
		alarm.writeToParcel(out, 0);
		out.setDataPosition(0);
		intent.putExtra("intent.extra.alarm_raw", out.marshall());
		out.recycle();
		intent.setPackage(context.getPackageName());

		// Request code 0 with FLAG_CANCEL_CURRENT keeps at most one pending alert, and each call
		// replaces the last.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// setExactAndAllowWhileIdle still fires in Doze. On KitKat and later, plain set()
				// may be delayed, so setExact is used there.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
				} else {
					am.setExact(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
				}
			} else {
				am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
			}
		} catch (Exception e) {
			// Without the exact-alarm right, an inexact alarm is scheduled instead.
			try {
				am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
			} catch (Exception ignore) {
				saveNextAlarm(context, "");
				return;
			}
		}

		// Save the firing time
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(atTimeInMillis);
		String timeString = formatNextAlarm(context, calendar);
		saveNextAlarm(context, timeString);
	}

	/**
	 * @param c is set to the next alarm
	 * @return a formatted string representing the next alarm to be triggered.
	 */
	private static String formatNextAlarm(Context context, Calendar c) {
		String timeString;
		final boolean use24HourMode = is24HourFormat(context);
		if (use24HourMode) {
			final String pattern = ("E kk:mm");
			timeString = c == null ? "" : (String) DateFormat.format(pattern, c);
		} else {
			// Gives output like "Mon 7:05 AM". A null calendar yields "".
			final String pattern = ("E h:mm aa");
			timeString = c == null ? "" : (String) DateFormat.format(pattern, c);
		}
		return timeString;
	}

	static boolean is24HourFormat(Context context) {
		return DateFormat.is24HourFormat(context);
	}

	/**
	 * Checks whether another alarm with the same time and days exists.
	 *
	 * @param alarm to check
	 */
	public static boolean isDuplicate(Context context, Alarm alarm) {
		// Excludes the alarm's own id and matches on time and the day bitmask. Any matching row
		// makes it a duplicate.
		Cursor cursor = context.getContentResolver().query(Alarm.AlarmColumns.CONTENT_URI,
				Alarm.AlarmColumns.ALARM_DUP_COLUMNS, "_id!=? and hour=? and minutes=? and daysofweek=?",
				new String[]{alarm.id + "", alarm.hour + "", alarm.minutes + "", alarm.daysOfWeek.toBitmask() + ""}, null);

		Boolean isDup = false;
		if (cursor != null) {
			isDup = cursor.moveToFirst();
			cursor.close();
		}
		return isDup;
	}

	/**
	 * Save time of the next alarm, as a formatted string, into the system
	 * settings so those who care can make use of it.
	 */
	static void saveNextAlarm(final Context context, String timeString) {
		// Without WRITE_SETTINGS nothing is written. A failing write is swallowed too.
		if (context.checkPermission(android.Manifest.permission.WRITE_SETTINGS, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
			return;
		}

		try {
			Settings.System.putString(context.getContentResolver(),
					"next_alarm_formatted",
					timeString);
		} catch (Exception ignore) {
		}
	}

	/**
	 * Updates an existing Alarm and starts the next alert.
	 */
	public static long update(Context context, Alarm alarm) {
		ContentValues values = toContentValues(alarm);
		ContentResolver resolver = context.getContentResolver();
		resolver.update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.id), values, null, null);
		long timeInMillis = getNextAlarmTime(alarm);
		setNextAlarm(context);
		return timeInMillis;
	}

	/**
	 * Helper method to enable an existing alarms.
	 *
	 * @param alarmId Id of alarm to update
	 */
	public static void setAlarmEnabled(Context context, int alarmId, boolean enabled) {
		setEnabledInternal(context, alarmId, enabled);
		setNextAlarm(context);
	}

	private static void setEnabledInternal(Context context, int alarmId, boolean enabled) {
		Alarm alarm = getAlarm(context.getContentResolver(), alarmId);
		setEnabled(context, alarm, enabled);
	}

	private static void setEnabled(Context context, Alarm alarm, boolean enabled) {
		// Unknown ids are a no-op.
		if (alarm == null) return;
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues(2);
		values.put("enabled", enabled ? 1 : 0);
		// alarmtime is rewritten only when enabling. Disabling leaves the stored time as it is.
		if (enabled) {
			long nextTime = 0;
			if (!alarm.daysOfWeek.isRepeating()) {
				nextTime = AlarmScheduler.getNextAlarmTime(alarm);
			}
			values.put("alarmtime", nextTime);
		}
		contentResolver.update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.id), values, null, null);
	}
}
