package com.taltevo.rest.organization;

/**
 * Lists the organizations of a community that use the domain of an e-mail address.
 */
public class ListOrganizationsByEmailCommand {
    private String email;
    private Long communityId;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }
}
