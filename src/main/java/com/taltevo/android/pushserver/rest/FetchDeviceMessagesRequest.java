package com.taltevo.android.pushserver.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.messaging.FetchDeviceMessagesRestResponse;

/**
 * Fetches the device messages pushed to the user since the last fetch.
 */
public class FetchDeviceMessagesRequest extends RestRequestBase {

    public FetchDeviceMessagesRequest(Context context) {
        super(context);
        setApi("/push/fetchDeviceMessages");
        setResponseClazz(FetchDeviceMessagesRestResponse.class);
    }
}
