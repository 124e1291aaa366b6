package com.taltevo.android.forum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.PostViewController;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.PostDTO;

/**
 * Detail of one post, read from the post cache that the lists have filled: its subject, author and
 * full text, its pictures or voice when it has any, and the poll (to vote on) or activity it
 * embeds.
 */
public class PostDetailActivity extends BaseFragmentActivity {
    public static final String KEY_FORUM_ID = "key_forum_id";
    public static final String KEY_POST_ID = "key_post_id";

    public static void actionActivity(Activity activity, Long forumId, Long postId) {
        Intent intent = new Intent(activity, PostDetailActivity.class);
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_POST_ID, postId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui2_activity_post_detail);
        setTitle(getString(R.string.ui2_title_post_detail));

        PostDTO postDTO = PostCache.getById(this, (Long) getIntent().getSerializableExtra(KEY_POST_ID));
        // A post no longer cached (deleted meanwhile) leaves the empty text in place.
        if (postDTO == null) {
            return;
        }
        ((TextView) findViewById(R.id.ui2_tv_post_subject)).setText(postDTO.getSubject());
        ((TextView) findViewById(R.id.ui2_tv_post_author)).setText(postDTO.getCreatorNickName());
        TextView tvContent = (TextView) findViewById(R.id.ui2_tv_post_content);
        tvContent.setText(postDTO.getContent());
        showRenderedParts(tvContent, Post.wrap(postDTO));
    }

    /**
     * A post with attachments shows its body through its renderer in place of the plain text; the
     * card of an embedded app goes below.
     */
    private void showRenderedParts(TextView tvContent, Post post) {
        PostViewController controller = new PostViewController(this, new DetailPostHandler(), PostView.IN_DETAIL);
        controller.bindData(post);
        ViewGroup parent = (ViewGroup) tvContent.getParent();
        if (post.getContentViewType() != Post.CONTENT_TXT) {
            tvContent.setVisibility(View.GONE);
            parent.addView(controller.getContentView());
        }
        if (controller.getEmbedView() != null) {
            parent.addView(controller.getEmbedView());
        }
    }

    /**
     * The renderers' requests run with this screen, with its progress.
     */
    private class DetailPostHandler extends PostHandler {
        DetailPostHandler() {
            super(PostDetailActivity.this);
        }

        @Override
        public void call(Request request) {
            executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            request.cancel();
        }

        @Override
        public void progressShow() {
            showProgress();
        }

        @Override
        public void progressHide() {
            hideProgress();
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorMessage) {
            return false;
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
            startActivityForResult(intent, requestCode);
        }
    }
}
