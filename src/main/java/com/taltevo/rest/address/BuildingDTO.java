package com.taltevo.rest.address;

/**
 * A building of a community, as matched by a keyword search.
 */
public class BuildingDTO {
    private Long id;
    private String buildingName;

    public Long getId() {
        return id;
    }

    public String getBuildingName() {
        return buildingName;
    }
}
