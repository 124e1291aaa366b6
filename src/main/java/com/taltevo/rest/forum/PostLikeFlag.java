/*
 * Maps the not-liked state to byte code 0; no liked code is named here.
 */
package com.taltevo.rest.forum;

/**
 * <ul>点赞标记：
 * <li>NONE：未点赞</li>
 * </ul>
 */
public enum PostLikeFlag {
    NONE((byte)0);

    private Byte code;

    private PostLikeFlag(byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return this.code;
    }
}
