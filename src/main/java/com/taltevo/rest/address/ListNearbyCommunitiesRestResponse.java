/*
 * Envelope whose response holds one page of communities near a location.
 */
package com.taltevo.rest.address;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

/**
 * Communities near the given location, one page.
 */
public class ListNearbyCommunitiesRestResponse extends RestResponseBase {
    /**
     * One page only; the next page needs a higher pageOffset in ListNearbyCommunityCommand.
     */
    private List<CommunityDTO> response;

    public List<CommunityDTO> getResponse() {
        return response;
    }

    public void setResponse(List<CommunityDTO> response) {
        this.response = response;
    }
}
