package com.taltevo.rest.family;

/**
 * Deletes a family history record, such as a refused address claim.
 */
public class DeleteHistoryByIdCommand {
    private Long historyId;

    public Long getHistoryId() {
        return historyId;
    }

    public void setHistoryId(Long historyId) {
        this.historyId = historyId;
    }
}
