package com.taltevo.rest.user;

/**
 * Name, avatar, mute flag (a UserMuteNotificationFlag code) and message type (a UserMessageType
 * code) of a message session.
 */
public class MessageSessionInfoDTO {
    private String name;
    private String avatar;
    private Byte muteFlag;
    private String messageType;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public Byte getMuteFlag() {
        return muteFlag;
    }

    public String getMessageType() {
        return messageType;
    }
}
