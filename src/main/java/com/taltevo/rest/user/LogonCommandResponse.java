package com.taltevo.rest.user;

import java.util.List;

/**
 * A successful logon: the user id, login token, content server and message access points.
 */
public class LogonCommandResponse {
    private Long uid;
    private String loginToken;
    private String contentServer;
    private List<String> accessPoints;

    public Long getUid() {
        return uid;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getContentServer() {
        return contentServer;
    }

    public List<String> getAccessPoints() {
        return accessPoints;
    }
}
