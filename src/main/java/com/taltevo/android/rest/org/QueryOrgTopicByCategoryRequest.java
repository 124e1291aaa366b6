/*
 * Fetches one page of an organization's posts filtered by category. As a TopicListRequestBase, it
 * caches the page under its api key and exposes the next anchor.
 */
package com.taltevo.android.rest.org;

import android.content.Context;

import com.taltevo.android.rest.forum.TopicListRequestBase;
import com.taltevo.rest.forum.QueryOrganizationTopicCommand;
import com.taltevo.rest.forum.QueryOrganizationTopicRestResponse;
import com.taltevo.rest.user.ListPostResponse;

/**
 * Posts of an organization filtered by content and action category, one page.
 */
public class QueryOrgTopicByCategoryRequest extends TopicListRequestBase {

    public QueryOrgTopicByCategoryRequest(Context context, QueryOrganizationTopicCommand cmd) {
        super(context, cmd);
        setApi("/org/queryOrgTopicsByCategory");
        setResponseClazz(QueryOrganizationTopicRestResponse.class);
    }

    @Override
    protected Long getPageAnchor() {
        // A null anchor makes the base class replace the cached list, and any other anchor appends
        // this page.
        return ((QueryOrganizationTopicCommand) getCommand()).getPageAnchor();
    }

    @Override
    protected ListPostResponse getListPostResponse() {
        // This inner ListPostResponse supplies the posts and the next page anchor that the base
        // class reads.
        return ((QueryOrganizationTopicRestResponse) getRestResponse()).getResponse();
    }
}
