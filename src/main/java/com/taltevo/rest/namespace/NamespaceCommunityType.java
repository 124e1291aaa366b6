/*
 * Maps the three community kinds of a namespace to lower-case text codes and back, with fromCode
 * scanning the constants in order.
 */
package com.taltevo.rest.namespace;

/**
 * <ul>域空间的小区类型：
 * <li>COMMUNITY_MIX：住宅与商业混合</li>
 * <li>COMMUNITY_RESIDENTIAL：住宅</li>
 * <li>COMMUNITY_COMMERCIAL：商业</li>
 * </ul>
 */
public enum NamespaceCommunityType {
    COMMUNITY_MIX("community_mix"),
    COMMUNITY_RESIDENTIAL("community_residential"),
    COMMUNITY_COMMERCIAL("community_commercial");

    private String code;

    private NamespaceCommunityType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Null or an unmatched code returns null.
     */
    public static NamespaceCommunityType fromCode(String code) {
        if (code != null) {
            for (NamespaceCommunityType a : NamespaceCommunityType.values()) {
                // String.equals is case-sensitive: "community_mix" gives COMMUNITY_MIX, but
                // "COMMUNITY_MIX" or "Community_Mix" match nothing and yield null.
                if (a.code.equals(code)) {
                    return a;
                }
            }
        }
        return null;
    }
}
