/*
 * Response envelope whose response field holds one GroupMemberSnapshotDTO; it stays null until
 * setResponse is called.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

/**
 * A member's snapshot in a group.
 */
public class GetGroupMemberSnapshotRestResponse extends RestResponseBase {
    private GroupMemberSnapshotDTO response;

    public GroupMemberSnapshotDTO getResponse() {
        return response;
    }

    public void setResponse(GroupMemberSnapshotDTO response) {
        this.response = response;
    }
}
