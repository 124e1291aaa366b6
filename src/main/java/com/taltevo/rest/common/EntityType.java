package com.taltevo.rest.common;

/**
 * Kind of entity a message session or setting is about.
 */
public enum EntityType {
    USER("user"), GROUP("group");

    private String code;

    private EntityType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Null or an unmatched code returns null.
     */
    public static EntityType fromCode(String code) {
        if (code != null) {
            for (EntityType a : EntityType.values()) {
                if (a.code.equals(code)) {
                    return a;
                }
            }
        }
        return null;
    }
}
