package com.taltevo.android.browser.oauth;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.taltevo.android.browser.oauth.impl.OauthRedirect;
import com.taltevo.android.tools.StaticUtils;

/**
 * Takes over OAuth2 authorize urls of the app's own server that a third-party web app opens
 * (OauthRedirect signs the user in to it); other urls are left to the web view.
 */
public class OauthController {
    private static final String AUTHORIZE_PATH = "/oauth2/authorize";

    /**
     * @return true when url was taken over
     */
    public static boolean handle(Activity activity, WebView webView, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        if (null == host || null == path
                || !host.equalsIgnoreCase(Uri.parse(StaticUtils.getServerBase()).getHost())
                || !path.endsWith(AUTHORIZE_PATH)
                || null == uri.getQueryParameter("client_id")) {
            return false;
        }
        return new OauthRedirect(activity, webView, url).oauthStrategy();
    }
}
