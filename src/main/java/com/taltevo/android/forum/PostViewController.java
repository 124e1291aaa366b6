package com.taltevo.android.forum;

import android.view.View;

import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.forum.display.content.Imgs;
import com.taltevo.android.forum.display.content.Txt;
import com.taltevo.android.forum.display.content.TxtAudio;
import com.taltevo.android.forum.display.content.TxtImg;
import com.taltevo.android.forum.display.content.TxtImgInDetail;
import com.taltevo.android.forum.display.content.TxtImgs;
import com.taltevo.android.forum.display.content.TxtVideo;
import com.taltevo.android.forum.display.content.Video;
import com.taltevo.android.forum.display.embed.Activity;
import com.taltevo.android.forum.display.embed.Poll;
import com.taltevo.android.forum.display.embed.PollInDetail;

/**
 * Picks and keeps the body and embed renderers of one list row (or of the detail screen, when
 * built with PostView.IN_DETAIL). bindData reports whether the post's shape differs from the one
 * bound before, and only then does the row take new views from getContentView and getEmbedView.
 */
public class PostViewController {
    private final android.app.Activity context;
    private final PostHandler handler;
    private final byte tag;
    private PostView contentView;
    private PostView embedView;
    private int viewType = -1;

    public PostViewController(android.app.Activity context, PostHandler handler) {
        this(context, handler, PostView.IN_LIST);
    }

    /**
     * tag is PostView.IN_LIST or PostView.IN_DETAIL: the detail screen shows the image at its own
     * size and the poll with its items, for voting.
     */
    public PostViewController(android.app.Activity context, PostHandler handler, byte tag) {
        this.context = context;
        this.handler = handler;
        this.tag = tag;
    }

    public static int getViewTypeCount() {
        return Post.CONTENT_TYPE_COUNT * Post.EMBED_TYPE_COUNT;
    }

    /**
     * One list view type per pair of body shape and embed type, so a recycled row always comes
     * back with the same renderers.
     */
    public static int getViewType(Post post) {
        return post.getContentViewType() * Post.EMBED_TYPE_COUNT + post.getEmbedViewType();
    }

    /**
     * Binds the post and returns true when the renderer was replaced.
     */
    public boolean bindData(Post post) {
        int type = getViewType(post);
        boolean changed = type != viewType;
        if (changed) {
            viewType = type;
            contentView = newContentView(post.getContentViewType());
            embedView = newEmbedView(post.getEmbedViewType());
        }
        contentView.bindData(post);
        if (embedView != null) {
            embedView.bindData(post);
        }
        return changed;
    }

    public View getContentView() {
        return contentView == null ? null : contentView.getView();
    }

    /**
     * The card of the post's embedded app (a poll or an activity); null when it embeds none, and
     * the row then hides its embed container.
     */
    public View getEmbedView() {
        return embedView == null ? null : embedView.getView();
    }

    private PostView newEmbedView(byte embedViewType) {
        switch (embedViewType) {
            case Post.EMBED_POLL:
                return tag == PostView.IN_DETAIL ? new PollInDetail(context, handler, tag) : new Poll(context, handler, tag);
            case Post.EMBED_ACTIVITY:
                return new Activity(context, handler, tag);
            case Post.EMBED_NONE:
            default:
                return null;
        }
    }

    private PostView newContentView(byte contentViewType) {
        switch (contentViewType) {
            case Post.CONTENT_TXT_IMG:
                return tag == PostView.IN_DETAIL ? new TxtImgInDetail(context, handler, tag) : new TxtImg(context, handler, tag);
            case Post.CONTENT_TXT_IMGS:
                return new TxtImgs(context, handler, tag);
            case Post.CONTENT_IMGS:
                return new Imgs(context, handler, tag);
            case Post.CONTENT_TXT_AUDIO:
                return new TxtAudio(context, handler, tag);
            case Post.CONTENT_VIDEO:
                return new Video(context, handler, tag);
            case Post.CONTENT_TXT_VIDEO:
                return new TxtVideo(context, handler, tag);
            case Post.CONTENT_TXT:
            default:
                return new Txt(context, handler, tag);
        }
    }
}
