/*
 * Carries one enterprise as a mutable bean of id, name, avatar url, contact phone and address; a
 * page of these forms ListEnterpriseDetailResponse.details.
 */
package com.taltevo.rest.techpark.expansion;

/**
 * An enterprise resident in the community.
 */
public class EnterpriseDetailDTO {
    private Long id;
    private String enterpriseName;
    private String avatarUrl;
    /**
     * A String, so the phone keeps leading zeros, spaces or a plus sign as given.
     */
    private String contactPhone;
    private String address;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
