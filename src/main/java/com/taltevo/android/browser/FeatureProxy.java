package com.taltevo.android.browser;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.browser.features.Bridge;
import com.taltevo.android.browser.jssdk.TrackApi;
import com.taltevo.android.browser.jssdk.UserApi;

/**
 * What the JS APIs of one MyWebView reach: the activity, the screen currently showing the view
 * and the bridge the page calls them through. The APIs are registered here under the names the
 * page uses ("track", "user").
 */
public class FeatureProxy {
    private final Activity activity;
    private final Bridge bridge;
    private ActivityProxy activityProxy;

    public FeatureProxy(Activity activity, MyWebView webView) {
        this.activity = activity;
        bridge = new Bridge(webView);
        bridge.register("track", new TrackApi(this));
        bridge.register("user", new UserApi(this));
    }

    public Bridge getBridge() {
        return bridge;
    }

    public Activity getActivity() {
        return activity;
    }

    public ActivityProxy getActivityProxy() {
        return activityProxy;
    }

    public void setActivityProxy(ActivityProxy activityProxy) {
        this.activityProxy = activityProxy;
    }

    /**
     * Hands an activity result to the APIs; the one that started that request answers its page.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bridge.onActivityResult(requestCode, resultCode, data);
    }
}
