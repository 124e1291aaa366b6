/*
 * Holds one building's id and name as listed in a building page; the id can be read but has no
 * setter here.
 */
package com.taltevo.rest.community;

/**
 * A building of a community.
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

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }
}
