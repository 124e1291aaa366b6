/*
 * Opens URLs either inside the app's WebViewActivity or through CustomTabs. Each route is offered
 * both as a direct static call and as a Router entry that takes the url from a Bundle. The Bundle
 * variants read the "url" string and return silently when the bundle or url is null. The String
 * variants return only on a null url.
 */
package com.taltevo.android.browser.oauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.core.customtabs.CustomTabs;

public class UrlHandler {

	public static final String TAG = UrlHandler.class.getSimpleName();
    /**
     * Extra key under which WebViewActivity receives the url it should load.
     */
    public static final String KEY_URL = "key_url";

	    // 直接唤起，不做判断
    @Router(stringParams = "url", value = {"browser/i"})
    public static void redirect(Context context, Bundle bundle) {
    	if (bundle == null) {
    		return;
		}
        String url = bundle.getString("url");
        if (null == url) {
            return;
        }
        // Launches WebViewActivity from the given context, passing the url under KEY_URL.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }
    
    public static void redirect(Context context, String url) {
    	if (null == url) {
    		return;
		}
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    public static void open(FragmentActivity activity, String url) {
        if (url == null) {
            return;
        }
        // Unlike the redirect methods, this route leaves WebViewActivity out and hands the url to
        // CustomTabs for the given activity.
        CustomTabs customTabs = new CustomTabs(activity, url);
        customTabs.open();
    }

    @Router(stringParams = "url", value = {"browser/e"})
    public static void open(Context context, Bundle bundle) {
    	if (bundle == null) {
    		return;
		}
        String url = bundle.getString("url");
        if (url == null) {
            return;
        }
        // Requires the calling context to be a BaseFragmentActivity, since it is cast to one for
        // CustomTabs.
        CustomTabs customTabs = new CustomTabs((BaseFragmentActivity) context, url);
        customTabs.open();
    }
}
