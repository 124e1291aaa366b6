package com.taltevo.rest.enterprise;

/**
 * Asks the community's office to certify a company that is not listed yet, so that the user can
 * join it.
 */
public class CreateEnterpriseCertificateApplicationCommand {
    private Integer type;
    private Long communityId;
    private String enterpriseName;
    private String address;
    private String contactPhone;

    public void setType(Integer type) {
        this.type = type;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }
}
