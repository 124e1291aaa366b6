package com.taltevo.android.rest.launchpad;

import android.content.Context;

import com.taltevo.android.modual.launchpad.modual.LaunchpadItem;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.launchpad.DeleteLaunchPadItemBySceneCommand;

/**
 * Removes an item from the user's launchpad in the current scene. The grid item rides along, so
 * the reply tells which item went.
 */
public class DeleteLaunchPadItemBySceneRequest extends RestRequestBase {
    private final LaunchpadItem mLaunchpadItem;

    public DeleteLaunchPadItemBySceneRequest(Context context, DeleteLaunchPadItemBySceneCommand cmd, LaunchpadItem item) {
        super(context, cmd);
        mLaunchpadItem = item;
        setApi("/launchpad/deleteLaunchPadItemByScene");
        setResponseClazz(RestResponseBase.class);
    }

    public LaunchpadItem getLaunchpadItem() {
        return mLaunchpadItem;
    }
}
