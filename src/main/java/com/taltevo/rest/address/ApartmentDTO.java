package com.taltevo.rest.address;

/**
 * An apartment of a building. livingStatus above 0 means someone lives there.
 */
public class ApartmentDTO {
    private String apartmentName;
    private Long familyId;
    private Byte livingStatus;

    public String getApartmentName() {
        return apartmentName;
    }

    public Long getFamilyId() {
        return familyId;
    }

    public Byte getLivingStatus() {
        return livingStatus;
    }
}
