package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.ListNoticesRestResponse;

/**
 * The notices the server keeps for the logged-on user, newest first.
 */
public class ListNoticesRequest extends RestRequestBase {

    public ListNoticesRequest(Context context) {
        super(context);
        setApi("/user/listNotices");
        setResponseClazz(ListNoticesRestResponse.class);
    }
}
