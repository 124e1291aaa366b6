package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

/**
 * Reply of /user/getUserInfo: the logged-on user.
 */
public class GetUserInfoRestResponse extends RestResponseBase {
    private UserInfo response;

    public UserInfo getResponse() {
        return response;
    }
}
