/*
 * Shows one cached post with its topic's comments below it and a comment bar that posts text or
 * voice comments. onCreate reads the post from PostCache, fills the header, lets
 * PostViewController render attachments and embeds, and starts loadComments. onRestComplete
 * appends each page of comments and calls loadComments again with the next anchor until none comes
 * back. A text comment goes straight to sendComment; a voice recording is uploaded first, and
 * onUploadComplete sends its uri as an audio attachment, after which the list reloads from the
 * first page. Renderers work through DetailPostHandler, which runs their requests and progress on
 * this screen and routes one activity result back to them.
 */
package com.taltevo.android.forum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.PostViewController;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.forum.widget.CommentInputView;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.forum.ListTopicCommentsRequest;
import com.taltevo.android.rest.forum.NewCommentRequest;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.AttachmentDescriptor;
import com.taltevo.rest.forum.ListTopicCommentCommand;
import com.taltevo.rest.forum.ListTopicsRestResponse;
import com.taltevo.rest.forum.NewCommentCommand;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.forum.PostDTO;

import java.util.Collections;

/**
 * Detail of one post, read from the post cache that the lists have filled: its subject, author and
 * full text, its pictures or voice when it has any, and the poll (to vote on) or activity it
 * embeds. Under it the topic's comments, loaded from the server; the comment bar sends text and
 * voice comments.
 */
public class PostDetailActivity extends BaseFragmentActivity implements CommentInputView.OnCommentListener,
        RestCallback, UploadRestCallback {
    public static final String KEY_FORUM_ID = "key_forum_id";
    public static final String KEY_POST_ID = "key_post_id";

    /**
     * Request ids that onRestComplete and onRestStateChanged switch on, to tell a page of comments
     * from a sent comment.
     */
    private static final int REST_COMMENTS = 1;
    private static final int REST_NEW_COMMENT = 2;

    /**
     * Stays null on a cache miss. The comment listener is attached only after it is found, so
     * every path that builds a request can read its forum id and id.
     */
    private PostDTO postDTO;
    /**
     * Holds one row per loaded comment, and also marks where rendered content and embed views are
     * inserted: just above it.
     */
    private ViewGroup layoutComments;
    private CommentInputView inputView;
    /**
     * One handler shared by every renderer this screen builds, both for the post and for each
     * comment.
     */
    private final DetailPostHandler postHandler = new DetailPostHandler();
    /**
     * Set by DetailPostHandler.requestForResult and cleared when onActivityResult hands it a
     * result.
     */
    private RequestHandler.OnRequestForResultListener requestForResultListener;

    /**
     * The ids are put as boxed Long extras, which are Serializable; this is why onCreate reads the
     * post id back with getSerializableExtra and a Long cast.
     */
    public static void actionActivity(Activity activity, Long forumId, Long postId) {
        Intent intent = new Intent(activity, PostDetailActivity.class);
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_POST_ID, postId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        setTitle(getString(R.string.title_post_detail));

        layoutComments = (ViewGroup) findViewById(R.id.layout_post_comments);
        inputView = (CommentInputView) findViewById(R.id.post_comment_input);
        postDTO = PostCache.getById(this, (Long) getIntent().getSerializableExtra(KEY_POST_ID));
        // A post no longer cached (deleted meanwhile) leaves the empty text in place, with no
        // comment bar.
        if (postDTO == null) {
            inputView.setVisibility(View.GONE);
            return;
        }
        inputView.init(this, layoutComments, TaltevoApp.getPlayVoice(), true);
        inputView.setOnCommentListener(this);
        // Comments load asynchronously while the header is filled below; the first page arrives in
        // onRestComplete.
        loadComments(null);
        ((TextView) findViewById(R.id.tv_post_subject)).setText(postDTO.getSubject());
        ((TextView) findViewById(R.id.tv_post_author)).setText(postDTO.getCreatorNickName());
        TextView tvContent = (TextView) findViewById(R.id.tv_post_detail_content);
        tvContent.setText(postDTO.getContent());
        // Runs after the plain text is set, so a text-only post keeps that text while other posts
        // hide it.
        showRenderedParts(tvContent, Post.wrap(postDTO));
    }

    /**
     * A post with attachments shows its body through its renderer in place of the plain text; the
     * card of an embedded app goes below, both above the comments.
     */
    private void showRenderedParts(TextView tvContent, Post post) {
        PostViewController controller = new PostViewController(this, postHandler, PostView.IN_DETAIL);
        controller.bindData(post);
        ViewGroup parent = (ViewGroup) tvContent.getParent();
        // Adding at layoutComments' index pushes the comments down by one. A second add at the new
        // index of layoutComments lands after the first, so the order is content, then embed, then
        // comments.
        if (post.getContentViewType() != Post.CONTENT_TXT) {
            tvContent.setVisibility(View.GONE);
            parent.addView(controller.getContentView(), parent.indexOfChild(layoutComments));
        }
        if (controller.getEmbedView() != null) {
            parent.addView(controller.getEmbedView(), parent.indexOfChild(layoutComments));
        }
    }

    /**
     * One page of the comments; a first page (null anchor) replaces those shown, and each page
     * with a next anchor asks for the next.
     */
    private void loadComments(Long pageAnchor) {
        ListTopicCommentCommand cmd = new ListTopicCommentCommand();
        cmd.setForumId(postDTO.getForumId());
        cmd.setTopicId(postDTO.getId());
        // A null anchor asks for the first page; onRestComplete reads this anchor back from the
        // command to decide whether to clear the list.
        cmd.setPageAnchor(pageAnchor);
        ListTopicCommentsRequest request = new ListTopicCommentsRequest(this, cmd);
        request.setId(REST_COMMENTS);
        request.setRestCallback(this);
        // The reply comes to onRestComplete with id REST_COMMENTS.
        executeRequest(request.call());
    }

    /**
     * A comment row: its author, and its text or voice through the post renderers.
     */
    private void addComment(PostDTO comment) {
        // Inflated with attachToRoot false, so the row gets layoutComments' layout params but is
        // only added at the end, once its content is bound.
        View row = getLayoutInflater().inflate(R.layout.post_comment_item, layoutComments, false);
        ((TextView) row.findViewById(R.id.tv_comment_author)).setText(comment.getCreatorNickName());
        // Each comment gets its own controller sharing postHandler, so a voice comment's renderer
        // also runs its requests through this screen.
        PostViewController controller = new PostViewController(this, postHandler, PostView.IN_DETAIL);
        controller.bindData(Post.wrap(comment));
        ((ViewGroup) row.findViewById(R.id.layout_comment_content)).addView(controller.getContentView());
        layoutComments.addView(row);
    }

    private void sendComment(String content, String contentType, AttachmentDescriptor attachment) {
        NewCommentCommand cmd = new NewCommentCommand();
        cmd.setForumId(postDTO.getForumId());
        cmd.setTopicId(postDTO.getId());
        cmd.setContent(content);
        cmd.setContentType(contentType);
        // A text comment carries no attachment; a voice comment carries exactly one.
        if (attachment != null) {
            cmd.setAttachments(Collections.singletonList(attachment));
        }
        NewCommentRequest request = new NewCommentRequest(this, cmd, postDTO);
        request.setId(REST_NEW_COMMENT);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onCommentText(String text) {
        // CommentInputView has already trimmed the text and dropped empty input before this is
        // called.
        sendComment(text, PostContentType.TEXT.getCode(), null);
    }

    /**
     * The recording is uploaded first; its uri goes with the comment as a voice attachment.
     */
    @Override
    public void onCommentRecord(String audioPath, int seconds) {
        // With no recording path there is nothing to upload, and no progress is shown.
        if (Utils.isNullString(audioPath)) {
            return;
        }
        // Progress stays on until onUploadComplete or onUploadFailed hides it.
        showProgress();
        new UploadRequest(this, audioPath, this).call();
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        hideProgress();
        // A null response ends the upload quietly, with progress hidden and no comment sent.
        if (response == null) {
            return;
        }
        AttachmentDescriptor attachment = new AttachmentDescriptor();
        attachment.setContentType(PostContentType.AUDIO.getCode());
        attachment.setContentUri(response.getResponse().getUri());
        // The content is null and the type AUDIO; the voice itself travels only in the attachment.
        sendComment(null, PostContentType.AUDIO.getCode(), attachment);
    }

    @Override
    public void onUploadFailed(UploadRequest request, String msg) {
        hideProgress();
        ToastManager.showToastShort(this, getString(R.string.upload_failed));
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_COMMENTS:
                ListTopicsRestResponse page = (ListTopicsRestResponse) response;
                // Example: a first page (anchor null) that returns next anchor 5 clears the rows,
                // adds its posts and asks for anchor 5. That reply appends without clearing. This
                // repeats until a page returns no next anchor.
                if (((ListTopicCommentCommand) request.getCommand()).getPageAnchor() == null) {
                    layoutComments.removeAllViews();
                }
                // A page with no response body stops the paging; after a first request the list
                // stays cleared.
                if (page.getResponse() == null) {
                    break;
                }
                if (page.getResponse().getPosts() != null) {
                    for (PostDTO comment : page.getResponse().getPosts()) {
                        addComment(comment);
                    }
                }
                if (page.getResponse().getNextPageAnchor() != null) {
                    loadComments(page.getResponse().getNextPageAnchor());
                }
                break;
            case REST_NEW_COMMENT:
                // Clearing the bar and reloading from the first page shows the new comment in
                // place among the others.
                inputView.setTextContent("");
                loadComments(null);
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only sending a comment drives the progress here. Comment pages load without it, and
        // uploads handle progress in onCommentRecord and the upload callbacks.
        if (request.getId() != REST_NEW_COMMENT) {
            return;
        }
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            // DONE and QUIT both end the run, so both hide the progress.
            case DONE:
            case QUIT:
                hideProgress();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A renderer's listener takes the one result it asked for through requestForResult.
        if (requestForResultListener != null) {
            // The listener is cleared before it is called. Each requestForResult therefore gets
            // one result, and a listener that starts another request can set a new listener.
            RequestHandler.OnRequestForResultListener listener = requestForResultListener;
            requestForResultListener = null;
            listener.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Results with no waiting listener go to the base activity.
        super.onActivityResult(requestCode, resultCode, data);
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
            // Renderer requests run through this screen's executeRequest, the same path the
            // comment requests take.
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
            // Stored before the start, so the result reaches this listener. A second call before a
            // result arrives replaces the earlier listener.
            requestForResultListener = listener;
            startActivityForResult(intent, requestCode);
        }
    }
}
