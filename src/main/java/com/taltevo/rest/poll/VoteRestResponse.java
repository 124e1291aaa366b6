package com.taltevo.rest.poll;

import com.taltevo.rest.RestResponseBase;

/**
 * Reply to a vote: the poll with its counts after the vote.
 */
public class VoteRestResponse extends RestResponseBase {
    private PollDTO response;

    public PollDTO getResponse() {
        return response;
    }

    public void setResponse(PollDTO response) {
        this.response = response;
    }
}
