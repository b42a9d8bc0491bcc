/*
 * Wraps one Android SharedPreferences store with typed get and set methods. Subclasses choose the
 * file behind it by calling openPreferenceStore, and every other method uses that store, so none
 * may be called before it is opened. Each write opens an editor, changes a single key and commits
 * it with apply.
 */
package com.adobe.revel.controller;

import android.content.SharedPreferences;

class PreferencesManager {
    public void removePreference(String key) {
        SharedPreferences.Editor editor = mPreferenceStore.edit();
        editor.remove(key);
        // apply updates the in-memory store at once and writes to disk in the background, so a
        // read straight afterwards already sees the change.
        editor.apply();
    }

    protected boolean getPreference(String key, boolean defValue) {
        return mPreferenceStore.getBoolean(key, defValue);
    }

    protected float getPreference(String key, float defValue) {
        return mPreferenceStore.getFloat(key, defValue);
    }

    protected int getPreference(String key, int defValue) {
        return mPreferenceStore.getInt(key, defValue);
    }

    protected long getPreference(String key, long defValue) {
        return mPreferenceStore.getLong(key, defValue);
    }

    /**
     * Like the other getters, returns defValue when the key is not stored.
     */
    protected String getPreference(String key, String defValue) {
        return mPreferenceStore.getString(key, defValue);
    }

    protected void setPreference(String key, boolean value) {
        SharedPreferences.Editor editor = mPreferenceStore.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    protected void setPreference(String key, float value) {
        SharedPreferences.Editor editor = mPreferenceStore.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    protected void setPreference(String key, int value) {
        SharedPreferences.Editor editor = mPreferenceStore.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    protected void setPreference(String key, long value) {
        SharedPreferences.Editor editor = mPreferenceStore.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    protected void setPreference(String key, String value) {
        SharedPreferences.Editor editor = mPreferenceStore.edit();
        editor.putString(key, value);
        editor.apply();
    }

    protected SharedPreferences getPreferenceStore() {
        return mPreferenceStore;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. Reopening replaces the store reference, so all later calls
     * use the new file.
     */
    protected void openPreferenceStore(String prefsFileName) {
        mPreferenceStore = AppStateController.getInstance().getApplicationContext().getSharedPreferences(prefsFileName,
                0);
    }

    private SharedPreferences mPreferenceStore = null;

    protected static final String TAG = "PrefsManager";
}
