/*
 * Names a plate in one lot, with the lot's owner and an organization id, and gives read and write
 * access to all five fields.
 */
package com.taltevo.rest.parking;

/**
 * Lists the parking cards of a plate in a parking lot.
 */
public class ListParkingCardsCommand {
    /**
     * ownerType and ownerId together name the lot's owner; ownerType holds a string code such as
     * "community" from ParkingOwnerType.
     */
    private String ownerType;
    private Long ownerId;
    private Long parkingLotId;
    private String plateNumber;
    /**
     * Only this command and GetParkingCarLockInfoCommand among the parking commands carry an
     * organization id.
     */
    private Long organizationId;

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }
}
