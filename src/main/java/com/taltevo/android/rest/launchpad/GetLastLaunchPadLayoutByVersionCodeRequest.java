package com.taltevo.android.rest.launchpad;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.launchpad.GetLastLaunchPadLayoutByVersionCodeRestResponse;
import com.taltevo.rest.ui.launchpad.GetLaunchPadLayoutBySceneCommand;

/**
 * The newest launchpad layout of the given name in the scene; the command carries the version
 * already cached.
 */
public class GetLastLaunchPadLayoutByVersionCodeRequest extends RestRequestBase {

    public GetLastLaunchPadLayoutByVersionCodeRequest(Context context, GetLaunchPadLayoutBySceneCommand cmd) {
        super(context, cmd);
        setApi("/launchpad/getLastLaunchPadLayoutByVersionCode");
        setResponseClazz(GetLastLaunchPadLayoutByVersionCodeRestResponse.class);
    }
}
