/*
 * Stores and reads string, int and long values by key in the app's private SharedPreferences file,
 * which is named after the package. Each method looks the file up again from the held activity and
 * keeps it in sPref before use, so the constructor is the only setup needed. Loads fall back to an
 * empty string or zero when the key is absent or the lookup throws. Saves use apply, which queues
 * the write and returns without a result.
 */
package com.belnorix.fishgametoyforcats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class DataKeeper {
    public Activity activity;
    public SharedPreferences sPref;

    public DataKeeper(Activity activity) {
        this.activity = activity;
    }

    public String loadText(String name) {
        try {
            sPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            return sPref.getString(name, "");
        } catch (Exception e) {
            return "";
        }
    }

    public void saveText(String name, String text) {
        sPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(name, text);
        ed.apply();
    }

    public int loadInt(String name) {
        try {
            sPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            return sPref.getInt(name, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public void saveInt(String name, int number) {
        sPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(name, number);
        ed.apply();
    }

    public long loadLong(String name) {
        // l starts at 0, so an exception during the lookup returns the same default as a missing
        // key.
        long l = 0;
        try {
            sPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            l = sPref.getLong(name, 0);
        } catch (Exception ignored) { }
        return l;
    }

    public void saveLong(String name, long value) {
        sPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putLong(name, value);
        ed.apply();
    }

}
