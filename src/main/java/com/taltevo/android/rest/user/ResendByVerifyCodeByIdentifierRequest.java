/*
 * Asks the server to send a verification code to the account named in the command. Only success or
 * failure matters, so the reply is read as a bare RestResponseBase.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.ResendVerificationCodeByIdentifierCommand;

/**
 * Sends a verification code to an existing account's phone (password reset, step 1).
 */
public class ResendByVerifyCodeByIdentifierRequest extends RestRequestBase {

    public ResendByVerifyCodeByIdentifierRequest(Context context, ResendVerificationCodeByIdentifierCommand cmd) {
        super(context, cmd);
        setApi("/user/resendVerificationCodeByIdentifier");
        setResponseClazz(RestResponseBase.class);
    }
}
