package com.taltevo.rest.address;

/**
 * A building of a community, as matched by a keyword search.
 */
public class BuildingDTO {
    private String buildingName;

    public String getBuildingName() {
        return buildingName;
    }
}
