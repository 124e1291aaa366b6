package com.taltevo.rest.messaging;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

/**
 * The device messages pushed to the caller since the last fetch, oldest first.
 */
public class FetchDeviceMessagesRestResponse extends RestResponseBase {
    private List<DeviceMessage> response;

    public List<DeviceMessage> getResponse() {
        return response;
    }

    public void setResponse(List<DeviceMessage> response) {
        this.response = response;
    }
}
