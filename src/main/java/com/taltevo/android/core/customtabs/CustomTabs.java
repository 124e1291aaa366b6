package com.taltevo.android.core.customtabs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.taltevo.android.browser.oauth.UrlHandler;

/**
 * Opens a url outside the app, in the browser of the device. When no app can show it, the url
 * opens in the in-app browser instead.
 */
public class CustomTabs {
    private final FragmentActivity mActivity;
    private final String mUrl;

    public CustomTabs(FragmentActivity activity, String url) {
        mActivity = activity;
        mUrl = url;
    }

    public void open() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UrlHandler.redirect(mActivity, mUrl);
        }
    }
}
