package com.taltevo.android.browser.utils;

import android.content.Context;
import android.webkit.CookieManager;

public class WebUtils {

    /**
     * Removes every cookie of the app's web views (on sign-out, so the next user starts clean).
     */
    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
