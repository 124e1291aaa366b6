package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.modual.address4service.ServiceInfoItem;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.DeleteServiceAddressCommand;

/**
 * Deletes one of the user's service addresses. The picker row it belongs to rides along, so the
 * reply tells which row to remove.
 */
public class DeleteServiceAddressRequest extends RestRequestBase {
    private ServiceInfoItem mItem;

    public DeleteServiceAddressRequest(Context context, DeleteServiceAddressCommand cmd) {
        super(context, cmd);
        setApi("/address/deleteServiceAddress");
        setResponseClazz(RestResponseBase.class);
    }

    public void setServiceInfoItem(ServiceInfoItem item) {
        mItem = item;
    }

    public ServiceInfoItem getItem() {
        return mItem;
    }
}
