/*
 * Wraps a VersionUrlResponse, an info URL and a download URL, in the response slot of
 * RestResponseBase.
 */
package com.taltevo.rest.version;

import com.taltevo.rest.RestResponseBase;

/**
 * Reply to a version url query.
 */
public class GetVersionUrlsRestResponse extends RestResponseBase {
    private VersionUrlResponse response;

    public VersionUrlResponse getResponse() {
        return response;
    }

    public void setResponse(VersionUrlResponse response) {
        this.response = response;
    }
}
