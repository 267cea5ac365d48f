/*
 * Sends a POST whose form body is the caller's params and hands the outcome to a
 * Requester.ResultCallback: the raw response text to onSuccess, or the Volley error as text to
 * onFailure. Volley delivers both callbacks on the main thread. All instances share one static
 * request queue, which getQueue rebuilds only when it is asked with a different application
 * context.
 */
package com.telrabex.doconfig.request;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Requester over Volley: posts the params to the url, answers on the main thread.
 */
public class VolleyRequester implements Requester {
    private static RequestQueue queue;
    private static Context queueContext;

    private final transient Context context;

    public VolleyRequester(Context context) {
        // The application context is kept so the shared queue, which outlives this instance, never
        // holds an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void request(@NonNull String url, @NonNull final Map<String, String> params, @NonNull final ResultCallback callback) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads this map to encode the POST body; the caller's map is returned as
                // it is.
                return params;
            }
        };
        // Caching is off, so every call reaches the server.
        request.setShouldCache(false);
        getQueue(context).add(request);
    }

    /**
     * synchronized because the two static fields are read and replaced together by callers on any
     * thread.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        // One queue for the application; a new Application (a new process) gets its own.
        if (queue == null || queueContext != context) {
            if (queue != null) {
                // The old queue is stopped before being replaced, so its dispatcher threads end.
                queue.stop();
            }
            queue = Volley.newRequestQueue(context);
            queueContext = context;
        }
        return queue;
    }
}
