package com.taltevo.rest.activity;

/**
 * Withdraws the current user's sign-up from one activity.
 */
public class ActivityCancelSignupCommand {
    private Long activityId;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }
}
