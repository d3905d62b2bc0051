/*
 * Stores and reads single values in one private preferences file, choosing the typed editor method
 * or getter from the runtime class of the value or default. putValue writes one key and saves it
 * through EditorCompat, so it uses apply when available. getValue uses the same type checks, so a
 * caller reads a value back only by passing a default of the stored type.
 */
package com.ralmelin.tuner3d.plus.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

    public static String APP_START_COUNT_KEY = "KEY_APP_START_COUNT_INT";
    public static String START_TIME_KEY = "KEY_START_TIME_L";
    public static String PUSH_INDEX_KEY = "KEY_PUSH_INDEX_INT";
    public static String FB_TIME_KEY = "KEY_FB_TIME_LONG";

    public static void putValue(Context context, String key, Object object) {
        SharedPreferences preferences = context.getSharedPreferences("guitar_share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        if (object instanceof String) {
            edit.putString(key, (String) object);
        } else if (object instanceof Integer) {
            edit.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            edit.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            edit.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            edit.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString text. A null object matches no instanceof
            // check, so this line throws NullPointerException.
            edit.putString(key, object.toString());
        }
        EditorCompat.applyEditor(edit);
    }

    public static Object getValue(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences("guitar_share_data",Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            // If the stored value under key has another type than the default, the platform getter
            // throws ClassCastException.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or a type outside these five such as Double, returns null without
        // reading the key.
        return null;
    }
}
