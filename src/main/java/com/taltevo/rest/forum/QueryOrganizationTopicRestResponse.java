package com.taltevo.rest.forum;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.ListPostResponse;

/**
 * Reply of /org/queryOrgTopicsByCategory: one page of posts.
 */
public class QueryOrganizationTopicRestResponse extends RestResponseBase {
    private ListPostResponse response;

    public ListPostResponse getResponse() {
        return response;
    }
}
