/*
 * Builds one process-wide Volley RequestQueue on the first getInstance and passes requests
 * straight to it.
 */
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue (own code in Volley's package).
 */
public class VolleySingleton {
    private static VolleySingleton sInstance;
    private final RequestQueue mRequestQueue;

    private VolleySingleton(Context ctx) {
        // Only the application context is kept, so the singleton does not hold on to the Activity
        // or other context passed in.
        mRequestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
    }

    public static synchronized VolleySingleton getInstance(Context ctx) {
        // The first caller's context builds the queue; contexts given in later calls are ignored.
        if (sInstance == null) {
            sInstance = new VolleySingleton(ctx);
        }
        return sInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
