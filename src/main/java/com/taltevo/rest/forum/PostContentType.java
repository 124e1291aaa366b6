package com.taltevo.rest.forum;

/**
 * Content type of a post or attachment, sent as text.
 */
public enum PostContentType {
    TEXT("text"), IMAGE("image"), AUDIO("audio");

    private String code;

    private PostContentType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
