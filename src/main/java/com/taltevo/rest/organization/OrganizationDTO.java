package com.taltevo.rest.organization;

/**
 * An organization (enterprise) with its community, its group and the user's membership status (a
 * GroupMemberStatus code).
 */
public class OrganizationDTO {
    private Long id;
    private String name;
    private Long communityId;
    private String communityName;
    private Long groupId;
    private Byte memberStatus;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Byte getMemberStatus() {
        return memberStatus;
    }
}
