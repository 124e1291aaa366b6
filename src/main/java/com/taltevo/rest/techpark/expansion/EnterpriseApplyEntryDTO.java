/*
 * Carries one entry application as a mutable bean: the building and apartment asked for, the
 * enterprise and its contact, when it was made, and how far it has got.
 */
package com.taltevo.rest.techpark.expansion;

import java.sql.Timestamp;

/**
 * An application to move an enterprise into a building; status is an ApplyEntryStatus code.
 */
public class EnterpriseApplyEntryDTO {
    private String buildingName;
    private String apartmentName;
    /**
     * A raw byte code. ApplyEntryStatus.fromType turns it into a constant, so 1 gives PROCESSING,
     * while 5 or null gives null, so check the result before use.
     */
    private Byte status;
    private String enterpriseName;
    private String applyContact;
    /**
     * A java.sql.Timestamp, which holds nanoseconds as well as the millisecond time.
     */
    private Timestamp createTime;

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getApartmentName() {
        return apartmentName;
    }

    public void setApartmentName(String apartmentName) {
        this.apartmentName = apartmentName;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getApplyContact() {
        return applyContact;
    }

    public void setApplyContact(String applyContact) {
        this.applyContact = applyContact;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }
}
