/*
 * Wraps one ListBuildingCommandResponse page in the RestResponseBase envelope; that page's
 * nextPageAnchor is what a client passes back to fetch the next page.
 */
package com.taltevo.rest.community;

import com.taltevo.rest.RestResponseBase;

/**
 * Reply to a building list.
 */
public class ListBuildingsRestResponse extends RestResponseBase {
    private ListBuildingCommandResponse response;

    public ListBuildingCommandResponse getResponse() {
        return response;
    }

    public void setResponse(ListBuildingCommandResponse response) {
        this.response = response;
    }
}
