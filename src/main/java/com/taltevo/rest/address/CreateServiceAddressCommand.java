/*
 * Request body for adding a service address, built through setters and sent as JSON by field name.
 * The contact is three flat fields rather than a nested object: a type code, the contact itself
 * and a name.
 */
package com.taltevo.rest.address;

/**
 * Adds a service address for the current user: region, full address text and one contact.
 */
public class CreateServiceAddressCommand {
    private Long regionId;
    /**
     * The whole address as one string; only the region is given as an id.
     */
    private String address;
    /**
     * Byte code for the kind of contact; contactToken holds the contact itself.
     */
    private Byte contactType;
    private String contactToken;
    private String contactName;

    public Long getRegionId() {
        return regionId;
    }

    public void setRegionId(Long regionId) {
        this.regionId = regionId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Byte getContactType() {
        return contactType;
    }

    public void setContactType(Byte contactType) {
        this.contactType = contactType;
    }

    public String getContactToken() {
        return contactToken;
    }

    public void setContactToken(String contactToken) {
        this.contactToken = contactToken;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
}
