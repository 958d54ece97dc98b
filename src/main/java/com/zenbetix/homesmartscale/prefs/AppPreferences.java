/*
 * Wraps one private SharedPreferences file, opened in the constructor and used by every screen.
 * Typed getters return the stored value or the caller's default. Each put opens its own editor and
 * commits it before returning. The two clear methods remove a fixed list of keys through a single
 * editor and commit them together. clearSessionData also writes LOGGED_IN as false, the flag the
 * tests read to tell whether someone is logged in.
 */
package com.zenbetix.homesmartscale.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbetix.homesmartscale.util.AppConstants;

/**
 * The app's stored settings: one SharedPreferences file shared by every screen. Each put is
 * committed at once, so the next read sees it.
 */
public class AppPreferences {

    private static final String PREFS_NAME = "AppPreferences";

    // Keys written by login and enrollment; they are removed when the session ends.
    private static final String[] SESSION_KEYS = {
            "PARTICIPANT_ID", "LOGGED_USER", "LOGGED_USERS_COMPANY_ID", "LOGGED_USERS_KIOSK_ID",
            "LOGGED_USERS_HEIGHT", "LOGGED_USERS_GENDER", "LOGGED_USERS_DOB", "GOAL_WEIGHT",
            "PROGRAM_OPTION_ID", "USER_AGREEMENT_STATUS", "SUBSCRIPTION_STATUS", AppConstants.subscribedSkuKey,
            "GRAPH_DATA_DOWNLOADED_STATUS", "OFF_LINE_DATA", "DAY_COUNTER", "FromProgress"
    };

    // Keys of the join-now (sign-up) screens.
    private static final String[] SIGNUP_KEYS = {
            "JN_FIRST_NAME", "JN_LAST_NAME", "JN_EMAIL", "JN_PASSWORD", "JN_GOAL_WEIGHT",
            "JN_SELECTED_HEIGHT", "KEY_JN_HEIGHT_IN_INCHES", "JN_SELECTED_GENDER", "JN_FITNESS_LEVEL",
            "JN_EXERCISE_FROM", "JN_BIRTH_DAY", "JN_SELECTED_GROUP", "JN_GROUP_PASSWORD",
            "JN_GROUP_PWD_VISIBLE_STATE"
    };

    private SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        // commit() writes synchronously on the calling thread, so a put made on the main thread
        // blocks it until the write is done.
        preferences.edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    // Ends the logged-in session. Device keys (LANGUAGE_CODE, AUDIO_DOWNLOAD_STATUS) stay.
    public void clearSessionData() {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : SESSION_KEYS) {
            editor.remove(key);
        }
        // LOGGED_IN is not in SESSION_KEYS, so it is written as false rather than removed; a
        // reader that defaults to false sees the same value either way.
        editor.putBoolean("LOGGED_IN", false);
        editor.commit();
    }

    // Removes what the sign-up screens stored.
    public void clearSignupData() {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : SIGNUP_KEYS) {
            editor.remove(key);
        }
        editor.commit();
    }
}
