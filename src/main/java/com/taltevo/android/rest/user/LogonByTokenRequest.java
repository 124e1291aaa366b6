package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.LogonByTokenCommand;
import com.taltevo.rest.user.LogonRestResponse;

/**
 * Logs on again with the stored login token (after the server refused the session). A success
 * renews the app's session for the same account.
 */
public class LogonByTokenRequest extends RestRequestBase {

    public LogonByTokenRequest(Context context, LogonByTokenCommand cmd) {
        super(context, cmd);
        setApi("/user/logonByToken");
        setResponseClazz(LogonRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        LogonRestResponse response = (LogonRestResponse) getRestResponse();
        LocalPreferences.logonSuccess(context, LocalPreferences.getAccount(context), response.getResponse());
    }
}
