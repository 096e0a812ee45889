package app.horoscope;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.weather.ApiUrls;
import app.weather.SignedFetchTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The official holiday arrangement, day by day: one ZodiacRecord per yyyy-MM-dd date, with the
 * holiday's name, level 1 for a day off and 2 for a make-up working day, and the time it was
 * fetched. requestData fetches a year from the server; the records are kept per year in shared
 * preferences. Also keeps the string maps of the holiday list (getMap/putMap).
 */
public class AlmanacFormatter {
    public static final String ACTION_HOLIDAY_UPDATE = "com.miredor.weather.action.holiday.update";
    private static Context appContext;
    private static Map<String, ZodiacRecord> records;

    private static SharedPreferences prefs(Context context, String name) {
        appContext = context.getApplicationContext();
        return appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The map stored under key, null when none is. */
    public static Map<String, String> getMap(Context context, String key) {
        String json = prefs(context, "almanac_maps").getString(key, null);
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String name = it.next();
                map.put(name, obj.getString(name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static void putMap(Context context, String key, Map<String, String> map) {
        prefs(context, "almanac_maps").edit().putString(key, new JSONObject(map).toString()).apply();
    }

    /** The records of every stored year, by date; empty until a context has been seen. */
    public Map<String, ZodiacRecord> getRecords() {
        return loadRecords();
    }

    private static synchronized Map<String, ZodiacRecord> loadRecords() {
        if (records == null) {
            if (appContext == null) {
                return new HashMap<>();
            }
            records = new HashMap<>();
            Map<String, ?> years = prefs(appContext, "holiday_records").getAll();
            for (Object year : years.values()) {
                try {
                    JSONObject obj = new JSONObject((String) year);
                    addDays(obj.getJSONArray("days"), obj.getLong("time"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return records;
    }

    private static void addDays(JSONArray days, long time) throws JSONException {
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            ZodiacRecord record = new ZodiacRecord();
            record.setName(day.optString("name"));
            record.setLevel(day.optInt("type"));
            record.setUpdateTime(time);
            record.setValid(true);
            records.put(day.getString("date"), record);
        }
    }

    /** The holiday of the day with 休 or 班, "" on an ordinary day. */
    public String format(Context context, Calendar calendar) {
        appContext = context.getApplicationContext();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
        ZodiacRecord record = getRecords().get(date);
        if (record == null) {
            return "";
        }
        return record.getName() + " " + (record.getLevel() == 1 ? "休" : "班");
    }

    /**
     * Fetches this year's arrangement (next year's when isNowYear is false), stores it and
     * broadcasts ACTION_HOLIDAY_UPDATE. Uses the forced validators of SignedFetchTask, so its
     * ETag stays apart from the holiday list's.
     */
    public void requestData(boolean isNowYear, final Context context) {
        final int year = Calendar.getInstance().get(Calendar.YEAR) + (isNowYear ? 0 : 1);
        prefs(context, "holiday_records");
        new SignedFetchTask(context, true, new SignedFetchTask.FetchCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray days = obj.optJSONArray("data");
                    if (obj.optInt("code", -1) != 0 || days == null || days.length() == 0) {
                        return;
                    }
                    long time = System.currentTimeMillis();
                    JSONObject stored = new JSONObject().put("time", time).put("days", days);
                    prefs(context, "holiday_records").edit().putString(String.valueOf(year), stored.toString()).apply();
                    synchronized (AlmanacFormatter.class) {
                        for (Iterator<String> it = loadRecords().keySet().iterator(); it.hasNext(); ) {
                            if (it.next().startsWith(year + "-")) {
                                it.remove();
                            }
                        }
                        addDays(days, time);
                    }
                    context.sendBroadcast(new Intent(ACTION_HOLIDAY_UPDATE));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
            }
        }).execute(ApiUrls.HOLIDAYS_URL, "year=" + year);
    }
}
