package com.taltevo.rest.version;

/**
 * Where to read about and download a version.
 */
public class VersionUrlResponse {
    private String infoUrl;
    private String downloadUrl;

    public String getInfoUrl() {
        return infoUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
