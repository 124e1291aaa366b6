/*
 * Fetches one page of a forum's posts. TopicListRequestBase then caches the page, replacing the
 * list on the first page and appending later pages.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.rest.forum.ListTopicCommand;
import com.taltevo.rest.forum.ListTopicsRestResponse;
import com.taltevo.rest.user.ListPostResponse;

/**
 * Posts of a forum in a community, one page.
 */
public class ListTopicsRequest extends TopicListRequestBase {

    public ListTopicsRequest(Context context, ListTopicCommand cmd) {
        super(context, cmd);
        setApi("/forum/listTopics");
        setResponseClazz(ListTopicsRestResponse.class);
    }

    @Override
    protected Long getPageAnchor() {
        // Null here means the first page, and the base class then replaces the cached list rather
        // than appending to it.
        return ((ListTopicCommand) getCommand()).getPageAnchor();
    }

    @Override
    protected ListPostResponse getListPostResponse() {
        return ((ListTopicsRestResponse) getRestResponse()).getResponse();
    }
}
