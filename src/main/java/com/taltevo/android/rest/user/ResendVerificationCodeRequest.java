/*
 * Posts the caller-built command to "/user/resendVerificationCode". The reply is parsed as a bare
 * RestResponseBase and nothing runs after it.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.ResendVerificationCodeCommand;

/**
 * Sends the sign-up verification code again for the stored sign-up token.
 */
public class ResendVerificationCodeRequest extends RestRequestBase {

    public ResendVerificationCodeRequest(Context context, ResendVerificationCodeCommand cmd) {
        super(context, cmd);
        setApi("/user/resendVerificationCode");
        setResponseClazz(RestResponseBase.class);
    }
}
