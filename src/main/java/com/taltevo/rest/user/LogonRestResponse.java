package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

/**
 * Reply of the logon requests (logon, by token, verify and logon): the new session.
 */
public class LogonRestResponse extends RestResponseBase {
    private LogonCommandResponse response;

    public LogonCommandResponse getResponse() {
        return response;
    }
}
