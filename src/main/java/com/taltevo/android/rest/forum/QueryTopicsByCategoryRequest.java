/*
 * Fetches one page of a community's posts filtered by category. TopicListRequestBase caches the
 * page under the request's api key and tracks the next anchor.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.rest.forum.QueryTopicByCategoryCommand;
import com.taltevo.rest.forum.QueryTopicsByCategoryRestResponse;
import com.taltevo.rest.user.ListPostResponse;

/**
 * Posts of a community filtered by content and action category, one page.
 */
public class QueryTopicsByCategoryRequest extends TopicListRequestBase {

    public QueryTopicsByCategoryRequest(Context context, QueryTopicByCategoryCommand cmd) {
        super(context, cmd);
        setApi("/forum/queryTopicsByCategory");
        setResponseClazz(QueryTopicsByCategoryRestResponse.class);
    }

    @Override
    protected Long getPageAnchor() {
        // The command's anchor decides the cache step: null replaces the cached list, and any
        // other value appends this page to it.
        return ((QueryTopicByCategoryCommand) getCommand()).getPageAnchor();
    }

    @Override
    protected ListPostResponse getListPostResponse() {
        return ((QueryTopicsByCategoryRestResponse) getRestResponse()).getResponse();
    }
}
