package com.taltevo.android.forum;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.PostLikeFlag;

/**
 * Carries out the actions a post row offers (like, cancel like, delete, cancel favourite). The
 * screen that shows the posts supplies how requests run and how progress shows; the result is
 * written to the post cache, whose observers refresh the lists, and then handed to onComplete or
 * onError.
 */
public abstract class PostHandler {
    private static final int REST_LIKE = 1;
    private static final int REST_CANCEL_LIKE = 2;
    private static final int REST_DELETE = 3;
    private static final int REST_CANCEL_FAVORITE = 4;

    /** Any like flag other than NONE marks a post as liked (see PostAdapter). */
    private static final byte LIKE_FLAG_LIKED = 1;
    private static final byte FAVORITE_FLAG_NONE = 0;

    protected Context context;

    public PostHandler(Context context) {
        this.context = context;
    }

    public abstract void call(Request request);

    public abstract void cancel(Request request);

    public abstract void progressShow();

    public abstract void progressHide();

    public abstract void onComplete(RestRequestBase request, RestResponseBase response);

    public abstract boolean onError(RestRequestBase request, int errorCode, String errorMessage);

    public abstract void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode);

    public void like(Post post) {
        send(REST_LIKE, "/forum/likeTopic", post.getPostDTO());
    }

    public void cancelLike(Post post) {
        send(REST_CANCEL_LIKE, "/forum/cancelLikeTopic", post.getPostDTO());
    }

    /**
     * Asks for confirmation first; the post leaves the cache only after the server has deleted it.
     */
    public void delete(final Post post) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.post_delete_confirm)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(REST_DELETE, "/forum/deleteTopic", post.getPostDTO());
                    }
                })
                .show();
    }

    public void cancelFavorite(Post post) {
        send(REST_CANCEL_FAVORITE, "/forum/cancelFavorite", post.getPostDTO());
    }

    /**
     * Shown when a post holds content this version cannot display.
     */
    public void unsupport() {
        ToastManager.showToastShort(context, R.string.post_unsupport);
    }

    public PlayVoice getPlayVoice() {
        return TaltevoApp.getPlayVoice();
    }

    private void send(int id, String api, PostDTO postDTO) {
        TopicCommand command = new TopicCommand();
        command.forumId = postDTO.getForumId();
        command.topicId = postDTO.getId();
        TopicRequest request = new TopicRequest(context, command, api, postDTO);
        request.setId(id);
        request.setRestCallback(mRestCallback);
        call(request.call());
    }

    private RestCallback mRestCallback = new RestCallback() {
        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            PostDTO postDTO = ((TopicRequest) request).postDTO;
            switch (request.getId()) {
                case REST_LIKE:
                    postDTO.setLikeFlag(LIKE_FLAG_LIKED);
                    postDTO.setLikeCount(count(postDTO.getLikeCount()) + 1);
                    PostCache.updateItem(context, postDTO);
                    break;
                case REST_CANCEL_LIKE:
                    postDTO.setLikeFlag(PostLikeFlag.NONE.getCode());
                    postDTO.setLikeCount(Math.max(0, count(postDTO.getLikeCount()) - 1));
                    PostCache.updateItem(context, postDTO);
                    break;
                case REST_DELETE:
                    PostCache.deleteItem(context, postDTO.getForumId(), postDTO.getId());
                    break;
                case REST_CANCEL_FAVORITE:
                    postDTO.setFavoriteFlag(FAVORITE_FLAG_NONE);
                    PostCache.updateItem(context, postDTO);
                    break;
            }
            onComplete(request, response);
            return true;
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
            return onError(request, errorCode, errorDescription);
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            switch (state) {
                case RUNNING:
                    progressShow();
                    break;
                case DONE:
                case QUIT:
                    progressHide();
                    break;
                default:
                    break;
            }
        }
    };

    private static long count(Long value) {
        return value == null ? 0 : value;
    }

    /**
     * Names one topic of one forum for the post actions.
     */
    static class TopicCommand {
        Long forumId;
        Long topicId;
    }

    /**
     * A post action; the reply has no result fields. The post it acts on rides along so the
     * callback can update the cache.
     */
    static class TopicRequest extends RestRequestBase {
        final PostDTO postDTO;

        TopicRequest(Context context, TopicCommand command, String api, PostDTO postDTO) {
            super(context, command);
            this.postDTO = postDTO;
            setApi(api);
            setResponseClazz(RestResponseBase.class);
        }
    }
}
