package com.adobe.revel.controller;

/**
 * Application-wide preferences manager
 */
public class AppPreferencesManager extends PreferencesManager {

    private static final String sFileName = "prefs_app";
    /**
     * Created on the first getInstance call and then reused; the field is typed as the base class,
     * so getInstance casts on return.
     */
    private static PreferencesManager sInstance = null;

    /**
     * Gets the singleton instance of AppPreferencesManager
     *
     * @return The singleton instance of AppPreferencesManager
     */
    public static AppPreferencesManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppPreferencesManager();
        }
        return (AppPreferencesManager) sInstance;
    }

    /**
     * Constructor
     */
    protected AppPreferencesManager() {
        // Every instance reads and writes the store named prefs_app.
        openPreferenceStore(sFileName);
    }

    /**
     * Application-wide preferences enumeration
     */
    public enum AppPreferences {
        /**
         * The strings below are the stored keys; renaming one leaves values saved under the old
         * key unread. Some keys reuse the constant name, others a pref_app_ prefix.
         */
        LAST_USED_CATALOG_ID("LAST_USED_CATALOG_ID"),
        FAV_CUR_VIEW("pref_app_fav_cur_view"),
        ALBUM_CUR_VIEW("pref_app_album_cur_view"),
        ALBUM_DETAIL_CUR_VIEW("pref_app_album_detail_cur_view"),
        FAV_CUR_FILTER("pref_app_fav_cur_filter"),
        COACH_NOTES_ACTION("COACH_NOTES_ACTION");

        private final String mStr;
        AppPreferences(String label) {
            mStr = label;
        }

        @Override
        public String toString() {
            // Returns the stored key, not the constant name; the typed getters and setters below
            // depend on this.
            return mStr;
        }
    }

    /**
     * Gets a boolean application-wide preference
     *
     * @param key          - The AppPreferences key
     * @param defaultValue - The default value to return if none are present
     * @return The value of the preference with the given key
     */
    public boolean getPreference(AppPreferences key, boolean defaultValue) {
        // The overload is chosen by the type of defaultValue, so a literal 0 reads as int while 0L
        // reads as long; use the same type as the matching setter.
        return getPreference(key.toString(), defaultValue);
    }

    /**
     * Gets a float application-wide preference
     *
     * @param key          - The AppPreferences key
     * @param defaultValue - The default value to return if none are present
     * @return The value of the preference with the given key
     */
    public float getPreference(AppPreferences key, float defaultValue) {
        return getPreference(key.toString(), defaultValue);
    }

    /**
     * Gets a int application-wide preference
     *
     * @param key          - The AppPreferences key
     * @param defaultValue - The default value to return if none are present
     * @return The value of the preference with the given key
     */
    public int getPreference(AppPreferences key, int defaultValue) {
        return getPreference(key.toString(), defaultValue);
    }

    /**
     * Gets a long application-wide preference
     *
     * @param key          - The AppPreferences key
     * @param defaultValue - The default value to return if none are present
     * @return The value of the preference with the given key
     */
    public long getPreference(AppPreferences key, long defaultValue) {
        return getPreference(key.toString(), defaultValue);
    }

    /**
     * Gets a string application-wide preference
     *
     * @param key          - The AppPreferences key
     * @param defaultValue - The default value to return if none are present
     * @return The value of the preference with the given key
     */
    public String getPreference(AppPreferences key, String defaultValue) {
        return getPreference(key.toString(), defaultValue);
    }

    /**
     * Set a boolean application-wide preference
     */
    public void setPreference(AppPreferences key, boolean value) {
        // The setter is picked by the static type of value; FAV_CUR_VIEW and FAV_CUR_FILTER are
        // always written as int here.
        setPreference(key.toString(), value);
    }

    /**
     * Set a float application-wide preference
     */
    public void setPreference(AppPreferences key, float value) {
        setPreference(key.toString(), value);
    }

    /**
     * Set a int application-wide preference
     */
    public void setPreference(AppPreferences key, int value) {
        setPreference(key.toString(), value);
    }

    /**
     * Set a long application-wide preference
     */
    public void setPreference(AppPreferences key, long value) {
        setPreference(key.toString(), value);
    }

    /**
     * Set a string application-wide preference
     */
    public void setPreference(AppPreferences key, String value) {
        setPreference(key.toString(), value);
    }
}
