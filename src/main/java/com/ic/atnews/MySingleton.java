package com.ic.atnews;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, kept on the application context so that screens
 * coming and going do not each open their own.
 */
public class MySingleton {

    private static MySingleton mInstance;
    private RequestQueue requestQueue;
    private final Context mCtx;

    private MySingleton(Context context) {
        // Holding the application context keeps the queue from pinning the activity that first
        // asked for it.
        mCtx = context.getApplicationContext();
        requestQueue = getRequestQueue();
    }

    /**
     * synchronized, so two threads asking at once still get one instance and one queue.
     */
    public static synchronized MySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    /**
     * Already filled by the constructor. The null check only creates a queue the first time.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mCtx);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
