package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.CreateGroupCommand;
import com.taltevo.rest.group.CreateRestResponse;

/**
 * Creates a group; the new group is put into the group cache, so the lists that read the cache
 * show it.
 */
public class CreateRequest extends RestRequestBase {

    public CreateRequest(Context context, CreateGroupCommand cmd) {
        super(context, cmd);
        setApi("/group/create");
        setResponseClazz(CreateRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        CreateRestResponse response = (CreateRestResponse) getRestResponse();
        if (response != null && response.getResponse() != null) {
            GroupCacheSupport.update(context, response.getResponse());
        }
    }
}
