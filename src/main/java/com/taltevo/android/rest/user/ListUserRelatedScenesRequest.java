/*
 * Fetches the logged-on user's scenes from "/ui/user/listUserRelatedScenes". Unlike the
 * community-switch request, it leaves the result out of the scene cache and to the caller.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.UserListUserRelatedScenesRestResponse;

/**
 * Scenes (communities, organizations, families) of the logged-on user.
 */
public class ListUserRelatedScenesRequest extends RestRequestBase {

    public ListUserRelatedScenesRequest(Context context) {
        super(context);
        setApi("/ui/user/listUserRelatedScenes");
        setResponseClazz(UserListUserRelatedScenesRestResponse.class);
    }
}
