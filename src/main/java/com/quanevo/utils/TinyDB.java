/*
 * Stores each category list as one Gson JSON string under its key in the private "tinydb"
 * preferences, and rebuilds the list on read, so it outlives the instance and the process. Writes
 * commit synchronously, so a get right after a put sees the new list.
 */
package com.quanevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevo.model.CategoryOnline;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps lists of categories in SharedPreferences as Gson JSON, one list per key.
 */
public class TinyDB {

    private SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = context.getSharedPreferences("tinydb", Context.MODE_PRIVATE);
    }

    public void putListCategory(String key, ArrayList<CategoryOnline> list) {
        preferences.edit().putString(key, new Gson().toJson(list)).commit();
    }

    /**
     * The list stored under key; null when nothing was stored.
     */
    public ArrayList<CategoryOnline> getListCategory(String key, Class<CategoryOnline> mClass) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        // Gson builds an ArrayList for a List type, which lets the result be returned as
        // ArrayList. A stored "[]" gives an empty list, not null.
        return new Gson().fromJson(json, new TypeToken<List<CategoryOnline>>() {}.getType());
    }

    public ArrayList<CategoryOnline> getListTotalCategory(String key, Class<CategoryOnline> mClass) {
        return getListCategory(key, mClass);
    }
}
