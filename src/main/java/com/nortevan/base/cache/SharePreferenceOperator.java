/*
 * Thin wrapper over one SharedPreferences instance for string and boolean values. Only classes in
 * this package can construct it, as Cache does.
 */
package com.nortevan.base.cache;

import android.content.SharedPreferences;

/**
 * 读写 SharedPreferences；写入用 commit，返回时已落盘，重启后仍可读到
 */
public class SharePreferenceOperator {
    private final SharedPreferences preferences;

    SharePreferenceOperator(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * 不存在时返回 ""
     */
    public String readString(String key) {
        return preferences.getString(key, "");
    }

    public void writeString(String key, String value) {
        // commit blocks the calling thread until the write is done. The same holds for
        // writeBoolean.
        preferences.edit().putString(key, value).commit();
    }

    /**
     * 不存在时返回 false
     */
    public boolean readBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
