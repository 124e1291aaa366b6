package com.taltevo.rest.user;

/**
 * Logs on again with a stored login token.
 */
public class LogonByTokenCommand {
    private String loginToken;
    private Integer namespaceId;

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }
}
