/*
 * Handles an OAuth authorize URL opened in the web view through two server calls. oauthStrategy
 * starts a trust check for the URL's client_id. onRestComplete routes each reply by request id: a
 * trusted app goes straight to the authorization request, and any other app first gets a consent
 * dialog. The authorization reply is loaded into the web view as the next URL. A failed request or
 * a declined dialog posts a ReceivedErrorEvent for the same web view.
 */
package com.taltevo.android.browser.oauth.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.oauth.IOauthStrategy;
import com.taltevo.android.browser.oauth.OauthStrategyBase;
import com.taltevo.android.events.webview.ReceivedErrorEvent;
import com.taltevo.android.rest.appkey.IsTrustAppRequest;
import com.taltevo.android.rest.user.OAuth2AuthroizeRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.app.TrustedAppCommand;
import com.taltevo.rest.oauth2.AuthorizationCommand;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>OAuth鉴权回调</p>
 */
public class OauthRedirect extends OauthStrategyBase implements IOauthStrategy, RestCallback {
    /**
     * The ids let the shared onRestComplete callback tell the trust check (1001) from the
     * authorization call (1002).
     */
    private static final int REST_ID_IS_TRUST_APP = 1001;
    private static final int REST_ID_OAUTH2AUTHROIZE = 1002;
    /**
     * Both dialog strings are read once, at class initialization, from the application context.
     */
    private static String sOAuthTitle = TaltevoApp.getContext().getResources().getString(R.string.oauth_title);
    private static String sOAuthContent = TaltevoApp.getContext().getResources().getString(R.string.oauth_scope_base);

    public OauthRedirect(Activity activity, WebView webView, String url) {
        super(activity, webView, url);
    }

    /**
     * Returns true as soon as the trust check is queued; the outcome arrives later through
     * onRestComplete or onRestError.
     */
    @Override
    public boolean oauthStrategy() {
        isTrustApp();
        return true;
    }

    /**
     * 查询是否为可信任应用
     */
    private void isTrustApp() {
        // client_id is read from the uri held by the base class and is the only value the trust
        // check sends.
        String client_id = uri.getQueryParameter("client_id");
        TrustedAppCommand cmd = new TrustedAppCommand();
        cmd.setAppKey(client_id);
        IsTrustAppRequest request = new IsTrustAppRequest(context, cmd);
        request.setId(REST_ID_IS_TRUST_APP);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * 获取oauth code
     */
    private void oAuth() {
        // Both guards stop the request from being queued for a missing or finishing activity,
        // since this runs from an asynchronous reply or a dialog button.
        if (context == null) {
            return;
        }
        if (context.isFinishing()) {
            return;
        }

        // Each query parameter is copied unchanged, so an absent one is passed on as null.
        String client_id = uri.getQueryParameter("client_id");
        String redirect_uri = uri.getQueryParameter("redirect_uri");
        String response_type = uri.getQueryParameter("response_type");
        String scope = uri.getQueryParameter("scope");
        String state = uri.getQueryParameter("state");

        AuthorizationCommand cmd = new AuthorizationCommand();
        cmd.setclient_id(client_id);
        cmd.setredirect_uri(redirect_uri);
        cmd.setresponse_type(response_type);
        cmd.setScope(scope);
        cmd.setState(state);

        OAuth2AuthroizeRequest request = new OAuth2AuthroizeRequest(context, cmd);
        request.setId(REST_ID_OAUTH2AUTHROIZE);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_ID_IS_TRUST_APP:
                // Only the exact reply YES skips the dialog; a null reply or any other text, such
                // as NO, reaches oAuthPage below.
                String result = ((StringRestResponse) response).getResponse();
                if (result == null) {
                    //fail
                } else {
                    if (result.equals("YES")) {
                        // 全面信任
                        oAuth();
                        // Leaving the switch here keeps the consent dialog from also appearing for
                        // a trusted app.
                        break;
                    }
                }
                oAuthPage(sOAuthContent);
                break;
            case REST_ID_OAUTH2AUTHROIZE:
                result = ((StringRestResponse) response).getResponse();
                // The authorization reply is treated as a URL and loaded in the same web view.
                webView.loadUrl(result);
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String
            errorDescription) {
        EventBus.getDefault().post(new ReceivedErrorEvent(webView, errorDescription));
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState
            restState) {

    }

    /**
     * 显示oauth授权页
     *
     * @param message 显示信息
     */
    private void oAuthPage(String message) {
        // No dialog is built for an activity that is missing or finishing.
        if (context == null) {
            return;
        }
        if (context.isFinishing()) {
            return;
        }

        // Cancel posts a not-authorized error event for the web view; confirm runs the same
        // authorization request as the trusted path.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(sOAuthTitle)
                .setMessage(message)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消
                        EventBus.getDefault().post(new ReceivedErrorEvent(webView, "用户未授权"));
                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 确认
                        oAuth();
                    }
                })
                .create();
        alertDialog.show();
    }
}
