package com.telrabex.doconfig.request;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

/**
 * The interface Requester.
 *
 */
public interface Requester extends Serializable {
    /**
     * Request.
     *
     * @param url      the url
     * @param params   the params
     * @param callback the callback
     */
    void request(@NonNull String url, @NonNull Map<String, String> params, @NonNull ResultCallback callback);

    /**
     * The interface Result callback.
     */
    interface ResultCallback {
        /**
         * On success.
         *
         * @param resultJson the result json
         */
        void onSuccess(String resultJson);

        /**
         * On failure.
         *
         * @param error the error
         */
        void onFailure(String error);
    }
}
