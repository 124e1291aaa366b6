package com.taltevo.android.volley.vendor.storage;

/**
 * Where the server stored an uploaded file: the uri to put into commands, and the url to show it.
 */
public class UploadedUri {
    private String uri;
    private String url;

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }
}
