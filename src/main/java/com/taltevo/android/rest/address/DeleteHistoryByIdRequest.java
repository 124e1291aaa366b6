package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.family.DeleteHistoryByIdCommand;
import com.taltevo.rest.user.UserCurrentEntityType;

/**
 * Deletes an address from the user's history (a family the user is not an active member of); on
 * success that family leaves the cached entities.
 */
public class DeleteHistoryByIdRequest extends RestRequestBase {

    public DeleteHistoryByIdRequest(Context context, DeleteHistoryByIdCommand cmd) {
        super(context, cmd);
        setApi("/family/deleteHistoryById");
        setResponseClazz(RestResponseBase.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        EntityCache.delete(context, UserCurrentEntityType.FAMILY.getCode(), ((DeleteHistoryByIdCommand) getCommand()).getHistoryId());
    }
}
