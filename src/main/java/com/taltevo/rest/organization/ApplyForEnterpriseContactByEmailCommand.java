package com.taltevo.rest.organization;

/**
 * Applies to become a contact of an enterprise by the user's work email.
 */
public class ApplyForEnterpriseContactByEmailCommand {
    private String email;
    private Long organizationId;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }
}
