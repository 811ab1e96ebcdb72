/*
 * Reads and writes the SD speed result in the app's private preferences file, opened through the
 * application context on each call. Whether that key is present also serves as the first-check
 * flag.
 */
package com.privorix.sdclip.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.privorix.sdclip.base.MyApplication;

/**
 * The app's preferences.
 */
public class SharedPreferencesUtil {
    private static final String NAME = "sdclip";
    private static final String SD_SPEED = "sd_speed";
    private static SharedPreferencesUtil instance;

    public static synchronized SharedPreferencesUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUtil();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * True until a first SD speed result has been kept.
     */
    public boolean getIsFirstCheckDisk() {
        // Storing null through setSdSpeedPreferenceValue removes the key, so this returns true
        // again.
        return !preferences().contains(SD_SPEED);
    }

    public String getSdSpeedPreferenceValue() {
        return preferences().getString(SD_SPEED, null);
    }

    public void setSdSpeedPreferenceValue(String value) {
        // apply writes to disk in the background, but the next read already sees the new value.
        preferences().edit().putString(SD_SPEED, value).apply();
    }
}
