/*
 * Reports the lock state of one plate in one lot and the time it entered, through plain getters
 * and setters.
 */
package com.taltevo.rest.parking;

/**
 * Lock state of a car in a parking lot.
 */
public class ParkingCarLockInfoDTO {
    private Long parkingLotId;
    private String plateNumber;
    /**
     * Same Byte type as LockParkingCarCommand.lockStatus, so a value read here can be passed back
     * to its setLockStatus unchanged.
     */
    private Byte lockStatus;
    private Long entryTime;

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

    public Byte getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(Byte lockStatus) {
        this.lockStatus = lockStatus;
    }

    public Long getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(Long entryTime) {
        this.entryTime = entryTime;
    }
}
