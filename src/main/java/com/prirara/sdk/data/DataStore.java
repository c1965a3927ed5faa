/*
 * Stores the ad list JSON text in a private SharedPreferences file and returns it later. init must
 * run before getAdList or setAdList, or preferences is still null.
 */
package com.prirara.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last ad list the server sent.
 */
public final class DataStore {
    private static final DataStore INSTANCE = new DataStore();
    private static final String KEY_AD_LIST = "ad_list";
    private SharedPreferences preferences;

    private DataStore() {
    }

    public static DataStore getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("magic_sdk", Context.MODE_PRIVATE);
    }

    public String getAdList() {
        return preferences.getString(KEY_AD_LIST, null);
    }

    public void setAdList(String json) {
        // apply writes to disk in the background, while later reads in this process already see
        // the new value.
        preferences.edit().putString(KEY_AD_LIST, json).apply();
    }
}
