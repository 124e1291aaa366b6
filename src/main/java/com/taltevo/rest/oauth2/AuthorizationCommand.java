/*
 * Mutable bean for the request parameters of an OAuth2 authorization call, with one plain getter
 * and setter per parameter and no checks.
 */
package com.taltevo.rest.oauth2;

/**
 * An OAuth2 authorization request. The field names are the protocol's parameter names.
 */
public class AuthorizationCommand {
    private String client_id;
    private String redirect_uri;
    private String response_type;
    private String scope;
    /**
     * In OAuth2 the server sends state back unchanged with the redirect, letting the client match
     * the reply to this request.
     */
    private String state;

    /**
     * Accessor names keep the field spelling after get and set, underscore and lower case
     * included.
     */
    public String getclient_id() {
        return client_id;
    }

    public void setclient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getredirect_uri() {
        return redirect_uri;
    }

    public void setredirect_uri(String redirect_uri) {
        this.redirect_uri = redirect_uri;
    }

    public String getresponse_type() {
        return response_type;
    }

    public void setresponse_type(String response_type) {
        this.response_type = response_type;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
