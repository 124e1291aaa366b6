/*
 * Returns rates as a bare List of ParkingRechargeRateDTO; each entry's rateToken is the kind of
 * value CreateParkingRechargeOrderCommand carries.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

/**
 * The recharge rates of a parking lot.
 */
public class ListParkingRechargeRatesRestResponse extends RestResponseBase {
    private List<ParkingRechargeRateDTO> response;

    public List<ParkingRechargeRateDTO> getResponse() {
        return response;
    }

    public void setResponse(List<ParkingRechargeRateDTO> response) {
        this.response = response;
    }
}
