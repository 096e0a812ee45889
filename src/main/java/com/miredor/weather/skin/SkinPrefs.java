/*
 * Reads and writes typed values in the private "user_data" SharedPreferences file. The typed
 * getter or setter is chosen from the runtime class of the value passed in. put finishes through
 * EditorCompat, which calls apply through reflection and falls back to commit.
 */
package com.miredor.weather.skin;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 换肤相关的 SharedPreferences 读写
 */
public class SkinPrefs {

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // The default's type picks the getter, so it must match the stored type or the getter
        // throws ClassCastException. A null default or an unsupported type returns null without
        // reading.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, ((Boolean) defaultObject).booleanValue());
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences preferences = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key,
                    (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Other types are stored as their toString() text. A null value throws
            // NullPointerException here before anything is written.
            editor.putString(key, object.toString());
        }
        EditorCompat.apply(editor);
    }

    // 优先通过反射调用 apply()，否则使用 commit()
    private static class EditorCompat {

        /**
         * Looked up once, when EditorCompat is first used, and reused for every later write.
         */
        private static final Method applyMethod = lookupApplyMethod();

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
            // Reached when apply is absent or its invocation throws. commit writes synchronously
            // on the calling thread, whereas apply writes asynchronously.
            editor.commit();  // 降级方案
        }

        private static Method lookupApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                // Method不存在，跳过。
            }
            return null;
        }
    }
}
