/*
 * Reads and writes int values in a named private preferences file. get returns the default
 * untouched when the context is null.
 */
package com.dalvilix.utils;

import android.content.Context;

/**
 * 按文件名存取整数(每日展示次数等)
 */
public class SharedPrefsUtils {

    public static Object get(Context context, String file, String key, Object defaultValue) {
        if (context == null) return defaultValue;
        // Both defaultValue and the stored value must be Integers, because the casts fail on any
        // other type.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, (Integer) defaultValue);
    }

    public static void put(Context context, String file, String key, Object value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, (Integer) value).apply();
    }
}
