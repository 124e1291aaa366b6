package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.SignupCommand;

/**
 * Starts a sign-up for a phone: the server sends it a code and answers with a sign-up token,
 * which is stored as the token the resend and verify steps send back.
 */
public class SignUpRequest extends RestRequestBase {

    public SignUpRequest(Context context, SignupCommand cmd) {
        super(context, cmd);
        setApi("/user/signup");
        setResponseClazz(StringRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        LocalPreferences.saveToken(context, ((StringRestResponse) getRestResponse()).getResponse());
    }
}
