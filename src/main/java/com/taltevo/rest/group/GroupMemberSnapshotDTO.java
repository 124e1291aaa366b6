/*
 * Read-only member snapshot: only getters exist, so the id, nick name and avatar URL are set at
 * field level, for example during deserialization.
 */
package com.taltevo.rest.group;

/**
 * A group member's id, nick name and avatar.
 */
public class GroupMemberSnapshotDTO {
    private Long memberId;
    private String memberNickName;
    private String memberAvatarUrl;

    public Long getMemberId() {
        return memberId;
    }

    public String getMemberNickName() {
        return memberNickName;
    }

    public String getMemberAvatarUrl() {
        return memberAvatarUrl;
    }
}
