package com.ic.firebasecloudmessaging;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push token that this device was given, so that registering an account can send it
 * to the push server.
 */
public class SharedPrefManager {

    /**
     * A file of its own: logging out clears only the session file, so the device token survives
     * it.
     */
    private static final String SHARED_PREF_NAME = "fcmsharedprefatnews";
    private static final String TAG_TOKEN = "tagtoken";

    private static SharedPrefManager mInstance;
    private final Context mCtx;

    private SharedPrefManager(Context context) {
        mCtx = context.getApplicationContext();
    }

    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    public boolean saveDeviceToken(String token) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // commit() writes before it returns and reports whether the write worked; it blocks the
        // calling thread meanwhile.
        return sharedPreferences.edit().putString(TAG_TOKEN, token).commit();
    }

    /** The saved token, or null when this device has none yet. */
    public String getDeviceToken() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(TAG_TOKEN, null);
    }
}
