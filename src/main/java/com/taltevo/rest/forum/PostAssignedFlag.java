/*
 * Maps a post's recommended state to byte code 1; only that one state is named.
 */
package com.taltevo.rest.forum;

/**
 * <ul>帖子推荐标记：
 * <li>ASSIGNED：已推荐</li>
 * </ul>
 */
public enum PostAssignedFlag {
    ASSIGNED((byte)1);

    private Byte code;

    private PostAssignedFlag(byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return this.code;
    }

    /**
     * Null or an unmatched code returns null.
     */
    public static PostAssignedFlag fromCode(Byte code) {
        if (code != null) {
            for (PostAssignedFlag a : PostAssignedFlag.values()) {
                // Byte.equals compares the values, so any boxed 1 matches ASSIGNED.
                if (a.code.equals(code)) {
                    return a;
                }
            }
        }
        // Reached for null and for every code other than 1, such as 0.
        return null;
    }
}
