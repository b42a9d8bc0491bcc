/*
 * Keeps one preferences store per library. setCatalogID opens a store file named from the catalog
 * ID, and the typed getters and setters read and write that store through keys taken from the
 * LibraryPreference enum. The store is held by the PreferencesManager base, so no get or set here
 * works until setCatalogID has opened it at least once. Switching catalogs sends every later call
 * to the new library's file.
 */
package com.adobe.revel.controller;

import com.adobe.coreutils.CoreUtils;
import com.adobe.revel.log.Logger;

/**
 * This class provides access to library preferences using current library's catalog ID as key, and handles
 * opening the store when the library is changed.
 */
public class LibraryPreferencesManager extends PreferencesManager {
    /**
     * Creates the single instance on first call. The static field is declared as the base type,
     * hence the cast on return.
     */
    public static LibraryPreferencesManager getInstance() {
        if (sInstance == null) {
            sInstance = new LibraryPreferencesManager();
        }
        return (LibraryPreferencesManager)sInstance;
    }

    /**
     * Pass the current catalog id. If it is different from the one previously used, we open this catalog's
     * SharedPreferencesStore.
     *
     * @param catalogID the current library's catalog ID
     */
    public void setCatalogID(String catalogID) {
        CoreUtils.Assert(catalogID != null, "catalogID cannot be null!");
        // Reopens only when the ID really changes, so calling twice with the same ID keeps the
        // store that is already open.
        if (!catalogID.equals(mCatalogID)) {
            Logger.getInstance().logD(TAG, "Library changed, opening prefs file for catalog ID %s", catalogID);
            mCatalogID = catalogID;
            // The file name is the prefix plus the ID, so catalog ID "abc" opens the store
            // "prefs_abc".
            openPreferenceStore(sFileNamePrefix + catalogID);
        }
    }

    /**
     * Each constant carries the literal key written to the store and toString returns it, so
     * SORTING_ORDER maps to "pref_library_sort_order".
     */
    public static enum LibraryPreference {
        SORTING_ORDER("pref_library_sort_order"),
        LIBRARY_TITLE("pref_library_title"),
        FIRST_SYNC_DONE("pref_first_sync_done");

        private final String mStr;
        private LibraryPreference(String str) { mStr = str; }

        @Override
        public String toString() {
            return mStr;
        }
    }

    /**
     * Each typed getter and setter turns the enum key into its string and delegates to the
     * protected base method of the same type. The getters return defValue when the key is not
     * stored.
     */
    public boolean getPreference(LibraryPreference key, boolean defValue) {
        return getPreference(key.toString(), defValue);
    }

    public float getPreference(LibraryPreference key, float defValue) {
        return getPreference(key.toString(), defValue);
    }

    public int getPreference(LibraryPreference key, int defValue) {
        return getPreference(key.toString(), defValue);
    }

    public long getPreference(LibraryPreference key, long defValue) {
        return getPreference(key.toString(), defValue);
    }

    public String getPreference(LibraryPreference key, String defValue) {
        return getPreference(key.toString(), defValue);
    }

    public void setPreference(LibraryPreference key, boolean value) {
        setPreference(key.toString(), value);
    }

    public void setPreference(LibraryPreference key, float value) {
        setPreference(key.toString(), value);
    }

    public void setPreference(LibraryPreference key, int value) {
        setPreference(key.toString(), value);
    }

    public void setPreference(LibraryPreference key, long value) {
        setPreference(key.toString(), value);
    }

    public void setPreference(LibraryPreference key, String value) {
        setPreference(key.toString(), value);
    }

    private static PreferencesManager sInstance = null;
    private String mCatalogID = null;
    private static final String sFileNamePrefix = "prefs_";
}
