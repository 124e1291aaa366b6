package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

/**
 * Reply to a group create: the new group.
 */
public class CreateRestResponse extends RestResponseBase {
    private GroupDTO response;

    public GroupDTO getResponse() {
        return response;
    }

    public void setResponse(GroupDTO response) {
        this.response = response;
    }
}
