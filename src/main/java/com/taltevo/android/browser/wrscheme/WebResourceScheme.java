package com.taltevo.android.browser.wrscheme;

/**
 * Tells network urls from the app's local web resources (file:, data:, about:, javascript:),
 * which the web view serves itself.
 */
public class WebResourceScheme {

    /**
     * @return true for a url that is not a local resource, i.e. an http or https url
     */
    public static boolean isNetworkUrl(String url) {
        return null != url && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
