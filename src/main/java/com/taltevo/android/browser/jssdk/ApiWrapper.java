package com.taltevo.android.browser.jssdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.taltevo.android.browser.ActivityProxy;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the JS APIs. A call that waits for another screen keeps its JsContext (and an option
 * telling which call it was) under the request code until onActivityResult answers it.
 */
public abstract class ApiWrapper {
    /**
     * Shared by all APIs, so two waiting calls never get the same request code.
     */
    private static final AtomicInteger sNextId = new AtomicInteger();

    private final FeatureProxy featureProxy;
    private final SparseArray<JsContext> jsContexts = new SparseArray<>();
    private final SparseArray<String> options = new SparseArray<>();

    public ApiWrapper(FeatureProxy featureProxy) {
        this.featureProxy = featureProxy;
    }

    public Context getContext() {
        return featureProxy.getActivity();
    }

    public Activity getActivity() {
        return featureProxy.getActivity();
    }

    /**
     * A new request code, kept to the 16 bits an activity accepts.
     */
    public int contextIdGenerator() {
        return sNextId.incrementAndGet() & 0xffff;
    }

    public void newJsContext(int id, JsContext jsContext, String option) {
        jsContexts.put(id, jsContext);
        options.put(id, option);
    }

    public JsContext getJsContext(int id) {
        return jsContexts.get(id);
    }

    public String getOption(int id) {
        return options.get(id);
    }

    public void expiredJsContext(int id) {
        jsContexts.remove(id);
        options.remove(id);
    }

    /**
     * @throws ActivityNotFoundException when no app can open intent, or the web view is on no
     *                                    screen to open it from
     */
    public void startActivityForResult(int requestCode, Intent intent) {
        ActivityProxy activityProxy = featureProxy.getActivityProxy();
        if (null == activityProxy) {
            throw new ActivityNotFoundException("the web view is on no screen");
        }
        activityProxy.startActivityForResult(intent, requestCode);
    }

    /**
     * The screen for jsContext could not be opened: the call fails and is no longer waited for.
     */
    public void launchError(JsContext jsContext) {
        int index = jsContexts.indexOfValue(jsContext);
        if (index >= 0) {
            expiredJsContext(jsContexts.keyAt(index));
        }
        jsContext.fail();
    }

    /**
     * Every API gets every result of its web view's screen; one that started no request with
     * requestCode ignores it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
