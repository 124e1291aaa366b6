/*
 * Hosts one WebViewFragment filling the screen: it is made from the intent's extras on first start
 * and only looked up after a restart. Back presses go to the fragment first, and every activity
 * result is posted on the event bus as a JsCallbackEvent for the web APIs.
 */
package com.taltevo.android.browser;

import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.ui.WebViewFragment;
import com.taltevo.android.events.webview.JsCallbackEvent;
import com.taltevo.android.nirvana.utils.ActivityUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Web engine screen: starts a MyWebView with the extras "start_mode" (a MyWebView.START_MODE_*;
 * URL when absent) and "content" (its value).
 */
public class EngineActivity extends BaseFragmentActivity {
    private WebViewFragment mWebViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            // The fragment manager restores the fragment itself, so it is only looked up here.
            mWebViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        mWebViewFragment = WebViewFragment.newInstance(
                getIntent().getIntExtra("start_mode", MyWebView.START_MODE_URL),
                getIntent().getStringExtra("content"));
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mWebViewFragment, android.R.id.content);
    }

    @Override
    public void onBackPressed() {
        // The screen closes only when neither check returns true.
        if (mWebViewFragment.onBackPressedInterceptSupport() || mWebViewFragment.canGoBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called; the result goes on solely through this event.
        EventBus.getDefault().post(new JsCallbackEvent(requestCode, resultCode, data));
    }
}
