package com.lorsalin.blockmod.mcpe.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps strings in the app's private SharedPreferences. */
public class PreferencesStore {

    private static SharedPreferences preferences(Context context) {
        // All keys share one private file named after the package.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        // apply writes in the background, but load sees the new value at once.
        preferences(context).edit().putString(key, value).apply();
    }

    /** Returns the saved value, or null when nothing was saved under the key. */
    public static String load(Context context, String key) {
        return preferences(context).getString(key, null);
    }
}
