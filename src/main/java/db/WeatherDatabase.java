package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import model.CacheEntry;

/**
 * WeatherRepository's SQLite cache: one row per city (city id, location flag, the WeatherData2
 * JSON). Saved cities are the rows with location 0; the location city is the one row with 1.
 */
public class WeatherDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "weather_cache";

    public WeatherDatabase(Context context) {
        super(context, "weather_cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (city_id TEXT NOT NULL, location INTEGER NOT NULL, json TEXT, PRIMARY KEY (city_id, location))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The saved (non-location) cities. */
    public List<CacheEntry> getCities() {
        return query("location = 0");
    }

    /** The location city, or null when none is stored. */
    public CacheEntry getLocationCity() {
        List<CacheEntry> list = query("location = 1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Adds the row, or replaces the one of the same city and kind. */
    public void insert(CacheEntry entry) {
        ContentValues values = new ContentValues();
        values.put("city_id", entry.getCityId());
        values.put("location", entry.isLocation() ? 1 : 0);
        values.put("json", entry.getJson());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void save(CacheEntry entry) {
        insert(entry);
    }

    /** Stores the entry as the one location city, dropping any other location row. */
    public void saveLocation(CacheEntry entry) {
        getWritableDatabase().delete(TABLE, "location = 1", null);
        entry.setLocation(true);
        insert(entry);
    }

    public void delete(String cityId, boolean location) {
        getWritableDatabase().delete(TABLE, "city_id = ? AND location = ?", new String[]{cityId, location ? "1" : "0"});
    }

    private List<CacheEntry> query(String where) {
        List<CacheEntry> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"city_id", "location", "json"}, where, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                CacheEntry entry = new CacheEntry();
                entry.setCityId(cursor.getString(0));
                entry.setLocation(cursor.getInt(1) == 1);
                entry.setJson(cursor.getString(2));
                list.add(entry);
            }
        }
        return list;
    }
}
