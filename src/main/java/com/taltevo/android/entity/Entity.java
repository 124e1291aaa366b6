/*
 * Holds one cached family or organization row as plain fields with getters and setters. toEntity
 * builds such a row from a FamilyDTO: it sets the FAMILY type code and copies the id, avatar, name
 * and community. It also serialises the whole DTO into entityJson. Readers such as
 * EnterpriseDetailFragment2 pick rows by entityType and id, then parse entityJson back into the
 * DTO for that type.
 */
package com.taltevo.android.entity;

import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

/**
 * One row of table_entity: a family, organization or enterprise the user belongs to. The DTO it
 * came from is kept as JSON in entityJson.
 */
public class Entity {
    /**
     * The id is boxed and may be null, so callers check it before unboxing.
     */
    private Long id;
    private String entityType;
    private String avatar;
    private String displayName;
    /**
     * This is the full DTO as JSON, so fields that have no column of their own are still
     * available.
     */
    private String entityJson;
    private Long communityId;
    private String community;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEntityJson() {
        return entityJson;
    }

    public void setEntityJson(String entityJson) {
        this.entityJson = entityJson;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    /**
     * Wraps a family as a FAMILY entity. Returns null for a null family.
     */
    public static Entity toEntity(FamilyDTO family) {
        if (family == null) {
            return null;
        }
        Entity entity = new Entity();
        entity.setId(family.getId());
        entity.setEntityType(UserCurrentEntityType.FAMILY.getCode());
        entity.setAvatar(family.getAvatarUri());
        entity.setDisplayName(family.getDisplayName());
        // Serialising the whole family keeps its city, membership status and other fields, which
        // the copied columns leave out.
        entity.setEntityJson(GsonHelper.toJson(family));
        entity.setCommunityId(family.getCommunityId());
        entity.setCommunity(family.getCommunityName());
        return entity;
    }
}
