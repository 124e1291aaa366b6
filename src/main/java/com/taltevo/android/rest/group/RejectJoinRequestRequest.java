/*
 * Sends a refusal of a group join application.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.RejectJoinGroupRequestCommand;

/**
 * Turns down a user's application to join a group.
 */
public class RejectJoinRequestRequest extends RestRequestBase {

    public RejectJoinRequestRequest(Context context, RejectJoinGroupRequestCommand cmd) {
        super(context, cmd);
        setApi("/group/rejectJoinRequest");
        // The reply is read as plain RestResponseBase, as in the approve request, and this class
        // adds no result handling or cache update.
        setResponseClazz(RestResponseBase.class);
    }
}
