/*
 * Logs on with a LogonCommand. After the base class handles the reply, it records the session
 * through LocalPreferences.logonSuccess.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.LogonCommand;
import com.taltevo.rest.user.LogonRestResponse;

/**
 * Logs on with account and password digest. A success is kept as the app's session.
 */
public class LogonRequest extends RestRequestBase {

    public LogonRequest(Context context, LogonCommand cmd) {
        super(context, cmd);
        setApi("/user/logon");
        setResponseClazz(LogonRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        LogonRestResponse response = (LogonRestResponse) getRestResponse();
        // The account stored is the identifier the command sent, not anything from the reply; the
        // token relogon instead reuses this stored account.
        LocalPreferences.logonSuccess(context, ((LogonCommand) getCommand()).getUserIdentifier(), response.getResponse());
    }
}
