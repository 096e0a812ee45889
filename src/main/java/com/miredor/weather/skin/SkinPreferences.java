/*
 * Stores and reads values in the private "user_data" preferences file, choosing the typed getter
 * or putter from the runtime class of the value passed. Writes go through EditorCommitter, which
 * prefers the asynchronous apply and falls back to a synchronous commit.
 */
package com.miredor.weather.skin;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SkinPreferences {

    public static Object getPreference(Context context, String key, Object obj) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // The default doubles as the type selector: getPreference(ctx, "k", 0) reads an int and
        // returns 0 if the key is absent. A default of any other type, or null, reads nothing and
        // returns null.
        if (obj instanceof String) {
            return sharedPreferences.getString(key, (String) obj);
        } else if (obj instanceof Integer) {
            return sharedPreferences.getInt(key, (int) obj);
        } else if (obj instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (boolean) obj);
        } else if (obj instanceof Float) {
            return sharedPreferences.getFloat(key, (float) obj);
        } else if (obj instanceof Long) {
            return sharedPreferences.getLong(key, (long) obj);
        }
        return null;
    }

    /** 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     * */
    public static void putPreference(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (int) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (long) object);
        } else {
            // Other types are stored as their toString text and can be read back only as a String;
            // a null object throws NullPointerException here.
            editor.putString(key, object.toString());
        }

        EditorCommitter.apply(editor);
    }


    /**
     * Helper class for Editors to save changes: uses
     * {@link SharedPreferences.Editor#apply()} when it can be found and
     * falls back to {@link SharedPreferences.Editor#commit()} otherwise.
     */
    private static class EditorCommitter {

        /**
         * Invokes {@link SharedPreferences.Editor#apply()} through reflection if available,
         * otherwise commits synchronously.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                // The method is resolved once, when this class is loaded; if it was not found, the
                // commit below is used.
                if (APPLY_METHOD != null) {
                    APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException unused) {
                // fallthrough
            }
            // Also reached when invoking apply failed; commit writes synchronously, and its
            // success result is ignored.
            editor.commit();
        }

        /**
         * The {@link SharedPreferences.Editor#apply()} method, or {@code null} if it cannot be found.
         */
        private static final Method APPLY_METHOD = lookupApplyMethod();

        private static Method lookupApplyMethod() {
            try {
                // A lookup failure yields null rather than an exception, which sends every save to
                // commit.
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }
    }
}
