package com.taltevo.rest.user;

/**
 * Mutes or unmutes a user or group session (targetType is an EntityType code, muteFlag a
 * UserMuteNotificationFlag code).
 */
public class UpdateUserNotificationSettingCommand {
    private String targetType;
    private Long targetId;
    private Byte muteFlag;

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public void setMuteFlag(Byte muteFlag) {
        this.muteFlag = muteFlag;
    }
}
