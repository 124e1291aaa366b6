package com.taltevo.rest.group;

/**
 * Gets a member's name and avatar as seen in a group.
 */
public class GetGroupMemberSnapshotCommand {
    private Long groupId;
    private Long memberId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }
}
