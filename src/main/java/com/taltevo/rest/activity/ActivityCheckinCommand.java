package com.taltevo.rest.activity;

/**
 * Checks a signed-up user in to an activity: sent by the organiser who scans the user's check-in code.
 */
public class ActivityCheckinCommand {
    private Long activityId;
    private Long userId;

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
