package com.taltevo.android.forum.display;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;

/**
 * Base of the post body and embed renderers. A renderer makes its view once with newView and fills
 * it for each bound post with bindView; post is set before every bindView.
 */
public abstract class PostView {
    /** The tag a renderer is built with: shown in a list, or on the detail screen. */
    public static final byte IN_LIST = 0;
    public static final byte IN_DETAIL = 1;

    protected Activity context;
    protected PostHandler handler;
    protected Post post;
    protected boolean inDetail;
    protected View view;

    public PostView(Activity context, PostHandler handler, byte tag) {
        this.context = context;
        this.handler = handler;
        this.inDetail = tag == IN_DETAIL;
    }

    public abstract View newView();

    public abstract void bindView();

    /**
     * The view is made on first use and kept, so a rebind reuses it.
     */
    public View getView() {
        if (view == null) {
            view = newView();
        }
        return view;
    }

    public void bindData(Post post) {
        this.post = post;
        getView();
        bindView();
    }
}
