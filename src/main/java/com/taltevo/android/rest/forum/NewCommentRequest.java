package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.modual.activity.event.UpdateCommentCountEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.forum.NewCommentCommand;
import com.taltevo.rest.forum.NewTopicRestResponse;
import com.taltevo.rest.forum.PostDTO;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends a comment on a topic. Once the server has stored it, the topic's comment count goes up
 * by one in the post cache too, so the lists show it, and UpdateCommentCountEvent tells the
 * screens that show a count.
 */
public class NewCommentRequest extends RestRequestBase {
    private final PostDTO topicDTO;

    public NewCommentRequest(Context context, NewCommentCommand cmd, PostDTO topicDTO) {
        super(context, cmd);
        this.topicDTO = topicDTO;
        setApi("/forum/newComment");
        setResponseClazz(NewTopicRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        topicDTO.setChildCount((topicDTO.getChildCount() == null ? 0 : topicDTO.getChildCount()) + 1);
        PostCache.updateItem(context, topicDTO);
        EventBus.getDefault().post(new UpdateCommentCountEvent());
    }
}
