package com.taltevo.android.rest.namespace;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.namespace.GetNamespaceDetailCommand;

/**
 * Details of the app's namespace; the last step of the data initialisation.
 */
public class GetNamespaceDetailRequest extends RestRequestBase {

    public GetNamespaceDetailRequest(Context context, GetNamespaceDetailCommand cmd) {
        super(context, cmd);
        setApi("/namespace/getNamespaceDetail");
        setResponseClazz(RestResponseBase.class);
    }
}
