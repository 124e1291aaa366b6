package com.taltevo.android.modual.activity;

import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivitySignupFlag;

/**
 * Questions about the user's own sign-up to an activity.
 */
public class ActivityUtils {

    /**
     * True when the activity has its sign-ups confirmed by the organiser and the user's sign-up is
     * not confirmed yet.
     */
    public static boolean needConfirm(ActivityDTO activityDTO) {
        if (activityDTO == null || !isYes(activityDTO.getConfirmFlag())) {
            return false;
        }
        return ActivitySignupFlag.fromCode(activityDTO.getSignupFlag()) != ActivitySignupFlag.SIGNUP;
    }

    /**
     * True when the activity takes check-ins and the user has not checked in yet.
     */
    public static boolean needCheckin(ActivityDTO activityDTO) {
        if (activityDTO == null || !isYes(activityDTO.getCheckinFlag())) {
            return false;
        }
        return !isYes(activityDTO.getUserCheckinFlag());
    }

    private static boolean isYes(Byte flag) {
        return flag != null && flag == ActivityConstants.FLAG_YES;
    }
}
