package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.ActivitySignupCommand;
import com.taltevo.rest.activity.SignupRestResponse;

/**
 * Signs the user up to an activity; the reply is the activity with the user's new state.
 */
public class SignUpRequest extends RestRequestBase {

    public SignUpRequest(Context context, ActivitySignupCommand cmd) {
        super(context, cmd);
        setApi("/activity/signup");
        setResponseClazz(SignupRestResponse.class);
    }
}
