package com.taltevo.android.browser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.browser.ActivityProxy;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.events.webview.JsCallbackEvent;
import com.taltevo.android.events.webview.PageFinishedEvent;
import com.taltevo.android.events.webview.ReceivedErrorEvent;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.support.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts one MyWebView (created in code: its constructors take an Activity) and starts it with a
 * start mode and value. A loading bar shows until the page has finished.
 */
public class WebViewFragment extends BaseFragment {
    private static final String KEY_START_MODE = "start_mode";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_IS_AUTH = "is_auth";

    private MyWebView mWebView;
    private FeatureProxy mFeatureProxy;
    private View mLoadingBar;

    /**
     * @param url        page to open
     * @param launchData JSON the page reads as taltevo.launchData, or null
     * @param isAuth     true when the page needs a signed-in user (else the sign-in form opens)
     */
    public static WebViewFragment newInstance(String url, String launchData, boolean isAuth) {
        WebViewFragment fragment;
        if (null == launchData) {
            fragment = newInstance(MyWebView.START_MODE_URL, url);
        } else {
            JSONObject jo = new JSONObject();
            jo.put("url", url);
            jo.put("object", launchData);
            fragment = newInstance(MyWebView.START_MODE_SMART, jo.toString());
        }
        fragment.getArguments().putBoolean(KEY_IS_AUTH, isAuth);
        return fragment;
    }

    /**
     * Starts the page with one of the MyWebView start modes and its value.
     */
    public static WebViewFragment newInstance(int startMode, String content) {
        Bundle args = new Bundle();
        args.putInt(KEY_START_MODE, startMode);
        args.putString(KEY_CONTENT, content);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        mLoadingBar = view.findViewById(R.id.web_loading);

        // MyWebViewClient syncs cookies through CookieSyncManager, which must exist first.
        CookieSyncManager.createInstance(getActivity());
        mWebView = new MyWebView(getActivity());
        mFeatureProxy = new FeatureProxy(getActivity(), mWebView);
        mWebView.init(mFeatureProxy, getActivity());
        mWebView.setActivityProxy(new ActivityProxy(getActivity()));
        ((FrameLayout) view.findViewById(R.id.web_container)).addView(mWebView, 0,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Bundle args = getArguments();
        if (args.getBoolean(KEY_IS_AUTH) && !AccessController.verify(getActivity(), Access.AUTH)) {
            // The sign-in form has opened; this page is left.
            getActivity().finish();
            return view;
        }
        mWebView.loadPage(args.getInt(KEY_START_MODE), args.getString(KEY_CONTENT));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mWebView.setActivityProxy(null);
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
        mFeatureProxy = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Goes one page back in the web history when there is one.
     *
     * @return true when it went back
     */
    public boolean canGoBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * When the page takes the back key itself, sends it a "backbutton" event.
     *
     * @return true when the page took the back key
     */
    public boolean onBackPressedInterceptSupport() {
        if (!mWebView.isOnBackPressedInterceptSupport()) {
            return false;
        }
        mWebView.executeJS("document.dispatchEvent(new Event('backbutton'));");
        return true;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void reloadCurrentPage() {
        mLoadingBar.setVisibility(View.VISIBLE);
        mWebView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageFinished(PageFinishedEvent event) {
        if (event.webView != mWebView) {
            return;
        }
        mLoadingBar.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedError(ReceivedErrorEvent event) {
        if (event.webView != mWebView || !isAdded()) {
            return;
        }
        mLoadingBar.setVisibility(View.GONE);
        ToastManager.showToastShort(getActivity(), event.description);
    }

    /**
     * An activity result the page's JS call is waiting for.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJsCallbackEvent(JsCallbackEvent event) {
        if (null == mFeatureProxy) {
            return;
        }
        mFeatureProxy.onActivityResult(event.requestCode, event.resultCode, event.data);
    }
}
