/*
 * Adds to RestResponseBase one page of enterprises; the page's nextPageAnchor tells the caller
 * whether another request is needed.
 */
package com.taltevo.rest.techpark.expansion;

import com.taltevo.rest.RestResponseBase;

/**
 * Response envelope for a page of enterprises.
 */
public class EntryListEnterpriseDetailsRestResponse extends RestResponseBase {
    private ListEnterpriseDetailResponse response;

    public ListEnterpriseDetailResponse getResponse() {
        return response;
    }

    public void setResponse(ListEnterpriseDetailResponse response) {
        this.response = response;
    }
}
