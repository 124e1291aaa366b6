/*
 * Shows a centered, untitled dialog whose body is a WebView that loads a remote
 * version-description page, and whose done button hands the forced flag and the download link back
 * to the caller's listener. The constructor stores its arguments and then runs window setup before
 * WebView setup, because the WebView reference only exists once the layout is inflated. A forced
 * dialog cannot be cancelled, while an optional one also closes on an outside touch. Links tapped
 * in the page keep loading inside the same WebView.
 */
package com.taltevo.android.app.version;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;

public class VersionUpdateDialog extends Dialog {
    String mDownloadLink;
    VersionUpdate mUpdateListener;
    private boolean isForced;
    private String mVersionDescLink;
    private WebView mContentWebview;

    public interface VersionUpdate {
        void updateNow(boolean isForced, String downloadLink);
    }

    public VersionUpdateDialog(Context context, boolean isForced, String versionDescLink, String downloadLink,
                               VersionUpdate updateListener) {
        super(context);
        this.isForced = isForced;
        this.mUpdateListener = updateListener;
        this.mDownloadLink = downloadLink;
        this.mVersionDescLink = versionDescLink;
        // initContent must run first: it inflates the layout and assigns mContentWebview, so
        // calling initWebView before it would dereference a null WebView.
        initContent();
        initWebView();
    }

    private void initContent() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        Window window = getWindow();
        // requestFeature has to be called before setContentView, or the platform throws, which is
        // why it comes ahead of the layout inflation below.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.color.bg_transparent);

        // Pushes the edited attributes back to the window so the centered gravity actually
        // applies.
        onWindowAttributesChanged(layoutParams);
        // A forced update blocks both back and outside-touch dismissal, while an optional one
        // keeps the default cancelable state and also allows closing by touching outside.
        if (isForced) {
            setCancelable(false);
        } else {
            setCanceledOnTouchOutside(true);
        }
        setContentView(R.layout.dialog_version_update);
        mContentWebview = (WebView) findViewById(R.id.web_content);
        // web_content is given the listener too, but the click handler ignores every id except
        // btn_done.
        setOnClickListener(R.id.web_content);
        setOnClickListener(R.id.btn_done);
    }

    private void initWebView() {
        mContentWebview.setWebViewClient(new TaltevoWebViewClient());
        mContentWebview.setWebChromeClient(new TaltevoWebViewChromeClient());
        final WebSettings settings = mContentWebview.getSettings();
        // 设置缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // 设置缩放比例，自适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // 设置WebView支持多窗口
        settings.setSupportMultipleWindows(true);
        // 设置WebView缓存
        settings.setAppCacheEnabled(true);
        // 设置WebView支持JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // 不使用缓存，总是从网络加载
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The page loads once, at construction, and with LOAD_NO_CACHE each new dialog fetches it
        // from the network again.
        mContentWebview.loadUrl(mVersionDescLink);
    }

    private void setOnClickListener(int id) {
        findViewById(id).setOnClickListener(mMildClickListener);
    }

    /**
     * The dialog never dismisses itself here, so closing it after the done button is left to the
     * listener; a null listener would throw on click.
     */
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.btn_done:
                    mUpdateListener.updateNow(isForced, mDownloadLink);
                    break;
            }
        }
    };

    /**
     * Every override but shouldOverrideUrlLoading only delegates to super, so the rest behaves
     * like the default client.
     */
    private class TaltevoWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this view and returning true keeps followed links inside the
            // dialog instead of passing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private class TaltevoWebViewChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

}
