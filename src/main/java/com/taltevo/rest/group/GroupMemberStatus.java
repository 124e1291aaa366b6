/*
 * Maps each member status to a one-byte code, 0 to 5 in declaration order, and maps a code back
 * through a linear search in fromCode.
 */
package com.taltevo.rest.group;

/**
 * <ul>成员状态：
 * <li>INACTIVE：未认证</li>
 * <li>WAITING_FOR_APPROVAL：待审核</li>
 * <li>WAITING_FOR_ACCEPTANCE：待接受邀请</li>
 * <li>ACTIVE：已认证</li>
 * <li>LEAVING：退出中</li>
 * <li>REJECT：已拒绝</li>
 * </ul>
 */
public enum GroupMemberStatus {
    INACTIVE((byte)0),
    WAITING_FOR_APPROVAL((byte)1),
    WAITING_FOR_ACCEPTANCE((byte)2),
    ACTIVE((byte)3),
    LEAVING((byte)4),
    REJECT((byte)5);

    private Byte code;

    private GroupMemberStatus(byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return this.code;
    }

    /**
     * Null or an unmatched code returns null.
     */
    public static GroupMemberStatus fromCode(Byte code) {
        if (code != null) {
            for (GroupMemberStatus a : GroupMemberStatus.values()) {
                // Byte.equals compares values, not references, so any Byte holding 4 matches
                // LEAVING; a code such as 6 matches nothing and falls through.
                if (a.code.equals(code)) {
                    return a;
                }
            }
        }
        return null;
    }
}
