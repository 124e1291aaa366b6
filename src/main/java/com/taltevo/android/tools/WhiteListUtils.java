package com.taltevo.android.tools;

import android.net.Uri;

/**
 * Pages trusted with the app's JS bridge: the app's local files and pages of the app's own
 * server.
 */
public class WhiteListUtils {

    public static boolean isValid(String url) {
        if (Utils.isNullString(url)) {
            return false;
        }
        if (url.startsWith("file://")) {
            return true;
        }
        String host = Uri.parse(url).getHost();
        return null != host && host.equalsIgnoreCase(Uri.parse(StaticUtils.getServerBase()).getHost());
    }
}
