package com.jh.configmanager;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quadatro.DebugLog;

/**
 * Holds the Volley request queue of the ad config requests; reSetRequestQueue replaces it with a
 * fresh one after repeated network errors.
 */
public class DAUNetConfig {
    private RequestQueue requestQueue;

    public DAUNetConfig(Context context) {
        // The application context, so the queue never holds on to an activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void reSetRequestQueue(Context context) {
        DebugLog.LogDByDebug("DAUNetConfig reSetRequestQueue");
        // The old queue is stopped first; requests still in it are not carried over to the new
        // one.
        requestQueue.stop();
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }
}
