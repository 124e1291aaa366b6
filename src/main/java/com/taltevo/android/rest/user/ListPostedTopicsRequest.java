/*
 * Pages through the topics one owner posted. The command carries the owner and the page anchor.
 * The shared topic-list base reads both through the two overrides below.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.rest.forum.TopicListRequestBase;
import com.taltevo.rest.user.ListPostedTopicByOwnerIdCommand;
import com.taltevo.rest.user.ListPostedTopicsRestResponse;
import com.taltevo.rest.user.ListPostResponse;

/**
 * Posts the user wrote, one page.
 */
public class ListPostedTopicsRequest extends TopicListRequestBase {

    public ListPostedTopicsRequest(Context context, ListPostedTopicByOwnerIdCommand cmd) {
        super(context, cmd);
        setApi("/user/listPostedTopics");
        setResponseClazz(ListPostedTopicsRestResponse.class);
    }

    /**
     * Reads the anchor back from the command held by the base class, cast to the command type this
     * constructor takes.
     */
    @Override
    protected Long getPageAnchor() {
        return ((ListPostedTopicByOwnerIdCommand) getCommand()).getPageAnchor();
    }

    /**
     * Unwraps the page of posts from the reply, which is parsed as the response class set in the
     * constructor.
     */
    @Override
    protected ListPostResponse getListPostResponse() {
        return ((ListPostedTopicsRestResponse) getRestResponse()).getResponse();
    }
}
