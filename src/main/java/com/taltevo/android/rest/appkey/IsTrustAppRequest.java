package com.taltevo.android.rest.appkey;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.app.TrustedAppCommand;

/**
 * Asks whether the app with an OAuth client id is trusted; the response is "YES" when it is.
 */
public class IsTrustAppRequest extends RestRequestBase {

    public IsTrustAppRequest(Context context, TrustedAppCommand cmd) {
        super(context, cmd);
        setApi("/appkey/isTrustApp");
        setResponseClazz(StringRestResponse.class);
    }
}
