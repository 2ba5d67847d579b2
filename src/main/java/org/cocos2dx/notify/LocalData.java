/*
 * Wraps one private SharedPreferences file holding the reminder's hour, title and content. Each
 * setter writes with apply, and each getter falls back to 0 or "" for a key that was never set.
 */
package org.cocos2dx.notify;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The daily reminder's hour, title and content, kept across restarts.
 */
public class LocalData {

    private static final String PREFERENCES_NAME = "daily_reminder";
    private static final String KEY_HOUR = "hour";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";

    private final SharedPreferences preferences;

    public LocalData(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void set_hour(int hour) {
        // apply updates the in-memory preferences at once and writes to disk later, so a get on
        // another LocalData for the same file sees the new value straight away.
        preferences.edit().putInt(KEY_HOUR, hour).apply();
    }

    public int get_hour() {
        return preferences.getInt(KEY_HOUR, 0);
    }

    public void set_title(String title) {
        preferences.edit().putString(KEY_TITLE, title).apply();
    }

    public String get_title() {
        return preferences.getString(KEY_TITLE, "");
    }

    public void set_content(String content) {
        preferences.edit().putString(KEY_CONTENT, content).apply();
    }

    public String get_content() {
        return preferences.getString(KEY_CONTENT, "");
    }
}
