/*
 * Static wrappers that open the default shared preferences on every call. putString uses apply, so
 * the disk write is queued in the background while getString sees the new value at once.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String values kept in the app's default shared preferences.
 */
public class PreferenceStore {

    public static String getString(String key, String defaultValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void putString(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
