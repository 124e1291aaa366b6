/*
 * Adds to RestResponseBase a single MessageSessionInfoDTO as its response, read and replaced
 * through plain accessors.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

/**
 * Reply to a message session info query.
 */
public class GetMessageSessionInfoRestResponse extends RestResponseBase {
    private MessageSessionInfoDTO response;

    public MessageSessionInfoDTO getResponse() {
        return response;
    }

    public void setResponse(MessageSessionInfoDTO response) {
        this.response = response;
    }
}
