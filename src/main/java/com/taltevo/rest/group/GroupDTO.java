/*
 * Read-only group view: there are no setters and no constructor, so its fields are filled
 * directly, for example by reflective deserialization.
 */
package com.taltevo.rest.group;

/**
 * A group with the current user's membership status (a GroupMemberStatus code).
 */
public class GroupDTO {
    private Long id;
    private String name;
    private String avatarUrl;
    private String discriminator;
    private Byte privateFlag;
    /**
     * Decode with GroupMemberStatus.fromCode; for example, 3 gives ACTIVE, while null or 6 gives
     * null.
     */
    private Byte memberStatus;
    private String description;
    /**
     * Boxed, so a count that was never filled reads as null rather than 0.
     */
    private Long memberCount;
    private Long creatorUid;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDiscriminator() {
        return discriminator;
    }

    public Byte getPrivateFlag() {
        return privateFlag;
    }

    public Byte getMemberStatus() {
        return memberStatus;
    }

    public String getDescription() {
        return description;
    }

    public Long getMemberCount() {
        return memberCount;
    }

    public Long getCreatorUid() {
        return creatorUid;
    }
}
