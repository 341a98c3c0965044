/*
 * Reads and writes single strings in one private preferences file, so every instance sees the same
 * values.
 */
package com.quanevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's "data" preferences (for example "is_year" and "key_popup").
 */
public class MySharedPreferences {

    private SharedPreferences preferences;

    public MySharedPreferences(Context context) {
        preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /**
     * Null for a key never stored.
     */
    public String getStringValue(String key) {
        return preferences.getString(key, null);
    }

    public void putStringValue(String key, String value) {
        // commit() writes synchronously, so another instance can read the value back at once. A
        // null value removes the key.
        preferences.edit().putString(key, value).commit();
    }
}
