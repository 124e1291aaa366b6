/*
 * Sends the user's new order of launchpad items in the current scene to the server.
 */
package com.taltevo.android.rest.launchpad;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.launchpad.ReorderLaunchPadItemBySceneCommand;

/**
 * Saves the user's order of launchpad items in the current scene.
 */
public class ReorderLaunchPadItemBySceneRequest extends RestRequestBase {

    public ReorderLaunchPadItemBySceneRequest(Context context, ReorderLaunchPadItemBySceneCommand cmd) {
        super(context, cmd);
        setApi("/launchpad/reorderLaunchPadItemByScene");
        // The reply is read as plain RestResponseBase. Unlike GetLaunchPadItemsRequest, this class
        // writes nothing to LaunchPadItemsCache.
        setResponseClazz(RestResponseBase.class);
    }
}
