/*
 * Routes a WebView's navigation and loading callbacks into the app: URL loads are offered first to
 * UrlIntercepter, network page starts to OauthController, and resource requests to
 * WebResourceSchemeController, using whichever overload matches the running API level. When a
 * valid view finishes a page, cookies are synced and EventBus gets a PageFinishedEvent.
 * Whitelisted pages also get the shared bridge script, optional launch data and a ready call
 * injected first. Load failures become ReceivedErrorEvent posts and SSL errors cancel the load. A
 * one-shot flag set through setClearHistory wipes back history on the next history update.
 */
package com.taltevo.android.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltevo.android.browser.oauth.OauthController;
import com.taltevo.android.browser.oauth.UrlIntercepter;
import com.taltevo.android.browser.utils.Utiles;
import com.taltevo.android.browser.wrscheme.WebResourceScheme;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeController;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.events.webview.PageFinishedEvent;
import com.taltevo.android.events.webview.ReceivedErrorEvent;
import com.taltevo.android.tools.WhiteListUtils;

import org.greenrobot.eventbus.EventBus;

public class MyWebViewClient extends WebViewClient {

    private Activity context;

    /**
     * Concatenated into sReadyCode when the class loads, so the injected script always carries
     * "taltevo.logLevel=0;".
     */
    private static final int sLogLevel = 0;

    // 全局变量，保存所有业务通用的WebView JS代码，如：everhomes的初始化代码
    private static String sJsBridgeCode;

    /**
     * Sets the log level, then calls window.onTaltevoReady only if the page defined it, so pages
     * without the hook run the script without error.
     */
    private static final String sReadyCode =
            "taltevo.logLevel=" + sLogLevel + ';'
                    + "if (window.onTaltevoReady) {window.onTaltevoReady();}";

    private static final String TAG = MyWebViewClient.class.getName();

    /**
     * One-shot flag: setClearHistory sets it and doUpdateVisitedHistory consumes it.
     */
    private boolean mClearHistory = false;

    public MyWebViewClient(Activity context) {
        this.context = context;
    }

    /**
     * 检查是否拦截WebView的URL
     *
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        ELog.d(TAG, "overriding, url = " + url);

        // Returning true tells the WebView the app took the URL and the WebView must not load it;
        // false lets it load normally.
        boolean isOverride = UrlIntercepter.override(context, view, url);

        ELog.d(TAG, "is override : " + isOverride);
        return isOverride;
    }

    /** 在页面开始加载时被调用 */
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        ELog.w(TAG, "onPageStarted, url = " + url);

        // Only network URLs reach OauthController; when it reports the URL handled, the base
        // onPageStarted is skipped.
        if (WebResourceScheme.isNetworkUrl(url)) {
            if (OauthController.handle(context, view, url)) {
                return;
            }
        }

        super.onPageStarted(view, url, favicon);
    }

    // 在页面加载完毕时被调用
    @Override
    public final void onPageFinished(WebView view, String url) {
        // The cast requires this client to be installed only on MyWebView; any other WebView
        // throws ClassCastException here.
        MyWebView webView = (MyWebView) view;

        ELog.w(TAG, "onPageFinished...................., url = " + url + "\n originUrl = " + webView.getOriginalUrl());

        // The base callback runs before the validity check, so it still runs when the view is
        // invalid and everything below is skipped.
        super.onPageFinished(view, url);

        if (!webView.isValid()) {
            ELog.d(TAG, "return. Webview invalid.");
            return;
        }

        // 同步Cookies
        if (url.startsWith("http")) {
            CookieSyncManager.getInstance().sync();
        } else if (url.startsWith("https")) {
            CookieSyncManager.getInstance().sync();
        }

        if (WhiteListUtils.isValid(url)) {
            // Loaded lazily from FeatureConfig on the first whitelisted page, then shared by every
            // instance because the field is static.
            if (sJsBridgeCode == null) {
                sJsBridgeCode = FeatureConfig.getInjects(view.getContext());
            }

            // Bridge code runs first, then launchData is set, then the ready code runs, so
            // onTaltevoReady already sees taltevo.launchData.
            String launchData = webView.getLaunchData();
            if (null == launchData) {
                webView.executeJS(sJsBridgeCode + sReadyCode);
            } else {
                // Launch data is passed through Utiles.transcoding before being placed inside a
                // single-quoted JS string literal, which taltevo.string2json then parses.
                webView.executeJS(sJsBridgeCode + "taltevo.launchData=taltevo.string2json('"
                        + Utiles.transcoding(launchData) + "');" + sReadyCode);
            }

            webView.setOnBackPressedInterceptSupport(false);
        }

        // Posted for every finished page of a valid view, whitelisted or not.
        EventBus.getDefault().post(new PageFinishedEvent(view));
    }

    /**
     * 重写 shouldInterceptRequest SDK < 21
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = null;
        // On API 21 and later, WebView uses the request-object overload, so this one returns null
        // there and the WebView loads the resource itself.
        if (Build.VERSION.SDK_INT < 21) {
            ELog.v(TAG, "shouldInterceptRequest [sdk < 21], url = " + url);
            response = super.shouldInterceptRequest(view, url);
            response = WebResourceSchemeController.handle(context,  response, url);
        }
        return response;
    }

    /**
     * 重写 shouldInterceptRequest SDK >= 21
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        ELog.v(TAG, "shouldInterceptRequest, url = " + request.getUrl());

        WebResourceResponse response = null;
        if (Build.VERSION.SDK_INT >= 21) {
            response = super.shouldInterceptRequest(view, request);
            // The controller receives the base response and the URL as a string; a null result
            // lets the WebView load the resource normally.
            response = WebResourceSchemeController.handle(context, response, request.getUrl().toString());
        }

        return response;
    }

    /**
     * 请求失败处理
     *
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Each overload posts only on one side of API 23, so a failure posts a single
        // ReceivedErrorEvent.
        if (Build.VERSION.SDK_INT >= 23) {
            return;
        }

        ELog.e(TAG, "onReceivedError, failingUrl = " + failingUrl);

        EventBus.getDefault().post(new ReceivedErrorEvent(view, errorCode + " - " + description));
    }

    /**
     * https证书错误时取消加载
     *
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the page load instead of continuing past the certificate error; no
        // event is posted.
        handler.cancel();

        ELog.e(TAG, "onReceivedSslError, url = " + error.getUrl());
    }

    /**
     * 请求失败处理
     *
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        ELog.e(TAG, "onReceivedError, url = " + request.getUrl());

        EventBus.getDefault().post(new ReceivedErrorEvent(view, error.getErrorCode() + " - " + error.getDescription()));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Below API 21 nothing is logged; on any level this callback only logs and posts no event.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        ELog.e(TAG, "onReceivedHttpError, url = " + request.getUrl());
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // The flag is reset before clearing so the wipe happens once: after setClearHistory(true)
        // and one navigation, earlier entries are dropped and the new page becomes the start of
        // history.
        if (mClearHistory) {
            mClearHistory = false;
            view.clearHistory();
        }

        super.doUpdateVisitedHistory(view, url, isReload);
    }

    public void setClearHistory(boolean clearHistory) {
        this.mClearHistory = clearHistory;
    }
}
