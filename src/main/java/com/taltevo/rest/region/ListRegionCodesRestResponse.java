package com.taltevo.rest.region;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

/**
 * The countries and regions a phone number can belong to.
 */
public class ListRegionCodesRestResponse extends RestResponseBase {
    private List<RegionCodeDTO> response;

    public List<RegionCodeDTO> getResponse() {
        return response;
    }

    public void setResponse(List<RegionCodeDTO> response) {
        this.response = response;
    }
}
