/*
 * Stand-in for the Z90N terminal's system API, which can't be had here: the counters and values
 * it keeps are stored in the context's SharedPreferences.
 */
package com.android;

import android.content.Context;
import android.content.SharedPreferences;

public class DecardApi {

    private final SharedPreferences preferences;

    public DecardApi(Context context) {
        preferences = context.getSharedPreferences("decard_data_monitor", Context.MODE_PRIVATE);
    }

    /**
     * Adds one to the key's count.
     */
    public void calculationCounts(String key) {
        putLongData(key, getDataMonitorLong(key) + 1);
    }

    public void putLongData(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public long getDataMonitorLong(String key) {
        return preferences.getLong(key, 0);
    }

    public String getDataMonitorString(String key) {
        return String.valueOf(getDataMonitorLong(key));
    }
}
