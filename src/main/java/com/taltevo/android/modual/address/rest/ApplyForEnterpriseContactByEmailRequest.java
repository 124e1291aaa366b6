/*
 * REST request that sends an ApplyForEnterpriseContactByEmailCommand to the
 * /org/applyForEnterpriseContactByEmail endpoint and parses the reply as a generic
 * RestResponseBase; the onBackgroundResult override adds nothing beyond the base class behaviour.
 */
package com.taltevo.android.modual.address.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.ApplyForEnterpriseContactByEmailCommand;

public class ApplyForEnterpriseContactByEmailRequest extends RestRequestBase {

    public ApplyForEnterpriseContactByEmailRequest(Context context, ApplyForEnterpriseContactByEmailCommand cmd) {
        super(context, cmd);
        setApi("/org/applyForEnterpriseContactByEmail");
        setResponseClazz(RestResponseBase.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
