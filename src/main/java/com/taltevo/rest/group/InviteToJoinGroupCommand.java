/*
 * Request body listing the group, the invitation text and the users to invite, set and read
 * through plain accessors.
 */
package com.taltevo.rest.group;

import java.util.List;

/**
 * Invites users to a group, with the invitation text they are shown.
 */
public class InviteToJoinGroupCommand {
    private Long groupId;
    private String invitationText;
    /**
     * The list is stored and returned as the same reference with no copy, so later changes to the
     * caller's list show through.
     */
    private List<Long> userIds;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getInvitationText() {
        return invitationText;
    }

    public void setInvitationText(String invitationText) {
        this.invitationText = invitationText;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }
}
