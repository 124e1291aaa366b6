package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.LogonRestResponse;
import com.taltevo.rest.user.VerifyAndLogonCommand;

/**
 * Finishes a sign-up with the verification code and the initial password, and logs the new
 * account on. A success is kept as the app's session, under the phone given to cache.
 */
public class VerifyAndLogonRequest extends RestRequestBase {
    private String mAccount;

    public VerifyAndLogonRequest(Context context, VerifyAndLogonCommand cmd) {
        super(context, cmd);
        setApi("/user/verifyAndLogon");
        setResponseClazz(LogonRestResponse.class);
    }

    /**
     * The phone the account was signed up with; it becomes the remembered logon account. The
     * password digest is not kept anywhere.
     */
    public void cache(String account, String passwordDigest) {
        mAccount = account;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        LogonRestResponse response = (LogonRestResponse) getRestResponse();
        LocalPreferences.logonSuccess(context, mAccount, response.getResponse());
    }
}
