package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.oauth2.AuthorizationCommand;

/**
 * Authorizes a third-party web app for the signed-in user; the response is the url to load
 * next (the app's redirect_uri with the code and state).
 */
public class OAuth2AuthroizeRequest extends RestRequestBase {

    public OAuth2AuthroizeRequest(Context context, AuthorizationCommand cmd) {
        super(context, cmd);
        setApi("/oauth2/authorize");
        setResponseClazz(StringRestResponse.class);
    }
}
