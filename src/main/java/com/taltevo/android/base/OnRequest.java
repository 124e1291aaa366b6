package com.taltevo.android.base;

import android.content.Intent;

/**
 * A screen that starts an intent for a part of itself (a picker, the camera) and hands the result
 * back to that part's listener.
 */
public interface OnRequest {

    void onRequest(OnRequestListener onRequestListener, Intent intent, int requestCode);

    /**
     * Gets the result of the intent started through onRequest.
     */
    interface OnRequestListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
