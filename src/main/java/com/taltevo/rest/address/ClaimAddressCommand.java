package com.taltevo.rest.address;

/**
 * Claims an apartment of a community as the user's address. replacedAddressId names the address it
 * replaces; historyId the family history record claimed again.
 */
public class ClaimAddressCommand {
    private Long communityId;
    private String buildingName;
    private String apartmentName;
    private Long replacedAddressId;
    private Long historyId;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setApartmentName(String apartmentName) {
        this.apartmentName = apartmentName;
    }

    public void setReplacedAddressId(Long replacedAddressId) {
        this.replacedAddressId = replacedAddressId;
    }

    public void setHistoryId(Long historyId) {
        this.historyId = historyId;
    }
}
