package com.taltevo.android.browser;

import com.taltevo.android.support.json.JSONObject;

/**
 * One call from the page, answered once through the callback the page gave with it
 * (taltevo._callback(id, status, data)).
 */
public class JsContext {
    private final MyWebView webView;
    private final int callbackId;

    public JsContext(MyWebView webView, int callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public void success(JSONObject result) {
        answer("success", result.toString());
    }

    public void fail() {
        answer("fail", "null");
    }

    public void cancel() {
        answer("cancel", "null");
    }

    private void answer(String status, String data) {
        webView.executeJS("taltevo._callback(" + callbackId + ",'" + status + "'," + data + ");");
    }
}
