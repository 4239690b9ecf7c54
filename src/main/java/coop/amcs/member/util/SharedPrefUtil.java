package coop.amcs.member.util;

import android.content.Context;

/**
 * String values in the app's one preferences file, "nddbMember" (MainActivity reads it too).
 */
public class SharedPrefUtil {

    private static final String PREF_NAME = "nddbMember";

    private Context mContext;

    public SharedPrefUtil(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getStringPreference(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Written with commit(), so a read right after a write from a worker thread sees the value. A
     * null value removes the key.
     */
    public static void setStringPreference(Context context, String key, String value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
