package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.messaging.MessageDTO;

import java.util.List;

/**
 * Reply of /user/listNotices: the user's notices, each a message of the system user, newest first.
 */
public class ListNoticesRestResponse extends RestResponseBase {
    private List<MessageDTO> response;

    public List<MessageDTO> getResponse() {
        return response;
    }
}
