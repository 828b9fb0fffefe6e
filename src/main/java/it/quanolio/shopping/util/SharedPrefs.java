package it.quanolio.shopping.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.Set;

/**
 * The type Shared prefs.
 */
public class SharedPrefs
{
    /**
     * Stays null until init or setPrefsMock is called. Every getter and put dereferences it, so
     * init must run first.
     */
    private static SharedPreferences mSharedPrefs;

    /**
     * The enum Key.
     */
    public enum Key
    {
        /**
         * The string passed in is the key actually stored on disk, so the constant name and its
         * string may differ (as with PARKING_CONSENT_GRANTED). Changing a string orphans data that
         * was already saved.
         */
        PostsAll("all"),
        PostPosition("position"),
        HomeTabAppBarCollapsed("home_appbar_collapsed"),
        CAMPAIGN_FILTER("CAMPAIGN_FILTER"),
        SavedPosts("SAVED_POSTS_STRING_SET"),
        LastTimeContentRetrieved("LAST_TIME_CONTENT_RETRIEVED"),
        ViewedReservation("VIEWED_RESERVATION"),
        Filters("filters"),
        FacebookUserId_TAG("fbUserIdTag"),
        LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP("LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP"),
        HAS_CRASHED("HAS_CRASHED"),
        HAS_SHOWN_RATINGS("HAS_SHOWN_RATINGS"),
        FIRST_LAUNCH("FIRST_LAUNCH"),
        /**
         * Used to tell if the guest has approved
         * to share his contacts
         */
        GUEST_APPROVED_TO_SHARE_CONTACT("GUEST_APPROVED_TO_SHARE_CONTACT"),
        TestKey("my_testkey"),
        CURRENT_APP_VERSION_CODE("CURRENT_APP_VERSION_CODE"),
        TOKEN("CURRENT_TOKEN"),
        SESSION("CURRENT_SESSION"),
        MOVIES_LIST("MOVIES_LIST"),
        MOVIES_LIST_OBTAIN_DATE("MOVIES_LIST_OBTAIN_DATE"),
        PARKING_CONSENT_GRANTED("PARKING_TOKEN_GRANTED"),
        QG_FOLLOW_SHOPS_SHOWN("QG_FOLLOW_SHOPS_SHOWN"),
        QG_ADJUST_SHOPS_SHOWN("QG_ADJUST_SHOPS_SHOWN"),
        QG_HOME_SHOWN("QG_HOME_SHOWN"),
        NEVER_OPENED_MAIN_ACTIVITY("neverOpenedMainActivity"),
        ONBOARDING_LOCATION_DONE("OnboardingLocationDone"),
        ONBOARDING_RESERVATION_DONE("OnboardingReservationGuideDone"),
        NEW_HOME_TAB_TOUR("new_home_tab_tour"),
        MALL_API_KEY("MALL_API_KEY"),
        @Deprecated
        FirstTimeRun("FIRST_TIME_RUN"),
        @Deprecated
        AppIntroRun("IntroFirstTime"),
        @Deprecated
        RedirectFromOnboardingActivity("RedirectFromOnboardingActivity");

        private final String value;

        Key(String s)
        {
            value = s;
        }

        /**
         * Gets value.
         *
         * @return the value
         */
        public String getValue()
        {
            return value;
        }
    }

    private SharedPrefs()
    {

    }

    /**
     * Init shared prefs.
     *
     * @param context the context
     */
    public static void init(Context context)
    {
        // Only the first context counts. Later calls do nothing, even with a different context.
        if (mSharedPrefs == null)
        {
            mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    /**
     * Gets editor.
     *
     * @return the editor
     */
    private static SharedPreferences.Editor getEditor()
    {
        return mSharedPrefs.edit();
    }

    /**
     * Put.
     *
     * @param key   the key
     * @param value the value
     */
    public static void put(Key key, String value)
    {
        // apply() updates the in-memory values at once and writes to disk in the background. A
        // read right after the put sees the new value.
        getEditor().putString(key.getValue(), value).apply();
    }

    /**
     * Put.
     *
     * @param key   the key
     * @param value the value
     */
    public static void put(Key key, int value)
    {
        getEditor().putInt(key.getValue(), value).apply();
    }

    /**
     * Put string set.
     *
     * @param key   the key
     * @param value the value
     */
    public static void put(Key key, Set<String> value)
    {
        getEditor().putStringSet(key.getValue(), value).apply();
    }

    /**
     * Put long.
     *
     * @param key   the key
     * @param value the value
     */
    public static void put(Key key, long value)
    {
        getEditor().putLong(key.getValue(), value).apply();
    }

    /**
     * Put Boolean.
     *
     * @param key   the key
     * @param value the value
     */
    public static void put(Key key, boolean value)
    {
        getEditor().putBoolean(key.getValue(), value).apply();
    }

    /**
     * @param key   The key for the desired boolean
     * @return      The stored value, or {@code false} if no value is associated with the given key
     */
    public static boolean getBoolean(String key)
    {
        // Takes a raw key string, bypassing the Key enum.
        return mSharedPrefs.getBoolean(key, false);
    }

    /**
     * Put string Key.
     *
     * @param key   the key
     * @param value the value
     */
    public static void put(String key, boolean value)
    {
        getEditor().putBoolean(key, value).apply();
    }

    /**
     * Gets string.
     *
     * @param key the key
     * @return the string
     */
    @Nullable
    public static String getString(Key key)
    {
        // Returns null both for a missing key and for a stored null. Callers such as Ratings use
        // null to mean "never set".
        return mSharedPrefs.getString(key.getValue(), null);
    }

    /**
     * Gets string set.
     *
     * @param key          the key
     * @param defaultValue the default value in case the key has not been set yet
     * @return the set<string>
     */
    public static Set<String> getStringSet(Key key, Set<String> defaultValue)
    {
        // Per the SharedPreferences contract, the returned set must not be modified. Store a new
        // set with put instead.
        return mSharedPrefs.getStringSet(key.getValue(), defaultValue);
    }

    /**
     * Gets integer.
     *
     * @param key          the key
     * @param defaultValue the default value in case the key has not been set yet
     * @return the integer
     */
    public static int getInt(Key key, int defaultValue)
    {
        return mSharedPrefs.getInt(key.getValue(), defaultValue);
    }

    /**
     * Gets long.
     *
     * @param key          the key
     * @param defaultValue the default value in case the key has not been set yet
     * @return the long
     */
    public static long getLong(Key key, long defaultValue)
    {
        return mSharedPrefs.getLong(key.getValue(), defaultValue);
    }

    /**
     * Gets Boolean.
     *
     * @param key the key
     * @return the Boolean
     */
    public static boolean getBoolean(Key key)
    {
        return getBoolean(key, false);
    }

    /**
     * Gets Boolean.
     *
     * @param key the key
     * @param defaultValue the default value in case the key has not been set yet
     * @return the Boolean
     */
    public static boolean getBoolean(Key key, boolean defaultValue)
    {
        return mSharedPrefs.getBoolean(key.getValue(), defaultValue);
    }

    /**
     * Gets long from key.
     *
     * @param key the key
     * @return the long -1 if it's not found
     */
    public static long getLong(Key key)
    {
        // -1 is the "not found" marker, so a stored -1 cannot be told apart from a missing key.
        return mSharedPrefs.getLong(key.getValue(), -1);
    }

    /**
     * Contains boolean.
     *
     * @param key the key
     * @return the boolean
     */
    public static boolean contains(Key key)
    {
        return mSharedPrefs.contains(key.getValue());
    }

    /**
     * Remove key.
     *
     * @param key the key
     */
    public static void removeKey(Key key)
    {
        getEditor().remove(key.getValue()).apply();
    }

    /**
     * Sets prefs mock.
     *
     * @param prefs the prefs
     */
    @VisibleForTesting()
    public static void setPrefsMock(SharedPreferences prefs)
    {
        // Replaces the instance even after init, which lets tests swap in their own preferences.
        mSharedPrefs = prefs;
    }
}
