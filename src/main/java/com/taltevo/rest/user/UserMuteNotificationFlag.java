/*
 * Two mute states as byte codes, 0 for NONE and 1 for MUTE. getCode returns a boxed Byte, the type
 * of the muteFlag fields in the DTOs.
 */
package com.taltevo.rest.user;

/**
 * <ul>消息免打扰标记：
 * <li>NONE：不免打扰</li>
 * <li>MUTE：免打扰</li>
 * </ul>
 */
public enum UserMuteNotificationFlag {
    NONE((byte)0), MUTE((byte)1);

    private Byte code;

    private UserMuteNotificationFlag(byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return this.code;
    }
}
