package com.taltevo.android.rest.techpark.park;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.parking.GetParkingCarLockInfoRestResponse;
import com.taltevo.rest.parking.LockParkingCarCommand;

/**
 * Locks or unlocks a car parked in a lot; the reply is its new lock info.
 */
public class LockParkingCarRequest extends RestRequestBase {

    public LockParkingCarRequest(Context context, LockParkingCarCommand cmd) {
        super(context, cmd);
        setApi("/parking/lockParkingCar");
        setResponseClazz(GetParkingCarLockInfoRestResponse.class);
    }
}
