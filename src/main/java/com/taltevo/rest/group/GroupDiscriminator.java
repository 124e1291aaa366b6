package com.taltevo.rest.group;

/**
 * What kind of group a group is, sent as text.
 */
public enum GroupDiscriminator {
    FAMILY("family"), ENTERPRISE("enterprise"), GROUP("group"), COMMUNITY_BULLETIN("community_bulletin");

    private String code;

    private GroupDiscriminator(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Null or an unknown code gives null.
     */
    public static GroupDiscriminator fromCode(String code) {
        if (code != null) {
            for (GroupDiscriminator value : values()) {
                if (value.code.equals(code)) {
                    return value;
                }
            }
        }
        return null;
    }
}
