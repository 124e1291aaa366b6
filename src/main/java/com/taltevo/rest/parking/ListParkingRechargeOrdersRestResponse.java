/*
 * Wraps a ListParkingRechargeOrdersResponse, whose orders list holds ParkingRechargeOrderDTO
 * entries, as the response body of a RestResponseBase reply.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

/**
 * The user's recharge orders in a lot.
 */
public class ListParkingRechargeOrdersRestResponse extends RestResponseBase {
    private ListParkingRechargeOrdersResponse response;

    public ListParkingRechargeOrdersResponse getResponse() {
        return response;
    }

    public void setResponse(ListParkingRechargeOrdersResponse response) {
        this.response = response;
    }
}
