package com.taltevo.android.browser.oauth;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Base of the OAuth strategies: the activity and web view the url was met in, and the url.
 */
public abstract class OauthStrategyBase implements IOauthStrategy {
    protected Activity context;
    protected WebView webView;
    protected Uri uri;

    public OauthStrategyBase(Activity context, WebView webView, String url) {
        this.context = context;
        this.webView = webView;
        this.uri = Uri.parse(url);
    }

    @Override
    public boolean oauthStrategy() {
        return false;
    }
}
