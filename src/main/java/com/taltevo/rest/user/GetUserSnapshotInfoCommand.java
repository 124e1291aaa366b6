package com.taltevo.rest.user;

/**
 * Gets a user's public info.
 */
public class GetUserSnapshotInfoCommand {
    private Long uid;

    public void setUid(Long uid) {
        this.uid = uid;
    }
}
