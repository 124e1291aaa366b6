/*
 * Response envelope wrapping the items reply; callers reach the list through
 * getResponse().getLaunchPadItems(), and either step may return null.
 */
package com.taltevo.rest.launchpad;

import com.taltevo.rest.RestResponseBase;

/**
 * Reply to a launchpad items query.
 */
public class GetLaunchPadItemsRestResponse extends RestResponseBase {
    private GetLaunchPadItemsCommandResponse response;

    public GetLaunchPadItemsCommandResponse getResponse() {
        return response;
    }

    public void setResponse(GetLaunchPadItemsCommandResponse response) {
        this.response = response;
    }
}
