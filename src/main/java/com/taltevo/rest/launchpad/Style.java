package com.taltevo.rest.launchpad;

/**
 * Display style of a launchpad group, sent as text.
 */
public enum Style {
    DEFAULT("Default"), METRO("Metro"), LIGHT("Light"), GALLERY("Gallery");

    private String code;

    private Style(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Null or an unknown code gives null.
     */
    public static Style fromCode(String code) {
        if (code != null) {
            for (Style value : values()) {
                if (value.code.equals(code)) {
                    return value;
                }
            }
        }
        return null;
    }
}
