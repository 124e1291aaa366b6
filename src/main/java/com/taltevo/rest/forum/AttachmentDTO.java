package com.taltevo.rest.forum;

/**
 * An attachment of a post: its content type (a PostContentType code), stored uri and download url.
 */
public class AttachmentDTO {
    private String contentType;
    private String contentUri;
    private String contentUrl;

    public String getContentType() {
        return contentType;
    }

    public String getContentUri() {
        return contentUri;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }
}
