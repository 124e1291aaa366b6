/*
 * Returns the created order as a ParkingRechargeOrderDTO in the response field of a
 * RestResponseBase reply, held by reference.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

/**
 * The recharge order made.
 */
public class CreateParkingRechargeOrderRestResponse extends RestResponseBase {
    private ParkingRechargeOrderDTO response;

    public ParkingRechargeOrderDTO getResponse() {
        return response;
    }

    public void setResponse(ParkingRechargeOrderDTO response) {
        this.response = response;
    }
}
