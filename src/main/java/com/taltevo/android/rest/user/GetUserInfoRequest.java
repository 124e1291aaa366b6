/*
 * Fetches the logged-on user's profile from "/user/getUserInfo" without a command, and writes it
 * into the user cache after the base class has handled the reply.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.GetUserInfoRestResponse;

/**
 * The logged-on user's profile; it is stored as the cached user.
 */
public class GetUserInfoRequest extends RestRequestBase {

    public GetUserInfoRequest(Context context) {
        super(context);
        setApi("/user/getUserInfo");
        setResponseClazz(GetUserInfoRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        GetUserInfoRestResponse response = (GetUserInfoRestResponse) getRestResponse();
        // A reply without a user body leaves the cache untouched, so a partial answer never
        // replaces the cached user.
        if (response.getResponse() != null) {
            UserCacheSupport.update(context, response.getResponse());
        }
    }
}
