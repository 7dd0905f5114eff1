/*
 * Implements the key-value storage contract on top of a single private SharedPreferences file.
 * Reads pass the caller's default through. Writes and removals are committed with apply, which
 * updates memory at once and saves to disk in the background.
 */
package com.zendevia.storage.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendevia.storage.KeyValueStorage;

public final class SharedPreferencesStorage implements KeyValueStorage {
    public final SharedPreferences preferences;

    public SharedPreferencesStorage(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = context.getSharedPreferences("fw_tv_sdk_settings", 0);
    }

    @Override
    public final void clearValue(String key) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(key);
        edit.apply();
    }

    @Override
    public final boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public final float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    @Override
    public final int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public final long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public final String getString(String key, String defaultValue) {
        String string = preferences.getString(key, defaultValue);
        // A null result is replaced with the default, so a stored value never yields null unless
        // the default is null.
        return string == null ? defaultValue : string;
    }

    @Override
    public final void setValue(String key, Object value) {
        SharedPreferences.Editor edit = preferences.edit();
        // Each value keeps its Java type, so it must be read back with the matching getter;
        // SharedPreferences throws ClassCastException when, for example, an Integer is read with
        // getLong.
        if (value instanceof Boolean) {
            edit.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Integer) {
            edit.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Float) {
            edit.putFloat(key, ((Number) value).floatValue());
        } else if (value instanceof Long) {
            edit.putLong(key, ((Number) value).longValue());
        } else if (value instanceof String) {
            edit.putString(key, (String) value);
        }
        edit.apply();
    }
}
