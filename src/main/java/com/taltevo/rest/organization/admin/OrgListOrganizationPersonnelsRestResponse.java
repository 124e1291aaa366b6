/*
 * Carries a ListOrganizationMemberCommandResponse as the body of a RestResponseBase reply;
 * getResponse hands back the same object that setResponse stored.
 */
package com.taltevo.rest.organization.admin;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.ListOrganizationMemberCommandResponse;

/**
 * Reply to an organization personnel list.
 */
public class OrgListOrganizationPersonnelsRestResponse extends RestResponseBase {
    /**
     * Stays null until setResponse is called.
     */
    private ListOrganizationMemberCommandResponse response;

    public ListOrganizationMemberCommandResponse getResponse() {
        return response;
    }

    public void setResponse(ListOrganizationMemberCommandResponse response) {
        this.response = response;
    }
}
