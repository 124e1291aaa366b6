package com.taltevo.android.rest.poll;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.poll.PollShowResultCommand;
import com.taltevo.rest.poll.ShowResultRestResponse;

/**
 * The current state of a poll as the user sees it: the poll and its items with their counts.
 */
public class ShowPollResultRequest extends RestRequestBase {

    public ShowPollResultRequest(Context context, PollShowResultCommand cmd) {
        super(context, cmd);
        setApi("/poll/showResult");
        setResponseClazz(ShowResultRestResponse.class);
    }
}
