package com.taltevo.android.browser;

import android.app.Activity;
import android.content.Intent;

/**
 * The screen that shows a MyWebView, through which its JS APIs open other screens. The view
 * holds none while it is detached from a screen.
 */
public class ActivityProxy {
    private final Activity activity;

    public ActivityProxy(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The result comes back to the screen's onActivityResult, which hands it on as a
     * JsCallbackEvent.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
