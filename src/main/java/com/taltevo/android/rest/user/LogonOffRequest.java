package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

/**
 * Ends the session on the server (the app clears its own at once).
 */
public class LogonOffRequest extends RestRequestBase {

    public LogonOffRequest(Context context) {
        super(context);
        setApi("/user/logoff");
        setResponseClazz(RestResponseBase.class);
    }
}
