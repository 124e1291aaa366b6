/*
 * Maps listing states to byte codes; RENTING, the only state, has code 1, which the getter returns
 * boxed as a Byte.
 */
package com.taltevo.rest.techpark.expansion;

/**
 * <ul>招租状态：
 * <li>RENTING：招租中</li>
 * </ul>
 */
public enum LeasePromotionStatus {
    RENTING((byte)1);

    private Byte code;

    private LeasePromotionStatus(byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return this.code;
    }
}
