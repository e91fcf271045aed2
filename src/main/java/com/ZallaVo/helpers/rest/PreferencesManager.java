/*
 * Wraps one private SharedPreferences file, named after the app package, in a process-wide
 * singleton with typed get and set helpers. Each single-value setter opens an editor, writes one
 * key and commits it asynchronously with apply. String lists are stored as a count under the key
 * plus one entry per element under the key followed by its index, and getStringList reads them
 * back in that format.
 */
package com.ZallaVo.helpers.rest;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class PreferencesManager {

    public static final String BACKGROUND ="BackGroundkey";
    public static final String ASPECT ="AspectKey";
    public static final String FONT ="Fontkey";
    public static final String BLENDER_VALUE = "Blenderkey";
    private static PreferencesManager instance;
    private final SharedPreferences pref;

    public SharedPreferences getPref() {
        return pref;
    }

    private PreferencesManager(Context context) {
        pref = context.getSharedPreferences(context.getPackageName() + ".PREF_NAME", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create one instance; the context from the first
     * call is the only one used to open the file.
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        if (instance == null)
            instance = new PreferencesManager(context);
        return instance;
    }

    public boolean isContain(String key) {
        return pref.contains(key);
    }

    public void setStringValue(String key,String value) {
        pref.edit().putString(key, value).apply();
    }

    public String getStringValue(String key,String defaultValue) {
        return pref.getString(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return pref.getBoolean(key, defaultValue);
    }

    public void setIntValue(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public void setLongValue(String key, long value) {
        pref.edit().putLong(key, value).apply();
    }

    public int getIntValue(String key, int defaultValue) {
        return pref.getInt(key, defaultValue);
    }

    public long getLongValue(String key, long defaultValue) {
        return pref.getLong(key, defaultValue);
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        pref.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        pref.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * First removes the entries key0 to keyN-1 for the old count N, then writes the new count and
     * each element, for example key "L" holding ["a","b"] becomes L=2, L0="a", L1="b".
     */
    public void setStringList(String key, ArrayList<String> values) {
        SharedPreferences.Editor editor = pref.edit();
        int count = pref.getInt(key, 0);
        for (int i = 0; i < count; i++) {
            editor.remove(key + String.valueOf(i));
        }
        if (count == values.size()) {
            editor.putInt(key, 0);
        }
        editor.apply();
        editor.putInt(key, values.size());
        for (int i = 0; i < values.size(); i++) {
            editor.putString(key + String.valueOf(i), values.get(i));
        }
        editor.apply();
    }

    /**
     * Reads the count under the key, then the indexed entries in order; a missing element reads as
     * an empty string, and a missing count gives an empty list.
     */
    public ArrayList<String> getStringList(String key) {
        ArrayList<String> values = new ArrayList<>();
        int count = pref.getInt(key, 0);
        for (int i = 0; i < count; i++) {
            values.add(pref.getString(key + String.valueOf(i), ""));
        }
        return values;
    }

}
