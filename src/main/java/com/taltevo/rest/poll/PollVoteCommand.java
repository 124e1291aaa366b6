package com.taltevo.rest.poll;

import java.util.List;

/**
 * Casts the user's vote for the given choices of a poll.
 */
public class PollVoteCommand {
    private Long pollId;
    private List<Long> itemIds;

    public Long getPollId() {
        return pollId;
    }

    public void setPollId(Long pollId) {
        this.pollId = pollId;
    }

    public List<Long> getItemIds() {
        return itemIds;
    }

    public void setItemIds(List<Long> itemIds) {
        this.itemIds = itemIds;
    }
}
