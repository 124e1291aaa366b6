package com.taltevo.android.vendor.modual.park.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.parking.GetParkingCarLockInfoCommand;
import com.taltevo.rest.parking.GetParkingCarLockInfoRestResponse;

/**
 * Lock state of a car parked in a lot; the response is null when the car is not in the lot.
 */
public class GetParkingCarLockInfoRequest extends RestRequestBase {

    public GetParkingCarLockInfoRequest(Context context, GetParkingCarLockInfoCommand cmd) {
        super(context, cmd);
        setApi("/parking/getParkingCarLockInfo");
        setResponseClazz(GetParkingCarLockInfoRestResponse.class);
    }
}
