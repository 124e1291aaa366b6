package com.taltevo.rest.user;

/**
 * A notification setting; muteFlag is a UserMuteNotificationFlag code.
 */
public class UserNotificationSettingDTO {
    private Byte muteFlag;

    public Byte getMuteFlag() {
        return muteFlag;
    }
}
