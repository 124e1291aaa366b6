/*
 * Carries a recharge order request: which owner and lot, which car and card, and which rate to
 * buy.
 */
package com.taltevo.rest.parking;

/**
 * Orders a monthly-card recharge at one of the lot's rates.
 */
public class CreateParkingRechargeOrderCommand {
    /**
     * ownerType is a string code such as the one ParkingOwnerType.COMMUNITY gives, and ownerId
     * names that owner.
     */
    private String ownerType;
    private Long ownerId;
    private Long parkingLotId;
    private String plateNumber;
    private String cardNumber;
    /**
     * Text token of a rate, the same kind of value a ParkingRechargeRateDTO carries in rateToken.
     */
    private String rateToken;

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setRateToken(String rateToken) {
        this.rateToken = rateToken;
    }
}
