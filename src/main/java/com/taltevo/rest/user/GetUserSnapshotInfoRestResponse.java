/*
 * Holds one UserInfo profile in the response slot of the RestResponseBase envelope, stored as
 * given.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

/**
 * A user's public info.
 */
public class GetUserSnapshotInfoRestResponse extends RestResponseBase {
    private UserInfo response;

    public UserInfo getResponse() {
        return response;
    }

    public void setResponse(UserInfo response) {
        this.response = response;
    }
}
