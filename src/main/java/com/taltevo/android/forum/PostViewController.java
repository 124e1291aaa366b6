package com.taltevo.android.forum;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.forum.display.content.Imgs;
import com.taltevo.android.forum.display.content.Txt;
import com.taltevo.android.forum.display.content.TxtAudio;
import com.taltevo.android.forum.display.content.TxtImg;
import com.taltevo.android.forum.display.content.TxtImgs;
import com.taltevo.android.forum.display.content.TxtVideo;
import com.taltevo.android.forum.display.content.Video;

/**
 * Picks and keeps the body renderer of one list row. bindData reports whether the post's shape
 * differs from the one bound before, and only then does the row take new views from
 * getContentView and getEmbedView.
 */
public class PostViewController {
    private final Activity context;
    private final PostHandler handler;
    private PostView contentView;
    private int viewType = -1;

    public PostViewController(Activity context, PostHandler handler) {
        this.context = context;
        this.handler = handler;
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
        }
        contentView.bindData(post);
        return changed;
    }

    public View getContentView() {
        return contentView == null ? null : contentView.getView();
    }

    /**
     * The poll and activity cards are not part of this build, so a post's embedded app is not
     * shown in lists and the row hides its embed container.
     */
    public View getEmbedView() {
        return null;
    }

    private PostView newContentView(byte contentViewType) {
        switch (contentViewType) {
            case Post.CONTENT_TXT_IMG:
                return new TxtImg(context, handler, PostView.IN_LIST);
            case Post.CONTENT_TXT_IMGS:
                return new TxtImgs(context, handler, PostView.IN_LIST);
            case Post.CONTENT_IMGS:
                return new Imgs(context, handler, PostView.IN_LIST);
            case Post.CONTENT_TXT_AUDIO:
                return new TxtAudio(context, handler, PostView.IN_LIST);
            case Post.CONTENT_VIDEO:
                return new Video(context, handler, PostView.IN_LIST);
            case Post.CONTENT_TXT_VIDEO:
                return new TxtVideo(context, handler, PostView.IN_LIST);
            case Post.CONTENT_TXT:
            default:
                return new Txt(context, handler, PostView.IN_LIST);
        }
    }
}
