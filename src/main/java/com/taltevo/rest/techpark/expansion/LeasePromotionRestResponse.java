/*
 * Adds to RestResponseBase a single rental listing, held as a BuildingForRentDTO and read or
 * replaced through plain accessors.
 */
package com.taltevo.rest.techpark.expansion;

import com.taltevo.rest.RestResponseBase;

/**
 * One space offered for rent.
 */
public class LeasePromotionRestResponse extends RestResponseBase {
    private BuildingForRentDTO response;

    public BuildingForRentDTO getResponse() {
        return response;
    }

    public void setResponse(BuildingForRentDTO response) {
        this.response = response;
    }
}
