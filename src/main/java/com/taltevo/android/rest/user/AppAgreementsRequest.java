package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.GetAppAgreementCommand;

/**
 * Url of the namespace's user agreement page.
 */
public class AppAgreementsRequest extends RestRequestBase {

    public AppAgreementsRequest(Context context, GetAppAgreementCommand cmd) {
        super(context, cmd);
        setApi("/user/getAppAgreement");
        setResponseClazz(StringRestResponse.class);
    }

    /**
     * The agreement url of the reply, or null before it.
     */
    public String getUrl() {
        StringRestResponse response = (StringRestResponse) getRestResponse();
        return response == null ? null : response.getResponse();
    }
}
