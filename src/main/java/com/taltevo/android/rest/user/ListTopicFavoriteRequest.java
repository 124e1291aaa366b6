/*
 * Pages through the user's favourite topics. It follows the same scheme as the posted-topics
 * request: the topic-list base gets the anchor and the post list through the overrides below.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.rest.forum.TopicListRequestBase;
import com.taltevo.rest.user.ListUserFavoriteTopicCommand;
import com.taltevo.rest.user.ListTopicFavoriteRestResponse;
import com.taltevo.rest.user.ListPostResponse;

/**
 * Posts the user marked as favourite, one page.
 */
public class ListTopicFavoriteRequest extends TopicListRequestBase {

    public ListTopicFavoriteRequest(Context context, ListUserFavoriteTopicCommand cmd) {
        super(context, cmd);
        setApi("/user/listUserFavoriteTopic");
        setResponseClazz(ListTopicFavoriteRestResponse.class);
    }

    @Override
    protected Long getPageAnchor() {
        // The anchor comes from the command passed at construction. For a first page it is
        // whatever the caller left in that command.
        return ((ListUserFavoriteTopicCommand) getCommand()).getPageAnchor();
    }

    @Override
    protected ListPostResponse getListPostResponse() {
        // The cast matches the response class set in the constructor, so getResponse yields the
        // ListPostResponse page.
        return ((ListTopicFavoriteRestResponse) getRestResponse()).getResponse();
    }
}
