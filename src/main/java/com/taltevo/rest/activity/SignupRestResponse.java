package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;

/**
 * Reply to a sign-up: the activity with its counts updated.
 */
public class SignupRestResponse extends RestResponseBase {
    private ActivityDTO response;

    public ActivityDTO getResponse() {
        return response;
    }

    public void setResponse(ActivityDTO response) {
        this.response = response;
    }
}
