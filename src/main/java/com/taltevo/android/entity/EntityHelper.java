/*
 * Answers questions about the current scene from two SceneHelper values, the entity type code and
 * the entity JSON. getType yields null unless both are non-empty. getFamily, getOrganization and
 * getCommunity each parse the JSON only when the type matches, so at most one of them is non-null.
 * The public getters try family first, then organization (which covers both the ORGANIZATION and
 * ENTERPRISE types), then community. Every call reads and parses the scene again, so each result
 * reflects the scene at that moment.
 */
package com.taltevo.android.entity;

import android.text.TextUtils;

import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

/**
 * Reads the entity of the current scene (SceneHelper): a family, an organization or enterprise,
 * or else a community. Ids read as 0 and names as null when the scene has no such value.
 */
public class EntityHelper {

    /**
     * This returns the raw type code even when the scene has no content, unlike getType.
     */
    public static String getEntityType() {
        return SceneHelper.getEntityType();
    }

    /**
     * The id of the family or company the user acts for; 0 for a community scene or none.
     */
    public static long getEntityContextId() {
        // Only a family or an organization gives an id. For example, an ENTERPRISE scene whose
        // JSON has id 12 gives 12, and a community scene gives 0.
        Long id = null;
        FamilyDTO family = getFamily();
        OrganizationDTO organization = getOrganization();
        if (family != null) {
            id = family.getId();
        } else if (organization != null) {
            id = organization.getId();
        }
        return id == null ? 0 : id;
    }

    /**
     * Families use their display name and organizations their name. A community scene, or no
     * scene, gives null.
     */
    public static String getEntityContextDisplay() {
        FamilyDTO family = getFamily();
        if (family != null) {
            return family.getDisplayName();
        }
        OrganizationDTO organization = getOrganization();
        if (organization != null) {
            return organization.getName();
        }
        return null;
    }

    /**
     * Families and organizations give the id of the community they belong to, while a community
     * scene gives its own id. A missing id becomes 0.
     */
    public static long getCurrentCommunityId() {
        Long id = null;
        FamilyDTO family = getFamily();
        OrganizationDTO organization = getOrganization();
        CommunityDTO community = getCommunity();
        if (family != null) {
            id = family.getCommunityId();
        } else if (organization != null) {
            id = organization.getCommunityId();
        } else if (community != null) {
            id = community.getId();
        }
        return id == null ? 0 : id;
    }

    /**
     * The name follows the same order as getCurrentCommunityId, so the id and name always come
     * from the same DTO.
     */
    public static String getCurrentCommunityName() {
        FamilyDTO family = getFamily();
        OrganizationDTO organization = getOrganization();
        CommunityDTO community = getCommunity();
        if (family != null) {
            return family.getCommunityName();
        } else if (organization != null) {
            return organization.getCommunityName();
        } else if (community != null) {
            return community.getName();
        }
        return null;
    }

    /**
     * Only families and communities carry a city here, so an organization scene gives 0.
     */
    public static long getMyCityId() {
        Long id = null;
        FamilyDTO family = getFamily();
        CommunityDTO community = getCommunity();
        if (family != null) {
            id = family.getCityId();
        } else if (community != null) {
            id = community.getCityId();
        }
        return id == null ? 0 : id;
    }

    /**
     * An organization scene gives null, for the same reason as in getMyCityId.
     */
    public static String getMyCityName() {
        FamilyDTO family = getFamily();
        CommunityDTO community = getCommunity();
        if (family != null) {
            return family.getCityName();
        } else if (community != null) {
            return community.getCityName();
        }
        return null;
    }

    /**
     * The user's membership of the scene's family or company; null for a community scene.
     */
    public static GroupMemberStatus getGroupMemberStatus() {
        // The two DTOs name their status field differently, but both codes go through
        // GroupMemberStatus.fromCode.
        FamilyDTO family = getFamily();
        if (family != null) {
            return GroupMemberStatus.fromCode(family.getMembershipStatus());
        }
        OrganizationDTO organization = getOrganization();
        if (organization != null) {
            return GroupMemberStatus.fromCode(organization.getMemberStatus());
        }
        return null;
    }

    /**
     * This is false when there is no family or organization scene, because the status is then
     * null.
     */
    public static boolean isCurrentMemberActive() {
        return GroupMemberStatus.ACTIVE == getGroupMemberStatus();
    }

    private static UserCurrentEntityType getType() {
        String type = SceneHelper.getEntityType();
        // A type code with empty content counts as no scene, so all the getters fall through to
        // their 0 or null results.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(SceneHelper.getEntityContent())) {
            return null;
        }
        return UserCurrentEntityType.fromCode(type);
    }

    private static FamilyDTO getFamily() {
        // Enum constants are compared by identity. A null type never equals FAMILY, so nothing is
        // parsed.
        if (UserCurrentEntityType.FAMILY != getType()) {
            return null;
        }
        return GsonHelper.fromJson(SceneHelper.getEntityContent(), FamilyDTO.class);
    }

    private static OrganizationDTO getOrganization() {
        UserCurrentEntityType type = getType();
        // Both company types are parsed as the same OrganizationDTO.
        if (UserCurrentEntityType.ORGANIZATION != type && UserCurrentEntityType.ENTERPRISE != type) {
            return null;
        }
        return GsonHelper.fromJson(SceneHelper.getEntityContent(), OrganizationDTO.class);
    }

    private static CommunityDTO getCommunity() {
        if (UserCurrentEntityType.COMMUNITY != getType()) {
            return null;
        }
        return GsonHelper.fromJson(SceneHelper.getEntityContent(), CommunityDTO.class);
    }
}
