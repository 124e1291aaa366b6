/*
 * Decides whether a WebView navigation is taken over by native code: override returns true when
 * the url was handled and false to let the WebView load it. It tries local asset and resource
 * pages, tel and mailto links, and file links by extension first. It then rejects empty urls and
 * parsed urls with no host, then tries OAuth handling and finally app scheme routing. The first
 * handler that claims the url ends the chain.
 */
package com.taltevo.android.browser.oauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.taltevo.android.app.scheme.SchemeController;
import com.taltevo.android.browser.EngineActivity;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.tools.Utils;

import java.net.URI;
import java.net.URISyntaxException;

public class UrlIntercepter {

    private static final String TAG = UrlIntercepter.class.getSimpleName();

    public static boolean override(Activity activity, WebView webView, String url) {
        ELog.d(TAG, "override..");
        // Special urls are checked before valid(), so tel: and mailto: links, which have no host,
        // still get handled instead of being rejected.
        if (handleSpecialUrl(activity, url)) {
            return true;
        } else if (!valid(url)) {
            return false;
        } else if (OauthController.handle(activity, webView, url)) {
            return true;
        } else if (SchemeController.handle(activity, url)) {
            return true;
        }
        return false;
    }

    // 如果webview中加载了file:///andorid_asset 或者file:///android_res形式链接，需要拦截处理
    private static boolean handleSpecialUrl(Activity activity, String url) {
        // Uri.parse does not validate its input, and the encoded path can be null for opaque urls
        // such as tel: links; the path is only used in the final branch.
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath();
        if (url.startsWith("file:///android_asset/") || url.startsWith("file:///android_res")) {
            // Asset and resource pages are reopened in EngineActivity in URL start mode rather
            // than loaded in the current WebView.
            Intent intent = new Intent(activity, EngineActivity.class);
            intent.putExtra("start_mode", MyWebView.START_MODE_URL);
            intent.putExtra("content", url);
            activity.startActivity(intent);
            return true;
        } else if (url.startsWith("tel:")) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app to handle the link; treated as handled anyway
            }
            // Returns true even when no app took the intent, so the WebView never tries to load
            // the tel: link itself.
            return true;
        } else if (url.startsWith("mailto:")) {
            try {
                final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                activity.startActivity(Intent.createChooser(intent, "选择邮件客户端"));
            }catch (ActivityNotFoundException e) {
                // no app to handle the link; treated as handled anyway
            }
            return true;
        } else {

            if (null == path) {
                return false;
            }
            // Lower-cased so the extension check ignores case; for example, a path ending in
            // /Report.DOCX matches ".docx".
            path = path.toLowerCase();
            if (path.endsWith(".apk")
                    || path.endsWith(".jpeg")
                    || path.endsWith(".png")
                    || path.endsWith(".gif")
                    || path.endsWith(".txt")
                    || path.endsWith(".docx")
                    || path.endsWith(".doc")
                    || path.endsWith(".zip")
                    || path.endsWith(".rar")
                    || path.endsWith(".xlsx")
                    ) {
                try {
                    // Matching file links are handed to an external app with ACTION_VIEW on the
                    // full uri instead of being loaded in the WebView.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app to handle the link; treated as handled anyway
                }
                return true;
            }
            return false;
        }
    }

    /**
     * An empty string, or a url that parses with no host (such as "about:blank"), is invalid. A
     * url that fails to parse is logged and still reported valid.
     */
    private static boolean valid(String url) {
        if (Utils.isNullString(url)) {
            return false;
        }
        try {
            URI uri = new URI(url);
            if (null == uri.getHost()) {
                return false;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return true;
    }
}
