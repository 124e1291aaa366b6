package com.taltevo.rest.organization.pm;

/**
 * Asks for the bill totals of one family.
 */
public class GetFamilyStatisticCommand {
    private Long familyId;

    public Long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(Long familyId) {
        this.familyId = familyId;
    }
}
