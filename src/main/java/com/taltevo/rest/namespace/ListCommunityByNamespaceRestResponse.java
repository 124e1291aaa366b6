/*
 * Response envelope around the community list reply; both the response and its communities list
 * start as null until filled.
 */
package com.taltevo.rest.namespace;

import com.taltevo.rest.RestResponseBase;

/**
 * Reply to a namespace community list.
 */
public class ListCommunityByNamespaceRestResponse extends RestResponseBase {
    private ListCommunityByNamespaceCommandResponse response;

    public ListCommunityByNamespaceCommandResponse getResponse() {
        return response;
    }

    public void setResponse(ListCommunityByNamespaceCommandResponse response) {
        this.response = response;
    }
}
