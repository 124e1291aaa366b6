package com.taltevo.rest.group;

/**
 * Turns down the application of userId to join groupId.
 */
public class RejectJoinGroupRequestCommand {
    private Long groupId;
    private Long userId;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
