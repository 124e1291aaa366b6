/*
 * Gives the client a read-only view of one claimed address: ids for the family, address and group,
 * the city, community, building and apartment names, display fields, and the user's membership
 * status. It has getters only, so every value is filled in by whoever builds or deserializes it.
 */
package com.taltevo.rest.family;

/**
 * A family, that is an address the user claimed, with its community, city and the user's membership
 * status (a GroupMemberStatus code).
 */
public class FamilyDTO {
    private Long id;
    private Long addressId;
    private Long cityId;
    private String cityName;
    private Long communityId;
    private String communityName;
    private String buildingName;
    private String apartmentName;
    /**
     * A GroupMemberStatus code kept as a raw boxed byte; nothing here checks that it is a known
     * code, and it may be null.
     */
    private Byte membershipStatus;
    private String address;
    private String avatarUri;
    private String displayName;
    /**
     * URL of the uploaded proof picture, whereas UploadFamilyProofCommand sends a uri; the two
     * forms are not converted here.
     */
    private String proofResourceUrl;
    private Long groupId;

    public Long getId() {
        return id;
    }

    public Long getAddressId() {
        return addressId;
    }

    public Long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getApartmentName() {
        return apartmentName;
    }

    public Byte getMembershipStatus() {
        return membershipStatus;
    }

    public String getAddress() {
        return address;
    }

    public String getAvatarUri() {
        return avatarUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getProofResourceUrl() {
        return proofResourceUrl;
    }

    public Long getGroupId() {
        return groupId;
    }
}
