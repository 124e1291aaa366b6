/*
 * Holds the member list, exposed only through a getter, so it is filled at field level.
 */
package com.taltevo.rest.organization;

import java.util.List;

/**
 * Members of an organization.
 */
public class ListOrganizationMemberCommandResponse {
    private List<OrganizationContactDTO> members;

    public List<OrganizationContactDTO> getMembers() {
        return members;
    }
}
