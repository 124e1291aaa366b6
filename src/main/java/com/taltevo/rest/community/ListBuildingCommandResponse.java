package com.taltevo.rest.community;

import java.util.List;

/**
 * One page of buildings; nextPageAnchor is null on the last page.
 */
public class ListBuildingCommandResponse {
    private Long nextPageAnchor;
    private List<BuildingDTO> buildings;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<BuildingDTO> getBuildings() {
        return buildings;
    }
}
