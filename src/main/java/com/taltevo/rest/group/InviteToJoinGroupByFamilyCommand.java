package com.taltevo.rest.group;

import java.util.List;

/**
 * Invites the members of the given families to a group.
 */
public class InviteToJoinGroupByFamilyCommand {
    private Long groupId;
    private List<Long> familyIds;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public List<Long> getFamilyIds() {
        return familyIds;
    }

    public void setFamilyIds(List<Long> familyIds) {
        this.familyIds = familyIds;
    }
}
