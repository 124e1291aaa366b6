/*
 * Envelope whose response is the list of buildings a keyword search matched.
 */
package com.taltevo.rest.address;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

/**
 * Buildings whose name matches the keyword.
 */
public class ListBuildingsByKeywordRestResponse extends RestResponseBase {
    /**
     * Null, not empty, when the reply has no "response" key.
     */
    private List<BuildingDTO> response;

    public List<BuildingDTO> getResponse() {
        return response;
    }

    public void setResponse(List<BuildingDTO> response) {
        this.response = response;
    }
}
