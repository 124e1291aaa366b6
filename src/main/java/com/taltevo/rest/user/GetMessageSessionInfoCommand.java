package com.taltevo.rest.user;

/**
 * Gets name, avatar, mute flag and message type of a session with a user or group (targetType is an
 * EntityType code).
 */
public class GetMessageSessionInfoCommand {
    private Long targetId;
    private String targetType;

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
