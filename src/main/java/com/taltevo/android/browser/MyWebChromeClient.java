package com.taltevo.android.browser;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's loading progress and title on the activity hosting the web view.
 */
public class MyWebChromeClient extends WebChromeClient {
    private Activity activity;

    public MyWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The window progress runs from 0 to 10000 (Window.FEATURE_PROGRESS).
        activity.setProgress(newProgress * 100);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.setTitle(title);
        super.onReceivedTitle(view, title);
    }
}
