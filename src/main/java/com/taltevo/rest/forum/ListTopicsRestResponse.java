package com.taltevo.rest.forum;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.ListPostResponse;

/**
 * Reply of /forum/listTopics: one page of posts.
 */
public class ListTopicsRestResponse extends RestResponseBase {
    private ListPostResponse response;

    public ListPostResponse getResponse() {
        return response;
    }
}
