/*
 * Extends WebView to load pages from one of four start modes, run JavaScript on the UI thread and
 * send short taps to its own click listener. loadPage records the mode and value, saves them to
 * the default shared preferences, and then either renders HTML directly or passes a JSON
 * descriptor to launchJson, which loads its url and keeps its object as launch data. reloadPage
 * replays the last loadPage call. The private init sets up the clients and settings at
 * construction, and the public init must supply a FeatureProxy before setActivityProxy is called.
 */
package com.taltevo.android.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PointF;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.features.Bridge;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.StaticUtils;

import java.util.Map;

public class MyWebView extends WebView {
    private static final String TAG = MyWebView.class.getSimpleName();
    public static boolean IS_DEBUG = true;
    public static final String JS_NAMESPACE = "taltevoAndroidBridge";

    /**
     * Start modes accepted by loadPage; any other value renders an error page instead of content.
     */
    public static final int START_MODE_SMART = 0;
    public static final int START_MODE_CONTENT = 1;
    public static final int START_MODE_HTML = 2;
    public static final int START_MODE_URL = 7;
    /**
     * Last arguments to loadPage, replayed by reloadPage; lastPageValue is also cleared when the
     * activity proxy is removed.
     */
    private int lastStartMode;
    private String lastPageValue;
    /**
     * Descriptor most recently passed to launchJson, reset to null at the start of every loadPage.
     */
    private String launchJson;
    private String lastTemplateJson;
    /**
     * The descriptor's "object" string; null unless the last descriptor had a url.
     */
    private String launchData;

    /**
     * Touch state for onTouchEvent: mDownTouch marks that an ACTION_DOWN was seen, and
     * lastDownTime and lastDownPoint measure the gesture against the tap timeout and touch slop.
     */
    private boolean touchOn;
    private long lastDownTime;
    private boolean mDownTouch = false;
    private final PointF lastDownPoint = new PointF();
    /**
     * Kept alongside the superclass copy so onTouchEvent can call it directly for a short tap.
     */
    private View.OnClickListener onClickListener;
    private boolean isLocallyUrl;
    private boolean isDestroy;
    private Bridge bridge;
    private VersionController versionController;
    private FeatureProxy featureProxy;
    private MyWebViewClient webViewClient;

    public MyWebView(Activity activity) {
        super(activity);
        init(activity);
    }

    public MyWebView(Activity activity, AttributeSet attrs) {
        super(activity,attrs);
        init(activity);
    }

    public MyWebView(Activity activity, AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);
        init(activity);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        ELog.d(TAG + ".data", data);
        isLocallyUrl = true;

        // Child views are dropped before the new content arrives. With an empty base URL, relative
        // links resolve against the current version path: a path of /data/v3 gives a base of
        // /data/v3/tmp.html. The history URL is always passed as empty.
        removeAllViews();
        if (TextUtils.isEmpty(baseUrl)) {
            super.loadDataWithBaseURL(getBasePath() + "/tmp.html", data, mimeType, encoding, "");
        } else {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, "");
        }
    }

    private boolean onBackPressedInterceptSupport = false;

    @Override
    public void loadUrl(String url) {
        isLocallyUrl = url.startsWith("file://");
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        isLocallyUrl = url.startsWith("file://");
        super.loadUrl(url, additionalHttpHeaders);
    }

    public VersionController getVersionController() {
        return versionController;
    }

    @Override
    public void destroy() {
        // Set before the superclass call so later executeJS calls return at once; runnables that
        // were already posted still run execute.
        isDestroy = true;
        super.destroy();
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void init(Activity activity) {
        // Called from every constructor. WebContents debugging is turned on only on KitKat or
        // later and only in debuggable builds.
        this.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && StaticUtils.isDebuggable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        versionController = VersionController.get(getContext());
        // Held in a field so that setClearHistory can reach it.
        webViewClient = new MyWebViewClient(activity);
        setWebViewClient(webViewClient);
        setWebChromeClient(new MyWebChromeClient(activity));

        WebSettings webSettings = getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(TaltevoApp.getContext().getCacheDir().getAbsolutePath());
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        // Downloads are only logged; nothing is fetched.
        setDownloadListener(new DownloadListener() {
            @Override public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                ELog.d(TAG, "onDownloadStart "+url+","+userAgent+", "+contentDisposition+", "+mimetype+", "+contentLength);
            }
        });
    }

    public boolean isLocallyUrl() {
        return isLocallyUrl;
    }

    /**
     * Must run before setActivityProxy, which dereferences featureProxy; the activity argument is
     * not used here.
     */
    public void init(FeatureProxy featureProxy, Activity activity) {
        this.featureProxy = featureProxy;
        this.bridge = featureProxy.getBridge();
    }

    public void setActivityProxy(ActivityProxy activityProxy) {
        featureProxy.setActivityProxy(activityProxy);
        // A null proxy detaches the page: isValid turns false, the chrome client is removed and
        // the saved page value is cleared, so a later reloadPage passes null to loadPage.
        if(null==activityProxy){
            isValid = false;
            setWebChromeClient(null);
            lastTemplateJson = null;
            lastPageValue = null;
        }else {
            isValid = true;
        }
    }
    private boolean isValid;
    public boolean isValid(){
        return isValid;
    }

    @SuppressLint("NewApi")
    public void executeJS(final String jsCode) {
        if (isDestroy) {
            return;
        }
        ELog.d(TAG, "executeJS ------ ");
        // WebView calls must run on the UI thread, so from any other thread the script is posted
        // to this view's message queue.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            execute(jsCode);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    execute(jsCode);
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private void execute(final String jsCode){
        try {
            // evaluateJavascript exists from KitKat on. Earlier versions, or an
            // IllegalStateException thrown by it, fall back to a javascript: URL, which also
            // resets isLocallyUrl to false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(jsCode, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        ELog.v(TAG, "onReceiveValue = " + value);
                    }
                });
            } else {
                loadUrl("javascript:" + jsCode);
            }
        } catch (IllegalStateException e) {
            loadUrl("javascript:" + jsCode);
        }
    }

    public String getBasePath() {
        return versionController.getCurrentPath();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass always sees the event first, so scrolling and links keep working; the
        // return value reflects only this override.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownTime = System.currentTimeMillis();
                lastDownPoint.x = event.getX();
                lastDownPoint.y = event.getY();
                touchOn = false == touchOn;
                invalidate();
                // Consuming ACTION_DOWN is what makes the matching ACTION_UP arrive here.
                mDownTouch = true;
                return true;
            case MotionEvent.ACTION_UP: {
                // An UP without a tracked DOWN falls through and returns false.
                if (!mDownTouch) {
                    break;
                }
                mDownTouch = false;
                // Long presses and moves fall back to the default click; only a short tap goes to the listener
                if (System.currentTimeMillis() - lastDownTime >= ViewConfiguration.getTapTimeout()) {
                    performClick();
                } else if (Math.abs(lastDownPoint.x - event.getX()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    performClick();
                } else if (Math.abs(lastDownPoint.y - event.getY()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    performClick();
                } else if (null != onClickListener) {
                    onClickListener.onClick(this);
                } else {
                    performClick();
                }
                return true;
            }
        }
        // Move, cancel and all other actions report the event as not handled.
        return false;
    }

    @Override
    public boolean performClick() {
        // Reports the event as handled, whatever the superclass returns.
        super.performClick();
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.onClickListener = l;
    }

    // 重新加载当前页面
    public void reloadPage() {
        // Below API 18 the old content is cleared with clearView, otherwise by loading
        // about:blank. Form data, history and find matches are then dropped before the last
        // loadPage is replayed, which writes the saved preferences again.
        if (android.os.Build.VERSION.SDK_INT < 18) {
            clearView();
        } else {
            loadUrl("about:blank");
        }
        removeAllViews();
        clearFormData();
        clearHistory();
        clearMatches();
        loadPage(lastStartMode, lastPageValue);
    }

    public String getLaunchData() {
        return launchData;
    }

    public void loadPage(final int startMode, final String pageValue) {
        lastStartMode = startMode;
        lastPageValue = pageValue;

        // Launch state from the previous page is cleared, so only the new mode can set it again.
        launchJson = null;
        launchData = null;

        // The request value and the mode are written synchronously with commit, under separate
        // keys, before any loading starts.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putString("last-web-request", pageValue).commit();
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putInt("last-web-request-mode", startMode).commit();

        switch (startMode) {
            // CONTENT and HTML differ only in the namespace they record; both render pageValue
            // directly against the current version path.
            case START_MODE_CONTENT: {
                JSONObject jo = new JSONObject();
                jo.put("namespace", "web/asBody");
                jo.put("content", pageValue);
                launchJson(jo.toString());
                loadDataWithBaseURL("", pageValue, "text/html", "UTF-8", "");
                break;
            }
            case START_MODE_HTML: {
                JSONObject jo = new JSONObject();
                jo.put("namespace", "web/asHtml");
                jo.put("content", pageValue);
                launchJson(jo.toString());
                loadDataWithBaseURL("", pageValue, "text/html", "UTF-8", "");
                break;
            }
            // URL mode wraps pageValue in a descriptor, so launchJson loads it and launchData
            // stays null.
            case START_MODE_URL: {
                JSONObject jo = new JSONObject();
                jo.put("namespace", "web/url");
                jo.put("url", pageValue);
                launchJson(jo.toString());
                break;
            }
            // SMART mode expects pageValue itself to be a JSON descriptor; without a url key
            // nothing loads.
            case START_MODE_SMART: {
                launchJson(pageValue);
                break;
            }
            default:{
                // Unknown modes show a message page that contains the mode and the HTML-escaped
                // value.
                loadDataWithBaseURL("", "不支持的启动方式：" + startMode + ", " + (pageValue == null ? "null" : TextUtils.htmlEncode(pageValue)), "text/html", "UTF-8", "");
                break;
            }
        }
    }

    /**
     * Only a descriptor with a "url" key loads anything; its "object" becomes the launch data. The
     * CONTENT and HTML descriptors carry no "url", so here they are only recorded; loadPage renders them.
     */
    private void launchJson(String json) {
        this.launchJson = json;

        try {
            JSONObject jo = new JSONObject(json);
            String url = jo.getString("url", null);
            if(null==url){
                return;
            }

            launchData = jo.getString("object", null);
            loadUrl(jo.getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stored and returned here; this class does not read the flag itself.
     */
    public boolean isOnBackPressedInterceptSupport() {
        return onBackPressedInterceptSupport;
    }

    public void setOnBackPressedInterceptSupport(boolean onBackPressedInterceptSupport) {
        this.onBackPressedInterceptSupport = onBackPressedInterceptSupport;
    }

    public void setClearHistory(boolean clearHistory) {
        // Does nothing without a client; otherwise the flag is passed on to MyWebViewClient.
        if (webViewClient == null) {
            return;
        }
        webViewClient.setClearHistory(clearHistory);
    }
}
