package com.taltevo.android.volley.vendor;

import android.content.Intent;

import com.taltevo.android.volley.framwork.Request;

/**
 * Sends requests on behalf of a view that has no queue tag of its own (the host decides the tag).
 */
public interface RequestHandler {

    void call(Request request);

    /**
     * Gets back the result of an activity started for a view.
     */
    interface OnRequestForResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
