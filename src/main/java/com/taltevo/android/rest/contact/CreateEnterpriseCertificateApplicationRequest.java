/*
 * Builds the certification request. It sits in the contact package but sends to an /org/ api, and
 * its reply is parsed as bare RestResponseBase, so a success carries no typed payload.
 */
package com.taltevo.android.rest.contact;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.enterprise.CreateEnterpriseCertificateApplicationCommand;

/**
 * Sends a company's certification application to the community's office.
 */
public class CreateEnterpriseCertificateApplicationRequest extends RestRequestBase {

    public CreateEnterpriseCertificateApplicationRequest(Context context, CreateEnterpriseCertificateApplicationCommand cmd) {
        super(context, cmd);
        setApi("/org/createEnterpriseCertificateApplication");
        setResponseClazz(RestResponseBase.class);
    }
}
