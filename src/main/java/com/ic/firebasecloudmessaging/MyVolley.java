package com.ic.firebasecloudmessaging;

import android.content.Context;

import com.android.volley.Request;
import com.ic.atnews.MySingleton;

/**
 * The push calls (device registration, sending a push) go through the app's one Volley queue.
 */
public class MyVolley {

    private static MyVolley mInstance;
    private final Context mCtx;

    private MyVolley(Context context) {
        // The application context, so the singleton holds no activity.
        mCtx = context.getApplicationContext();
    }

    public static synchronized MyVolley getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MyVolley(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Forwards to MySingleton, so push calls share the app's one queue and need none of their
        // own.
        MySingleton.getInstance(mCtx).addToRequestQueue(req);
    }
}
