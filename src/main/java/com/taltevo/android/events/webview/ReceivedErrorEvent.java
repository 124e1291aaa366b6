package com.taltevo.android.events.webview;

import android.webkit.WebView;

/**
 * Posted when a web view failed to load, with a description of the error.
 */
public class ReceivedErrorEvent {
    public WebView webView;
    public String description;

    public ReceivedErrorEvent(WebView webView, String description) {
        this.webView = webView;
        this.description = description;
    }
}
