/*
 * Holds one poll choice as a mutable bean of id, subject, vote count and cover url, each read and
 * written through plain accessors with no checks.
 */
package com.taltevo.rest.poll;

/**
 * One choice of a poll and its vote count.
 */
public class PollItemDTO {
    private Long itemId;
    private String subject;
    /**
     * The count is a boxed Integer and may be null, so unboxing it without a check throws
     * NullPointerException.
     */
    private Integer voteCount;
    private String coverUrl;

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Integer getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(Integer voteCount) {
        this.voteCount = voteCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
