package com.taltevo.rest.poll;

/**
 * Asks for the current result of a poll.
 */
public class PollShowResultCommand {
    private Long pollId;

    public Long getPollId() {
        return pollId;
    }

    public void setPollId(Long pollId) {
        this.pollId = pollId;
    }
}
