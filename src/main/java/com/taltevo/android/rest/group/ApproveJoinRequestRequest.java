/*
 * Sends approval of a group join application.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.ApproveJoinGroupRequestCommand;

/**
 * Accepts a user's application to join a group.
 */
public class ApproveJoinRequestRequest extends RestRequestBase {

    public ApproveJoinRequestRequest(Context context, ApproveJoinGroupRequestCommand cmd) {
        super(context, cmd);
        setApi("/group/approveJoinRequest");
        // The reply is parsed only as the base response, and this class keeps no result and adds
        // no cache update.
        setResponseClazz(RestResponseBase.class);
    }
}
