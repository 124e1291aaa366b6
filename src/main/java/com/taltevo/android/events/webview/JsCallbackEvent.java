package com.taltevo.android.events.webview;

import android.content.Intent;

/**
 * Posted with an activity result that a web page's JS call is waiting for.
 */
public class JsCallbackEvent {
    public int requestCode;
    public int resultCode;
    public Intent data;

    public JsCallbackEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
