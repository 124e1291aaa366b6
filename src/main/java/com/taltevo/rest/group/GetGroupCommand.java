package com.taltevo.rest.group;

/**
 * Gets a group by id.
 */
public class GetGroupCommand {
    private Long groupId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
