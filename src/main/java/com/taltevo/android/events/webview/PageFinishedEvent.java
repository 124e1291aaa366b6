package com.taltevo.android.events.webview;

import android.webkit.WebView;

/**
 * Posted when a web view finished loading a page.
 */
public class PageFinishedEvent {
    public WebView webView;

    public PageFinishedEvent(WebView webView) {
        this.webView = webView;
    }
}
