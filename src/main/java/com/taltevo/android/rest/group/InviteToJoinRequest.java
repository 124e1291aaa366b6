/*
 * Sends invitations for users to join a group.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.InviteToJoinGroupCommand;

/**
 * Invites users to join a group.
 */
public class InviteToJoinRequest extends RestRequestBase {

    public InviteToJoinRequest(Context context, InviteToJoinGroupCommand cmd) {
        super(context, cmd);
        setApi("/group/inviteToJoin");
        // The reply is read as plain RestResponseBase, and this class adds no result handling or
        // cache update.
        setResponseClazz(RestResponseBase.class);
    }
}
