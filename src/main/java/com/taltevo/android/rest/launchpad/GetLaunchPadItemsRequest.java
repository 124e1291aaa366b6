package com.taltevo.android.rest.launchpad;

import android.content.Context;

import com.taltevo.android.cache.LaunchPadItemsCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.launchpad.GetLaunchPadItemsCommandResponse;
import com.taltevo.rest.launchpad.GetLaunchPadItemsRestResponse;
import com.taltevo.rest.ui.launchpad.GetLaunchPadItemsBySceneCommand;

/**
 * Items of one launchpad group in the current scene. Carries the group's instance config (JSON)
 * that the items were asked for.
 */
public class GetLaunchPadItemsRequest extends RestRequestBase {
    private final String mInstanceConfig;

    public GetLaunchPadItemsRequest(Context context, GetLaunchPadItemsBySceneCommand cmd, String instanceConfig) {
        super(context, cmd);
        mInstanceConfig = instanceConfig;
        setApi("/launchpad/getLaunchPadItemsByScene");
        setResponseClazz(GetLaunchPadItemsRestResponse.class);
    }

    public String getInstanceConfig() {
        return mInstanceConfig;
    }

    /** The items go to the cache under the scene, location and config they were asked for. */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        GetLaunchPadItemsBySceneCommand cmd = (GetLaunchPadItemsBySceneCommand) getCommand();
        GetLaunchPadItemsCommandResponse response = ((GetLaunchPadItemsRestResponse) getRestResponse()).getResponse();
        LaunchPadItemsCache.update(context, cmd.getSceneToken(), cmd.getItemLocation(), mInstanceConfig,
                response == null ? null : response.getLaunchPadItems());
    }
}
