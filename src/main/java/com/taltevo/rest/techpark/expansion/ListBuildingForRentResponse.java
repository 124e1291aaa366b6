package com.taltevo.rest.techpark.expansion;

import java.util.List;

/**
 * One page of places for rent; nextPageAnchor is null on the last page.
 */
public class ListBuildingForRentResponse {
    private Long nextPageAnchor;
    private List<BuildingForRentDTO> dtos;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<BuildingForRentDTO> getDtos() {
        return dtos;
    }
}
