package com.taltevo.rest.parking;

/**
 * An attachment sent with a parking card request: an uploaded file's type and uri.
 */
public class AttachmentDescriptor {
    private String contentType;
    private String contentUri;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }
}
