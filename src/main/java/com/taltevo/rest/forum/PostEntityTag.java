package com.taltevo.rest.forum;

/**
 * Tag of the entity that posts: USER is an ordinary user.
 */
public enum PostEntityTag {
    USER("USER");

    private String code;

    private PostEntityTag(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }
}
