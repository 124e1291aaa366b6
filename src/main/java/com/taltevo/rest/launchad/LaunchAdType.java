/*
 * Two launch ad kinds with byte codes, IMAGE 1 and VIDEO 2, turned back into a constant by a scan
 * in fromCode.
 */
package com.taltevo.rest.launchad;

/**
 * <ul>启动广告类型：
 * <li>IMAGE：图片</li>
 * <li>VIDEO：视频</li>
 * </ul>
 */
public enum LaunchAdType {
    IMAGE((byte)1), VIDEO((byte)2);

    private Byte code;

    private LaunchAdType(byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return this.code;
    }

    /**
     * Null or an unmatched code returns null.
     */
    public static LaunchAdType fromCode(Byte code) {
        if (code != null) {
            for (LaunchAdType a : LaunchAdType.values()) {
                // Value comparison through Byte.equals: fromCode(2) gives VIDEO, while 0 or 3
                // match nothing and fall through.
                if (a.code.equals(code)) {
                    return a;
                }
            }
        }
        return null;
    }
}
