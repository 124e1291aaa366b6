/*
 * Mutable bean of one organization contact: id, display name and contact token, each passed
 * through a plain getter and setter unchanged.
 */
package com.taltevo.rest.organization;

/**
 * A contact person of an organization.
 */
public class OrganizationContactDTO {
    private Long id;
    private String contactName;
    /**
     * The token is kept as any text; nothing here checks its form.
     */
    private String contactToken;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactToken() {
        return contactToken;
    }

    public void setContactToken(String contactToken) {
        this.contactToken = contactToken;
    }
}
