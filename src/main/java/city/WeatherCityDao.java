/*
 * Looks up rows of the t_weather_citys table in a local SQLite database and maps each to a
 * WeatherDetail, storing name, id, province, name_en and weathercnid through the day weather, day
 * time, night weather, placeholder and air quality setters. Each public finder opens the database
 * through WeatherDatabaseHelper, runs one private query method, drains the cursor into a list,
 * then closes cursor, database and helper. The cursor and database live in instance fields shared
 * by all finders, so calls on one instance must not overlap. A finder returns null when the
 * database cannot be opened and an empty list when the query throws or matches nothing.
 */
package city;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.miredor.weather.entities.WeatherDetail;
import com.miredor.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WeatherCityDao {
    /**
     * Cursor of the finder call in progress; replaced on each call and closed before that call
     * returns.
     */
    private Cursor cursor;

    /**
     * Database opened at the start of each finder call and closed at its end.
     */
    private SQLiteDatabase database;

    /**
     * Projection shared by every query; rows are read by column name, so the order here does not
     * matter.
     */
    private String[] columns = new String[]{"id", "name", "weathercnid", "province", "name_en", "name_py"};

    /**
     * Substring match: the keyword is wrapped in % on both sides and bound as an argument, so
     * keyword bj becomes %bj% and matches any pinyin or English name containing it; a null keyword
     * becomes the text %null%.
     */
    private Cursor queryByPinyinOrEnglishName(String keyword, SQLiteDatabase database) throws SQLException {
        Cursor cursor = null;
        String[] selectionArgs = new String[]{"%" + keyword + "%", "%" + keyword + "%"};
        cursor = database.query("t_weather_citys", this.columns, "name_py like ? or name_en like ?", selectionArgs, null, null, null, null);
        return cursor;
    }

    /**
     * Same substring pattern against province or name, so a keyword matching a province returns
     * every city in it.
     */
    private Cursor queryByProvinceOrName(String keyword, SQLiteDatabase database) throws SQLException {
        Cursor cursor = null;
        String[] selectionArgs = new String[]{"%" + keyword + "%", "%" + keyword + "%"};
        cursor = database.query("t_weather_citys", this.columns, "province like ? or name like ?", selectionArgs, null, null, null, null);
        return cursor;
    }

    /**
     * Exact match on id, bound as an argument; String.valueOf turns a null id into the text null.
     */
    private Cursor queryById(String id, SQLiteDatabase database) throws SQLException {
        Cursor cursor = null;
        String selection = "id = ?";
        cursor = database.query("t_weather_citys", this.columns, selection, new String[]{String.valueOf(id)}, null, null, null, null);
        return cursor;
    }

    /**
     * With a non-empty preferredName, matches province together with preferredName. Because
     * SQLiteDatabase.query returns a cursor even when no rows match, the query on name runs only
     * when StringUtils.isEmpty(preferredName) is true.
     */
    private Cursor queryByProvinceAndName(String province, String name, String preferredName, SQLiteDatabase database) throws SQLException {
        Cursor cursor = null;
        if (!StringUtils.isEmpty(preferredName)) {
            String[] selectionArgs = new String[]{"%" + province + "%", "%" + preferredName + "%"};
            cursor = database.query("t_weather_citys", this.columns, "province like ? AND name like ?", selectionArgs, null, null, null, null);
        }
        if (cursor == null) {
            String[] selectionArgs = new String[2];
            selectionArgs[0] = "%" + province + "%";
            selectionArgs[1] = "%" + name + "%";
            cursor = database.query("t_weather_citys", this.columns, "province like ? AND name like ?", selectionArgs, null, null, null, null);
        }
        return cursor;
    }

    /**
     * Drains this.cursor into WeatherDetail objects with the same column-to-setter mapping as the
     * other finders; the caller sets the cursor first and closes it afterwards. An empty cursor
     * gives an empty list, because isAfterLast is already true after moveToFirst.
     */
    private List<WeatherDetail> readCities() {
        ArrayList<WeatherDetail> arrayList = new ArrayList<>();
        this.cursor.moveToFirst();
        while (!this.cursor.isAfterLast()) {
            WeatherDetail weatherDetail = new WeatherDetail();
            int i = this.cursor.getColumnIndex("name");
            // Setter names do not describe the columns: name goes through setDayWeather and id
            // through setDayTime, so readers must use the matching getters.
            weatherDetail.setDayWeather(this.cursor.getString(i));
            i = this.cursor.getColumnIndex("id");
            weatherDetail.setDayTime(this.cursor.getString(i));
            int j = this.cursor.getColumnIndex("province");
            weatherDetail.setNightWeather(this.cursor.getString(j));
            j = this.cursor.getColumnIndex("name_en");
            weatherDetail.setPlaceholder(this.cursor.getString(j));
            j = this.cursor.getColumnIndex("weathercnid");
            weatherDetail.setAirQuality(this.cursor.getString(j));
            arrayList.add(weatherDetail);
            this.cursor.moveToNext();
        }
        return arrayList;
    }

    /**
     * Substring search over province or city name; returns null if the database cannot be opened,
     * otherwise one WeatherDetail per matching row.
     */
    public List<WeatherDetail> findCitiesByProvince(Context context, String keyword) {
        List<WeatherDetail> list = null;
        WeatherDatabaseHelper weatherDatabaseHelper = new WeatherDatabaseHelper(context);
        this.database = weatherDatabaseHelper.open();
        if (this.database == null)
            return null;
        list = new ArrayList<WeatherDetail>();
        try {
            // A failing query is logged and treated as no cursor, so the database is still closed
            // and an empty list returned.
            this.cursor = queryByProvinceOrName(keyword, this.database);
        } catch (SQLException e) {
            this.cursor = null;
            e.printStackTrace();
        }
        if (this.cursor != null) {
            list.clear();
            this.cursor.moveToFirst();
            while (!this.cursor.isAfterLast()) {
                WeatherDetail weatherDetail = new WeatherDetail();
                int i = this.cursor.getColumnIndex("name");
                weatherDetail.setDayWeather(this.cursor.getString(i));
                i = this.cursor.getColumnIndex("id");
                weatherDetail.setDayTime(this.cursor.getString(i));
                i = this.cursor.getColumnIndex("province");
                weatherDetail.setNightWeather(this.cursor.getString(i));
                i = this.cursor.getColumnIndex("name_en");
                weatherDetail.setPlaceholder(this.cursor.getString(i));
                i = this.cursor.getColumnIndex("weathercnid");
                weatherDetail.setAirQuality(this.cursor.getString(i));
                list.add(weatherDetail);
                this.cursor.moveToNext();
            }
            this.cursor.close();
        }
        this.database.close();
        weatherDatabaseHelper.close();
        return list;
    }

    /**
     * Substring search over pinyin or English name, with the same null and empty-list rules as
     * findCitiesByProvince; each result carries name, id, province, name_en and weathercnid.
     */
    public List<WeatherDetail> findCitiesByPinyin(Context context, String keyword) {
        List<WeatherDetail> list = null;
        WeatherDatabaseHelper weatherDatabaseHelper = new WeatherDatabaseHelper(context);
        this.database = weatherDatabaseHelper.open();
        if (this.database == null)
            return null;
        list = new ArrayList<WeatherDetail>();
        try {
            this.cursor = queryByPinyinOrEnglishName(keyword, this.database);
        } catch (SQLException e) {
            this.cursor = null;
            e.printStackTrace();
        }
        if (this.cursor != null) {
            list.clear();
            this.cursor.moveToFirst();
            while (!this.cursor.isAfterLast()) {
                WeatherDetail weatherDetail = new WeatherDetail();
                int i = this.cursor.getColumnIndex("name_py");
                i = this.cursor.getColumnIndex("name");
                weatherDetail.setDayWeather(this.cursor.getString(i));
                i = this.cursor.getColumnIndex("id");
                weatherDetail.setDayTime(this.cursor.getString(i));
                i = this.cursor.getColumnIndex("province");
                weatherDetail.setNightWeather(this.cursor.getString(i));
                i = this.cursor.getColumnIndex("name_en");
                weatherDetail.setPlaceholder(this.cursor.getString(i));
                i = this.cursor.getColumnIndex("weathercnid");
                weatherDetail.setAirQuality(this.cursor.getString(i));
                list.add(weatherDetail);
                this.cursor.moveToNext();
            }
            this.cursor.close();
        }
        this.database.close();
        weatherDatabaseHelper.close();
        return list;
    }

    /**
     * Exact id lookup returned as a list, which is empty when no row has that id.
     */
    public List<WeatherDetail> findCityById(Context context, String id) {
        List<WeatherDetail> list = null;
        WeatherDatabaseHelper weatherDatabaseHelper = new WeatherDatabaseHelper(context);
        this.database = weatherDatabaseHelper.open();
        if (this.database == null)
            return null;
        list = new ArrayList<WeatherDetail>();
        try {
            this.cursor = queryById(id, this.database);
        } catch (SQLException e) {
            this.cursor = null;
            e.printStackTrace();
        }
        if (this.cursor != null) {
            list.clear();
            this.cursor.moveToFirst();
            while (!this.cursor.isAfterLast()) {
                WeatherDetail weatherDetail = new WeatherDetail();
                int i = this.cursor.getColumnIndex("name");
                weatherDetail.setDayWeather(this.cursor.getString(i));
                i = this.cursor.getColumnIndex("id");
                weatherDetail.setDayTime(this.cursor.getString(i));
                i = this.cursor.getColumnIndex("province");
                weatherDetail.setNightWeather(this.cursor.getString(i));
                i = this.cursor.getColumnIndex("name_en");
                weatherDetail.setPlaceholder(this.cursor.getString(i));
                i = this.cursor.getColumnIndex("weathercnid");
                weatherDetail.setAirQuality(this.cursor.getString(i));
                list.add(weatherDetail);
                this.cursor.moveToNext();
            }
            this.cursor.close();
        }
        this.database.close();
        weatherDatabaseHelper.close();
        return list;
    }

    /**
     * Province and name search; a non-empty preferredName replaces name in the match, and row
     * mapping is delegated to readCities.
     */
    public List<WeatherDetail> findCitiesByProvinceAndName(Context context, String province, String name, String preferredName) {
        List<WeatherDetail> list = null;
        WeatherDatabaseHelper weatherDatabaseHelper = new WeatherDatabaseHelper(context);
        this.database = weatherDatabaseHelper.open();
        if (this.database == null)
            return null;
        list = new ArrayList<WeatherDetail>();
        try {
            this.cursor = queryByProvinceAndName(province, name, preferredName, this.database);
        } catch (SQLException e) {
            this.cursor = null;
            e.printStackTrace();
        }
        if (this.cursor != null) {
            list.clear();
            // readCities reads this.cursor, so the cursor must be assigned above before this call
            // and closed only after it.
            list.addAll(readCities());
            this.cursor.close();
        }
        this.database.close();
        weatherDatabaseHelper.close();
        return list;
    }
}
