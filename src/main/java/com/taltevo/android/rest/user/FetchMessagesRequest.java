/*
 * Fetches the user's messages stored after the anchor given in the command.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.messaging.FetchMessagesCommand;
import com.taltevo.rest.messaging.FetchMessagesRestResponse;

/**
 * Fetches the user's messages stored after an anchor.
 */
public class FetchMessagesRequest extends RestRequestBase {

    public FetchMessagesRequest(Context context, FetchMessagesCommand cmd) {
        super(context, cmd);
        setApi("/user/fetchMessages");
        // The reply is read into FetchMessagesRestResponse, and this class neither stores the
        // messages nor moves the anchor.
        setResponseClazz(FetchMessagesRestResponse.class);
    }
}
