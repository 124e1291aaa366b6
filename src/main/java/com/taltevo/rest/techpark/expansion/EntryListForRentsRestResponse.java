/*
 * Adds to RestResponseBase one page of rental listings; its nextPageAnchor is null once no later
 * page remains.
 */
package com.taltevo.rest.techpark.expansion;

import com.taltevo.rest.RestResponseBase;

/**
 * Reply to a list of places for rent.
 */
public class EntryListForRentsRestResponse extends RestResponseBase {
    private ListBuildingForRentResponse response;

    public ListBuildingForRentResponse getResponse() {
        return response;
    }

    public void setResponse(ListBuildingForRentResponse response) {
        this.response = response;
    }
}
