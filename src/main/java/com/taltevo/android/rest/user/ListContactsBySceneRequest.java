package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.UserListContactsBySceneRestResponse;
import com.taltevo.rest.ui.user.ListContactsBySceneCommand;

/**
 * Lists the contacts of a scene (the members of an organization, or of the scene's community when no organization is given).
 */
public class ListContactsBySceneRequest extends RestRequestBase {

    public ListContactsBySceneRequest(Context context, ListContactsBySceneCommand cmd) {
        super(context, cmd);
        setApi("/ui/user/listContactsByScene");
        setResponseClazz(UserListContactsBySceneRestResponse.class);
    }
}
