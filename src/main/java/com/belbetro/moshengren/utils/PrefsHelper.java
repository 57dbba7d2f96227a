/*
 * Wraps single SharedPreferences edits. Each edit opens its own editor and ends with commit, which
 * writes synchronously and whose success result is discarded. putSecureString and getSecureString
 * form a pair: values are encrypted with AesUtil on write and decrypted on read, and every read
 * failure becomes an empty string.
 */
package com.belbetro.moshengren.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SharedPreferences存取工具类
 */
public class PrefsHelper {

    /**
     * 移除key对应的数据
     * @param sp SharedPreferences
     * @param key 存取的key
     */
    public static void removeKey(SharedPreferences sp, String key){
        // commit blocks the calling thread until the write reaches storage.
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 清除所有数据
     * @param sp SharedPreferences
     */
    public static void clearAll(SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 存储String
     * @param sp SharedPreferences
     * @param key 存取的key
     * @param value String
     */
    public static void putString(SharedPreferences sp, String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 加密存储String，加密失败时存原文
     * @param sp SharedPreferences
     * @param key 存取的key
     * @param value String
     */
    public static void putSecureString(SharedPreferences sp, String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        try {
            // If encryption throws, value still holds the plain text, so it is stored unencrypted;
            // a later getSecureString then passes that plain text to decrypt.
            value = AesUtil.encrypt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * value支持String、int、Boolean、Long类型
     * @param sp SharedPreferences
     * @param key 存取的key
     * @param value String、int、Boolean、Long
     */
    public static void putValue(SharedPreferences sp, String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // The checks are separate ifs. A value of any other type, such as Float, Double or null,
        // matches none of them, and commit saves nothing new.
        if (value instanceof String) {
            editor.putString(key, (String)value);
        }
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        }
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        editor.commit();
    }

    /**
     * 读取加密的String，解密失败时返回空串
     * @param sp SharedPreferences
     * @param key 存取的key
     * @return String
     */
    public static String getSecureString(SharedPreferences sp, String key) {
        String values = "";
        try {
            // A missing key, a stored empty string and a decryption exception all yield "", so
            // callers cannot tell them apart.
            if (sp.contains(key)) {
                // If the key holds a non-string value, getString throws ClassCastException; the
                // outer catch absorbs it and the method again returns "".
                String stored = sp.getString(key, "");
                if (!TextUtils.isEmpty(stored)) {
                    try {
                        values = AesUtil.decrypt(stored);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    values = stored;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return values;
    }
}
