/*
 * Lists the four kinds of entity a user can currently act in, each with a lower-case text code.
 * fromCode maps a code back to its constant by a linear scan.
 */
package com.taltevo.rest.user;

/**
 * <ul>用户当前实体类型：
 * <li>FAMILY：家庭</li>
 * <li>ORGANIZATION：机构</li>
 * <li>ENTERPRISE：企业</li>
 * <li>COMMUNITY：小区</li>
 * </ul>
 */
public enum UserCurrentEntityType {
    FAMILY("family"),
    ORGANIZATION("organization"),
    ENTERPRISE("enterprise"),
    COMMUNITY("community");

    private String code;

    private UserCurrentEntityType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Null or an unmatched code returns null.
     */
    public static UserCurrentEntityType fromCode(String code) {
        if (code != null) {
            for (UserCurrentEntityType a : UserCurrentEntityType.values()) {
                // Matching is case-sensitive: "Family" matches no constant, so fromCode returns
                // null for it.
                if (a.code.equals(code)) {
                    return a;
                }
            }
        }
        return null;
    }
}
