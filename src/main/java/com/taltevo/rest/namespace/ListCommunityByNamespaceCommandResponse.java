/*
 * Holds the community list; with only a getter and no setter, the list is filled at field level.
 */
package com.taltevo.rest.namespace;

import com.taltevo.rest.address.CommunityDTO;

import java.util.List;

/**
 * The communities of a namespace.
 */
public class ListCommunityByNamespaceCommandResponse {
    private List<CommunityDTO> communities;

    public List<CommunityDTO> getCommunities() {
        return communities;
    }
}
