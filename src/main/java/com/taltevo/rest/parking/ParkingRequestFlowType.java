/*
 * Numbers the four card request flows 1 to 4, and turns a stored Integer code back into a constant
 * by scanning values() in order.
 */
package com.taltevo.rest.parking;

/**
 * <ul>月卡申请流程：
 * <li>FORBIDDEN：禁用</li>
 * <li>QUEQUE：排队</li>
 * <li>SEMI_AUTOMATIC：半自动</li>
 * <li>INTELLIGENT：智能</li>
 * </ul>
 */
public enum ParkingRequestFlowType {
    FORBIDDEN(1), QUEQUE(2), SEMI_AUTOMATIC(3), INTELLIGENT(4);

    private Integer code;

    private ParkingRequestFlowType(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return this.code;
    }

    /**
     * Null or an unmatched code returns FORBIDDEN.
     */
    public static ParkingRequestFlowType fromCode(Integer code) {
        if (code != null) {
            for (ParkingRequestFlowType a : ParkingRequestFlowType.values()) {
                // equals compares the numbers, so a match does not depend on both Integer objects
                // being the same instance.
                if (a.code.equals(code)) {
                    return a;
                }
            }
        }
        return FORBIDDEN;
    }
}
