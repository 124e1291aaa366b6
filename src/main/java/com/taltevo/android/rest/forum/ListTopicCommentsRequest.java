/*
 * Fetches one page of a topic's comments, read into ListTopicsRestResponse.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.forum.ListTopicCommentCommand;
import com.taltevo.rest.forum.ListTopicsRestResponse;

/**
 * One page of a topic's comments, oldest first.
 */
public class ListTopicCommentsRequest extends RestRequestBase {

    /**
     * Extends RestRequestBase directly, so none of the post-cache writing done by
     * TopicListRequestBase happens for comments.
     */
    public ListTopicCommentsRequest(Context context, ListTopicCommentCommand cmd) {
        super(context, cmd);
        setApi("/forum/listTopicComments");
        setResponseClazz(ListTopicsRestResponse.class);
    }
}
