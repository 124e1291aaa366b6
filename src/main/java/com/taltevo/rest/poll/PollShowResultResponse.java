package com.taltevo.rest.poll;

import java.util.List;

/**
 * A poll with its choices; also the embedded JSON of a poll post.
 */
public class PollShowResultResponse {
    private PollDTO poll;
    private List<PollItemDTO> items;

    public PollDTO getPoll() {
        return poll;
    }

    public void setPoll(PollDTO poll) {
        this.poll = poll;
    }

    public List<PollItemDTO> getItems() {
        return items;
    }

    public void setItems(List<PollItemDTO> items) {
        this.items = items;
    }
}
