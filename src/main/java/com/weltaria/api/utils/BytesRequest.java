/*
 * Performs a Volley GET and passes the response body to the listener as raw bytes, with no
 * decoding. The response's cache headers decide how Volley may cache it. Failures go to the error
 * listener handed to the superclass.
 */
package com.weltaria.api.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A Volley GET whose answer is the raw body (gif creatives, video files).
 */
public class BytesRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> mListener;

    public BytesRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }
}
