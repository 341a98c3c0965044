package com.quanevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevo.model.CategoryOnline;

import java.util.ArrayList;

/**
 * Keeps lists of categories in SharedPreferences as Gson JSON, one list per key.
 */
public class TinyDB {

    private SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = context.getSharedPreferences("tinydb", Context.MODE_PRIVATE);
    }

    public void putListCategory(String key, ArrayList<CategoryOnline> list) {
        preferences.edit().putString(key, new Gson().toJson(list)).apply();
    }

    /**
     * The list stored under key, with elements of mClass; null when nothing was stored.
     */
    public <T> ArrayList<T> getListCategory(String key, Class<T> mClass) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, mClass).getType());
    }

    public <T> ArrayList<T> getListTotalCategory(String key, Class<T> mClass) {
        return getListCategory(key, mClass);
    }
}
