package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;

/**
 * Reply of /activity/getActivity: the activity as the user sees it.
 */
public class GetActivityRestResponse extends RestResponseBase {
    private ActivityDTO response;

    public ActivityDTO getResponse() {
        return response;
    }
}
