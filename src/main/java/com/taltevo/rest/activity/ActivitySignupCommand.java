package com.taltevo.rest.activity;

/**
 * Signs the user up to one activity.
 */
public class ActivitySignupCommand {
    private Long activityId;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }
}
