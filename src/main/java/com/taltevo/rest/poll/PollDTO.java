/*
 * Describes one poll with an id, a count, and four Byte codes for voter status, multiple choice,
 * anonymity and progress, each set and read through plain accessors.
 */
package com.taltevo.rest.poll;

/**
 * A poll. pollVoterStatus 1 means the user can still vote; processStatus 3 means it has ended.
 * The flags are 0 for no.
 */
public class PollDTO {
    private Long pollId;
    /**
     * An Integer count with no link to the other fields; this class does not compute it from
     * votes.
     */
    private Integer pollCount;
    private Byte pollVoterStatus;
    /**
     * The flags are Byte codes, not booleans, so a caller tests multiChoiceFlag != 0 after a null
     * check rather than reading true or false.
     */
    private Byte multiChoiceFlag;
    private Byte anonymousFlag;
    private Byte processStatus;

    public Long getPollId() {
        return pollId;
    }

    public void setPollId(Long pollId) {
        this.pollId = pollId;
    }

    public Integer getPollCount() {
        return pollCount;
    }

    public void setPollCount(Integer pollCount) {
        this.pollCount = pollCount;
    }

    public Byte getPollVoterStatus() {
        return pollVoterStatus;
    }

    public void setPollVoterStatus(Byte pollVoterStatus) {
        this.pollVoterStatus = pollVoterStatus;
    }

    public Byte getMultiChoiceFlag() {
        return multiChoiceFlag;
    }

    public void setMultiChoiceFlag(Byte multiChoiceFlag) {
        this.multiChoiceFlag = multiChoiceFlag;
    }

    public Byte getAnonymousFlag() {
        return anonymousFlag;
    }

    public void setAnonymousFlag(Byte anonymousFlag) {
        this.anonymousFlag = anonymousFlag;
    }

    public Byte getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(Byte processStatus) {
        this.processStatus = processStatus;
    }
}
