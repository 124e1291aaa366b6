package com.taltevo.android.volley.vendor;

import com.taltevo.rest.RestResponseBase;

/**
 * Receives the outcome of a RestRequestBase on the main thread.
 */
public interface RestCallback {

    /**
     * The server answered with errorCode 200.
     */
    boolean onRestComplete(RestRequestBase request, RestResponseBase response);

    /**
     * The server answered with another errorCode, or the request failed on the way (negative
     * code). Returning false lets the network layer show errorDescription as a toast.
     */
    boolean onRestError(RestRequestBase request, int errorCode, String errorDescription);

    void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state);
}
