package com.belbetro.moshengren.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's plain key/value settings (ucode, filter choices, drafts, agreement flags) in one
 * SharedPreferences file, apart from the encrypted user record in user_share_moshengren. Values
 * are written through PrefsHelper. A read takes its type from the default: a String default
 * reads a String, an Integer default an int, and so on.
 */
public class PreferenceUtils {

    public static final String PREF_NAME = "preference_moshengren";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Boolean or Long value; any other type stores nothing.
     */
    public static void put(Context context, String key, Object value) {
        PrefsHelper.putValue(prefs(context), key, value);
    }

    /**
     * The stored value of key, or defaultValue when it is not set. A default of a type other than
     * String, Integer, Boolean, Long or Float gives null.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return null;
    }

    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static void putPreference(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        PrefsHelper.putString(prefs(context), key, value);
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    public static Object getPreference(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    /**
     * Removes every key of this file.
     */
    public static void clearAll(Context context) {
        PrefsHelper.clearAll(prefs(context));
    }
}
