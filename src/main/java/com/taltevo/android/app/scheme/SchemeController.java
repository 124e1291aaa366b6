package com.taltevo.android.app.scheme;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.app.scheme.impl.ActivityScheme;
import com.taltevo.android.app.scheme.impl.VideoConfScheme;

/**
 * Hands a deep-link uri (from an intent that started the app, or a link in a web page) to the
 * scheme strategies in turn until one handles it.
 */
public class SchemeController {

    /**
     * @return true when a strategy handled the url
     */
    public static boolean handle(Activity activity, String url) {
        if (null == url) {
            return false;
        }
        SchemeStrategyBase[] strategies = {
                new ActivityScheme(activity, url),
                new VideoConfScheme(activity, url),
        };
        for (SchemeStrategyBase strategy : strategies) {
            if (strategy.handle()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the data uri of intent; false when it has none or no strategy handles it.
     */
    public static boolean handleIntent(Activity activity, Intent intent) {
        if (null == intent) {
            return false;
        }
        return handle(activity, intent.getDataString());
    }
}
