package com.taltevo.android.rest.poll;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.poll.PollVoteCommand;
import com.taltevo.rest.poll.VoteRestResponse;

/**
 * Votes for one or more items of a poll.
 */
public class VoteRequest extends RestRequestBase {

    public VoteRequest(Context context, PollVoteCommand cmd) {
        super(context, cmd);
        setApi("/poll/vote");
        setResponseClazz(VoteRestResponse.class);
    }
}
