/*
 * Stores voice alarms in one SQLite table behind the provider calls. Query, update and delete pass
 * the uri through where and args. For a single-row uri these add an id test, bound as the first
 * parameter; for a table uri they pass the caller's selection through untouched. The helper is
 * built in onCreate and opens the database file only when first asked for it.
 */
package com.miredor.weather.voice;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The voice alarms' storage behind Alarm.AlarmColumns.CONTENT_URI: table alarms in alarms.db.
 * content://.../alarm is the whole table, content://.../alarm/ID one row.
 */
public class AlarmProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "alarms.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY, hour INTEGER, minutes INTEGER, "
                        + "daysofweek INTEGER, alarmtime INTEGER, enabled INTEGER, vibrate INTEGER, message TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static boolean isRow(Uri uri) {
        // Counts path segments: alarm gives one and alarm/7 gives two, so anything after the table
        // segment marks a row uri.
        return uri.getPathSegments().size() > 1;
    }

    /** A row's uri adds its id to the selection, as a parameter. */
    private static String where(Uri uri, String selection) {
        if (!isRow(uri)) return selection;
        // The parentheses stop an OR in the caller's selection from escaping the id test. For
        // alarm/7 with enabled=? this gives _id=? AND (enabled=?).
        return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!isRow(uri)) return selectionArgs;
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        // The id goes first because _id=? is the first placeholder in the clause built by where;
        // in that example, args {"1"} becomes {"7", "1"}.
        all[0] = uri.getLastPathSegment();
        if (n > 0) System.arraycopy(selectionArgs, 0, all, 1, n);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query("alarms", projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert("alarms", null, values);
        // The uri's path plays no part in the insert. A failed insert returns -1, which gives null
        // here instead of a row uri.
        return id < 0 ? null : ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update("alarms", values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete("alarms", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return isRow(uri) ? "vnd.android.cursor.item/alarms" : "vnd.android.cursor.dir/alarms";
    }
}
