package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.SceneCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.organization.SetCurrentCommunityForSceneCommand;
import com.taltevo.rest.ui.user.UserListUserRelatedScenesRestResponse;

/**
 * Makes the chosen community the user's current one and answers with the user's scenes for it,
 * which replace the cached scenes.
 */
public class ListScenesByCommunityIdRequest extends RestRequestBase {

    public ListScenesByCommunityIdRequest(Context context, SetCurrentCommunityForSceneCommand cmd) {
        super(context, cmd);
        setApi("/ui/user/listScenesByCommunityId");
        setResponseClazz(UserListUserRelatedScenesRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        SceneCache.update(context, ((UserListUserRelatedScenesRestResponse) getRestResponse()).getResponse());
    }
}
