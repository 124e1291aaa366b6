/*
 * Returns the stored setting as a UserNotificationSettingDTO, whose muteFlag is a
 * UserMuteNotificationFlag code, in the envelope's response slot.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

/**
 * The notification setting as stored.
 */
public class UpdateUserNotificationSettingRestResponse extends RestResponseBase {
    private UserNotificationSettingDTO response;

    public UserNotificationSettingDTO getResponse() {
        return response;
    }

    public void setResponse(UserNotificationSettingDTO response) {
        this.response = response;
    }
}
