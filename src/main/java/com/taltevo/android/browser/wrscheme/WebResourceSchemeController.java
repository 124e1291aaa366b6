package com.taltevo.android.browser.wrscheme;

import android.app.Activity;
import android.webkit.WebResourceResponse;

/**
 * Decides the response of a web view's resource request. The app's local web files are
 * served by the web view itself from file:///android_asset, so no request is replaced: the
 * given response (null = load normally) is returned.
 */
public class WebResourceSchemeController {

    public static WebResourceResponse handle(Activity activity, WebResourceResponse response, String url) {
        return response;
    }
}
