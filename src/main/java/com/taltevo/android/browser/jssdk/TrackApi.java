/*
 * Exposes a JavaScript-callable track method that gathers device details on the UI thread. It
 * hands them back to the page as a JSON object through the JsContext success callback, with
 * returnTrackInfo doing the packing.
 */
package com.taltevo.android.browser.jssdk;

import android.os.Build;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.tools.NetStateHelper;

public class TrackApi extends ApiWrapper {

    public TrackApi(FeatureProxy featureProxy){
        super(featureProxy);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void track(JsContext jsContext){
        // The namespace id is a fixed constant. The value stored under "mac" comes from
        // NetStateHelper.getIpAddress, and the network type comes from a fresh NetHelper built on
        // the current context.
        JSONObject object = returnTrackInfo(999987, "Android", Build.VERSION.RELEASE,
                Build.MODEL, NetStateHelper.getIpAddress(getContext()), StaticUtils.getIMEI(), new NetHelper(getContext()).getCurrentNetworkType());
        jsContext.success(object);
    }

    /**
     * Builds a new JSONObject on each call and stores the seven arguments under keys named after
     * the parameters, so "mac" holds whatever the caller passes as mac.
     */
    public JSONObject returnTrackInfo(int namespaceId, String platform, String systemVersion, String model,
                                              String mac, String deviceId, String networkType){
        JSONObject object = new JSONObject();
        object.put("namespaceId", namespaceId);
        object.put("platform", platform);
        object.put("systemVersion", systemVersion);
        object.put("model", model);
        object.put("mac", mac);
        object.put("deviceId", deviceId);
        object.put("networkType", networkType);
        return object;
    }
}
