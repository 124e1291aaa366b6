package com.taltevo.rest;

/**
 * Reply whose payload is a plain string, such as a token or a URL.
 */
public class StringRestResponse extends RestResponseBase {
    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
