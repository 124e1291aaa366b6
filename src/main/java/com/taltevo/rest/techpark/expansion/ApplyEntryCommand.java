package com.taltevo.rest.techpark.expansion;

/**
 * Asks to view a space offered for rent: the offer, and the applicant's company and phone.
 */
public class ApplyEntryCommand {
    private Long sourceId;
    private String enterpriseName;
    private String applyContact;

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setApplyContact(String applyContact) {
        this.applyContact = applyContact;
    }
}
