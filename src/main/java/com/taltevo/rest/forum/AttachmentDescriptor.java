package com.taltevo.rest.forum;

/**
 * An uploaded attachment sent with a new topic: its content type (see PostContentType) and the
 * uri the upload returned.
 */
public class AttachmentDescriptor {
    private String contentType;
    private String contentUri;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }
}
