/*
 * Sends an invitation for the members of families, as named in the command, to join a group.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.InviteToJoinGroupByFamilyCommand;

/**
 * Invites the members of families to join a group.
 */
public class InviteToJoinByFamilyRequest extends RestRequestBase {

    public InviteToJoinByFamilyRequest(Context context, InviteToJoinGroupByFamilyCommand cmd) {
        super(context, cmd);
        setApi("/group/inviteToJoinByFamily");
        // The reply is read as plain RestResponseBase, and this class adds no result handling or
        // cache update.
        setResponseClazz(RestResponseBase.class);
    }
}
