package com.taltevo.rest.messaging;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

/**
 * The messages stored for the caller after the anchor, oldest first.
 */
public class FetchMessagesRestResponse extends RestResponseBase {
    private List<MessageDTO> response;

    public List<MessageDTO> getResponse() {
        return response;
    }

    public void setResponse(List<MessageDTO> response) {
        this.response = response;
    }
}
