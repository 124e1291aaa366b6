/*
 * Response envelope carrying one GroupDTO in response, which is null until setResponse runs.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

/**
 * Reply to a group query.
 */
public class GetRestResponse extends RestResponseBase {
    private GroupDTO response;

    public GroupDTO getResponse() {
        return response;
    }

    public void setResponse(GroupDTO response) {
        this.response = response;
    }
}
