package com.taltevo.android.browser.features;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.browser.jssdk.ApiWrapper;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.tools.WhiteListUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The object a MyWebView shows to its pages as window.taltevoAndroidBridge. The injected script
 * (FeatureConfig) calls invoke(api, method, callbackId); the named @JsInterface method of the
 * registered ApiWrapper then runs with a JsContext that answers that callback.
 */
public class Bridge {
    private static final String TAG = Bridge.class.getSimpleName();

    private final MyWebView webView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, ApiWrapper> apis = new HashMap<>();

    public Bridge(MyWebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, MyWebView.JS_NAMESPACE);
    }

    public void register(String name, ApiWrapper api) {
        apis.put(name, api);
    }

    /**
     * Called from the page, on the web view's JS thread. An unknown api or method, or a page
     * outside the white list, gets "fail".
     */
    @JavascriptInterface
    public void invoke(String api, String method, int callbackId) {
        final JsContext jsContext = new JsContext(webView, callbackId);
        final ApiWrapper target = apis.get(api);
        final Method m = findMethod(target, method);
        if (null == m) {
            ELog.w(TAG, "invoke, no such api: " + api + "." + method);
            jsContext.fail();
            return;
        }

        // RunOnType has UI_THREAD only, so every call is posted to the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!WhiteListUtils.isValid(webView.getUrl())) {
                    ELog.w(TAG, "invoke refused for " + webView.getUrl());
                    jsContext.fail();
                    return;
                }
                try {
                    m.invoke(target, jsContext);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    ELog.e(TAG, "invoke " + m.getName() + " failed: " + e.getCause());
                    jsContext.fail();
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ApiWrapper api : apis.values()) {
            api.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static Method findMethod(ApiWrapper target, String name) {
        if (null == target) {
            return null;
        }
        try {
            Method m = target.getClass().getMethod(name, JsContext.class);
            return m.isAnnotationPresent(JsInterface.class) ? m : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
