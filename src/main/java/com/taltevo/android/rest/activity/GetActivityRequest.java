/*
 * Builds the request for one activity: the command goes to the RestRequestBase constructor and the
 * reply is parsed as GetActivityRestResponse, so a caller only queues it.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.GetActivityCommand;
import com.taltevo.rest.activity.GetActivityRestResponse;

/**
 * Loads one activity by its id.
 */
public class GetActivityRequest extends RestRequestBase {

    public GetActivityRequest(Context context, GetActivityCommand cmd) {
        super(context, cmd);
        setApi("/activity/getActivity");
        setResponseClazz(GetActivityRestResponse.class);
    }
}
