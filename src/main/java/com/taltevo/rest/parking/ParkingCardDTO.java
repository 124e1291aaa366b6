/*
 * Describes one card of a plate: the lot it belongs to by id and name, the plate and its owner's
 * name, the card number, and an end time.
 */
package com.taltevo.rest.parking;

/**
 * A monthly parking card of a plate.
 */
public class ParkingCardDTO {
    private Long parkingLotId;
    private String parkingLotName;
    private String plateNumber;
    private String plateOwnerName;
    /**
     * Text, not a number, so leading zeros and letters in a card number are kept; it is the kind
     * of value CreateParkingRechargeOrderCommand.cardNumber takes.
     */
    private String cardNumber;
    /**
     * A nullable Long; arithmetic or comparison on a null endTime unboxes it and throws
     * NullPointerException.
     */
    private Long endTime;

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public void setParkingLotName(String parkingLotName) {
        this.parkingLotName = parkingLotName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getPlateOwnerName() {
        return plateOwnerName;
    }

    public void setPlateOwnerName(String plateOwnerName) {
        this.plateOwnerName = plateOwnerName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}
