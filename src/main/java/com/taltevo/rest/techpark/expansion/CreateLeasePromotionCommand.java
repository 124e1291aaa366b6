/*
 * Gathers a new rental listing in write-only fields: there are only setters, so the caller fixes
 * every value and nothing in the class reads them back.
 */
package com.taltevo.rest.techpark.expansion;

import java.math.BigDecimal;

/**
 * Publishes a space for rent in a building of the community.
 */
public class CreateLeasePromotionCommand {
    private Integer namespaceId;
    private Long communityId;
    /**
     * Free text, the same kind of string that ListBuildingForRentCommand filters on.
     */
    private String rentType;
    private String buildingName;
    private String apartmentName;
    private String rentAreas;
    /**
     * An exact decimal price; unlike BuildingForRentDTO, this command has no unit field.
     */
    private BigDecimal rentAmount;
    private String description;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setRentType(String rentType) {
        this.rentType = rentType;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setApartmentName(String apartmentName) {
        this.apartmentName = apartmentName;
    }

    public void setRentAreas(String rentAreas) {
        this.rentAreas = rentAreas;
    }

    public void setRentAmount(BigDecimal rentAmount) {
        this.rentAmount = rentAmount;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
