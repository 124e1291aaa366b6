package com.taltevo.rest.activity;

/**
 * Wrapper form of an activity in embedded JSON: the activity sits under "activity".
 */
public class ActivityListResponse {
    private ActivityDTO activity;

    public ActivityDTO getActivity() {
        return activity;
    }

    public void setActivity(ActivityDTO activity) {
        this.activity = activity;
    }
}
