/*
 * Adds to RestResponseBase a list of regions as its response field; the setter keeps the caller's
 * own list.
 */
package com.taltevo.rest.region;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

/**
 * The cities a user can choose.
 */
public class ListRegionRestResponse extends RestResponseBase {
    private List<RegionDTO> response;

    public List<RegionDTO> getResponse() {
        return response;
    }

    public void setResponse(List<RegionDTO> response) {
        this.response = response;
    }
}
