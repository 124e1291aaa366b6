/*
 * Adds to RestResponseBase a list of scenes; the setter keeps the caller's list itself.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

/**
 * The scenes related to the user.
 */
public class UserListUserRelatedScenesRestResponse extends RestResponseBase {
    private List<SceneDTO> response;

    public List<SceneDTO> getResponse() {
        return response;
    }

    public void setResponse(List<SceneDTO> response) {
        this.response = response;
    }
}
