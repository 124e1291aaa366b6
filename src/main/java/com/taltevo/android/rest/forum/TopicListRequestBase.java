package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.user.ListPostResponse;

import java.util.List;

/**
 * A request for one page of a post list. Its posts are cached under getApiKey(), which is the same
 * for every page of the list: the first page (no anchor) replaces the list's rows, later pages are
 * added. The screens show the list from that cache and page on with getNextAnchor().
 */
public abstract class TopicListRequestBase extends RestRequestBase {
    private volatile boolean mHasNext;
    private volatile Long mNextAnchor;
    private volatile boolean mEmpty = true;

    public TopicListRequestBase(Context context, Object command) {
        super(context, command);
    }

    /**
     * The page anchor the command asks for; null for the first page.
     */
    protected abstract Long getPageAnchor();

    /**
     * The page in the reply.
     */
    protected abstract ListPostResponse getListPostResponse();

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        ListPostResponse page = getListPostResponse();
        List<PostDTO> posts = page == null ? null : page.getPosts();
        mNextAnchor = page == null ? null : page.getNextPageAnchor();
        mHasNext = mNextAnchor != null;
        mEmpty = posts == null || posts.isEmpty();
        if (getPageAnchor() == null) {
            PostCache.updateAll(context, getApiKey(), posts);
        } else {
            PostCache.incrementUpdate(context, getApiKey(), posts);
        }
    }

    public boolean isHasNext() {
        return mHasNext;
    }

    public Long getNextAnchor() {
        return mNextAnchor;
    }

    /**
     * True when the page held no post.
     */
    public boolean isEmpty() {
        return mEmpty;
    }
}
