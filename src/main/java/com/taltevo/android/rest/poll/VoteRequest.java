package com.taltevo.android.rest.poll;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.poll.PollDTO;
import com.taltevo.rest.poll.PollItemDTO;
import com.taltevo.rest.poll.PollShowResultResponse;
import com.taltevo.rest.poll.PollVoteCommand;
import com.taltevo.rest.poll.VoteRestResponse;

/**
 * Votes for one or more items of a poll. The post that embeds the poll gets the poll as the vote
 * left it, with the chosen items counted, as its embedded JSON, in the post cache too, so the
 * lists show the result.
 */
public class VoteRequest extends RestRequestBase {
    private final PollVoteCommand cmd;
    private final PostDTO postDTO;

    public VoteRequest(Context context, PollVoteCommand cmd, PostDTO postDTO) {
        super(context, cmd);
        this.cmd = cmd;
        this.postDTO = postDTO;
        setApi("/poll/vote");
        setResponseClazz(VoteRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        PollDTO updated = ((VoteRestResponse) getRestResponse()).getResponse();
        if (updated == null || postDTO == null) {
            return;
        }
        PollShowResultResponse embedded = GsonHelper.fromJson(postDTO.getEmbeddedJson(), PollShowResultResponse.class);
        if (embedded == null) {
            embedded = new PollShowResultResponse();
        }
        embedded.setPoll(updated);
        if (embedded.getItems() != null && cmd.getItemIds() != null) {
            for (PollItemDTO item : embedded.getItems()) {
                if (cmd.getItemIds().contains(item.getItemId())) {
                    item.setVoteCount((item.getVoteCount() == null ? 0 : item.getVoteCount()) + 1);
                }
            }
        }
        postDTO.setEmbeddedJson(GsonHelper.toJson(embedded));
        PostCache.updateItem(context, postDTO);
    }
}
