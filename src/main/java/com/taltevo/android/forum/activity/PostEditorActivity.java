/*
 * Forum post composer screen: it reads intent extras into fields, picks a PostEditor by content
 * category and embed app id, and lets that editor fill the sub, header and footer layouts. Tapping
 * send runs postPrepare, which checks scope, the posting flag, access and validity. It then
 * uploads attachments, then embedded-app data (poll cover images or an activity poster), and
 * finally sends a NewTopicRequest. Upload callbacks count down shared counters and maps and start
 * the next stage when a count reaches zero. Success finishes with RESULT_OK; errors clear the
 * upload state so send can be tried again.
 */
package com.taltevo.android.forum.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.OnRequest;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.editor.post.PostEditor;
import com.taltevo.android.editor.post.PostEditorConfigs;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.activity.ActivityConstants;
import com.taltevo.android.modual.poll.PollConstants;
import com.taltevo.android.rest.forum.NewTopicRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityPostCommand;
import com.taltevo.rest.app.AppConstants;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.AttachmentDescriptor;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.poll.PollItemDTO;
import com.taltevo.rest.poll.PollPostCommand;
import com.taltevo.rest.ui.forum.NewTopicBySceneCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 发帖界面
 */
@Router(
        value = {"post/new"}
        , stringParams = {  "entityTag", "displayName", "creatorEntityTag", "targetEntityTag" }
        , longParams = { "forumId", "actionCategory", "contentCategory", "visibleRegionId", "embedAppId" }
        , byteParams = { "visibleRegionType" })
public class PostEditorActivity extends BaseFragmentActivity implements OnRequest, RestCallback, UploadRestCallback, AppConstants, PermissionUtils.PermissionListener {

    // Log tag; the KEY_ constants below are the intent extra names, matching the names listed in
    // the Router annotation, plus the default forum key.
    private final static String TAG = PostEditorActivity.class.getName();
    private static final String KEY_DEFAULT_FORUM_ID = "default_forum_id";
    private static final String KEY_TARGET_FORUM_ID = "forumId";
    private static final String KEY_ACTION_CATEGORY = "actionCategory";
    private static final String KEY_CONTENT_CATEGORY = "contentCategory";
    private static final String KEY_EMBED_APP_ID = "embedAppId";
    private static final String KEY_VISIBLE_REGION_ID = "visibleRegionId";
    private static final String KEY_VISIBLE_REGION_TYPE = "visibleRegionType";
    private static final String KEY_TITLE = "displayName";
    private static final String KEY_TARGET_TAG = "targetEntityTag";


    // Intent-derived settings; each stays 0 (or null for strings) when its extra is absent, and 0
    // is treated as "not set" in post().
    private long mTargetForumId = 0;
    private long mDefaultForumId = 0;
    private long mActionCategory = 0;
    private long mContentCategory = 0;
    private long mEmbedAppId = 0;

    private long mVisibleRegionId = 0;
    private byte mVisibleRegionType = 0;

    private String mTitle;

    private String mTargetTag;

    private PostEditor mEditor;
    private PostHandler mPostHandler;

    // Set only in post() and cleared by REST completion, error or DONE/QUIT state, so a second
    // send tap during a running topic request only shows a toast.
    private volatile boolean isPosting = false;

    public PostEditorActivity() {
    }

    // Starts the editor directly without waiting for a result; use buildIntent with
    // startActivityForResult to get RESULT_OK back.
    public static void actionActivity(Context context, PostCategory postCategory, long forumId, long defaultForumId) {
        Intent intent = buildIntent(context, postCategory, forumId, defaultForumId);
        context.startActivity(intent);
    }

    // Sets only title, forum ids, content category and embed app id; action category, visible
    // region and target tag are then read as 0 or null by parseArgument.
    public static Intent buildIntent(Context context, PostCategory postCategory, long forumId, long defaultForumId) {
        Intent intent = new Intent(context, PostEditorActivity.class);
        intent.putExtra(KEY_TITLE, postCategory.getCategory());
        intent.putExtra(KEY_TARGET_FORUM_ID, forumId);
        intent.putExtra(KEY_DEFAULT_FORUM_ID, defaultForumId);
        intent.putExtra(KEY_CONTENT_CATEGORY, postCategory.getContentCategoryId());
        intent.putExtra(KEY_EMBED_APP_ID, postCategory.getEmbedAppId());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware volume keys adjust the media stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Keeps the keyboard hidden on entry and resizes the layout when it opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(R.layout.activity_post_editor, null, false);

        // Order matters: fields must be parsed before the editor is built from them, the handler
        // must exist before it is given to the editor, and the sub layout step creates mEditor,
        // which the header and footer steps then use.
        parseArgument();
        prepare();
        inflateSubLayout_from_Child(inflater, (LinearLayout) content.findViewById(R.id.subLayout));
        inflateHeaderLayout_from_Child(inflater, (LinearLayout) content.findViewById(R.id.header));
        inflateFooterLayout_from_Child(inflater, (LinearLayout) content.findViewById(R.id.footer));

        // The content view is set only after all three editor areas are inflated into it.
        setContentView(content);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_forum_create_new_topic, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // The send item starts the posting pipeline and home goes through the same confirm-discard
    // dialog as the back key; both report the event as handled.
    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        boolean mild = false;
        if(item.getItemId() == R.id.menu_forum_send) {
            postPrepare();
            mild = true;
        } else if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            mild = true;
        } else {
            mild = super.onOptionsItemMildSelected(item);
        }
        return mild;
    }

    // Reads every extra with 0 or null as its default, then uses the display name as the screen
    // title.
    private void parseArgument() {
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        mTargetForumId = getIntent().getLongExtra(KEY_TARGET_FORUM_ID, 0);
        mDefaultForumId = getIntent().getLongExtra(KEY_DEFAULT_FORUM_ID, 0);
        mActionCategory = getIntent().getLongExtra(KEY_ACTION_CATEGORY, 0);
        mContentCategory = getIntent().getLongExtra(KEY_CONTENT_CATEGORY, 0);
        mEmbedAppId = getIntent().getLongExtra(KEY_EMBED_APP_ID, 0);
        mTargetTag = getIntent().getStringExtra(KEY_TARGET_TAG);
        mVisibleRegionType = getIntent().getByteExtra(KEY_VISIBLE_REGION_TYPE, (byte) 0);
        mVisibleRegionId = getIntent().getLongExtra(KEY_VISIBLE_REGION_ID, 0);
        setTitle(mTitle);
    }

    // The handler given to the editor forwards request execution and progress display to this
    // activity; cancel, completion, error and result callbacks do nothing, and onError returns
    // false.
    private void prepare() {
        mPostHandler = new PostHandler(this) {
            @Override
            public void call(Request request) {
                PostEditorActivity.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public void progressShow() {
                PostEditorActivity.this.showProgress();
            }

            @Override
            public void progressHide() {
                PostEditorActivity.this.hideProgress();
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {

            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorMessage) {
                return false;
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener onRequestForResultListener, Intent intent, int requestCode) {

            }
        };
    }

    // Chooses the concrete editor from content category, embed app id and the two forum ids, then
    // hands it the handler and the same settings before it builds its views.
    private void inflateSubLayout_from_Child(LayoutInflater inflater, LinearLayout parent) {
        mEditor = PostEditorConfigs.getEditor(this, mContentCategory, mEmbedAppId, mTargetForumId, mDefaultForumId);
        mEditor.setPostHandler(mPostHandler);
        mEditor.setTargetForum(mTargetForumId);
        mEditor.setDefaultForum(mDefaultForumId);
        mEditor.setContentCategory(mContentCategory);
        mEditor.inflateSubLayout(this, inflater, parent);
    }

    private void inflateHeaderLayout_from_Child(LayoutInflater inflater, LinearLayout parent) {
        mEditor.inflateHeaderLayout(this, inflater, parent);
    }

    private void inflateFooterLayout_from_Child(LayoutInflater inflater, LinearLayout parent) {
        mEditor.inflateFooterLayout(this, inflater, parent);
    }

    protected String getText(EditText field) {
        return field.getText().toString();
    }

    // Validation is fully delegated to the editor; a false result stops postPrepare silently here.
    private boolean checkValid() {
        return mEditor.checkValid();
    }


    @Override
    protected void onPause() {
        // Interrupts the editor whenever the screen leaves the foreground.
        mEditor.interrupt();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Lets the editor release its own resources before the activity is torn down.
        mEditor.destroy();
        super.onDestroy();
    }

    // Back never leaves directly: the dialog's cancel button only closes it, and confirm finishes
    // the activity and drops the draft.
    @Override
    public void onBackPressed() {
        AlertDialog alertDialog = new AlertDialog.Builder(PostEditorActivity.this)
                .setTitle(R.string.prompt_dialog_title)
                .setMessage(R.string.dialog_service_addr_give_up_edit)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        alertDialog.show();
    }

    // One-shot listener set by onRequest; it receives the next activity result and is then
    // cleared, otherwise the result goes to the superclass.
    private OnRequestListener onRequestListener;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != onRequestListener) {
            onRequestListener.onActivityResult(requestCode, resultCode, data);
            onRequestListener = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Stores the listener and starts the intent if any one of storage, camera or audio permission
    // is already held. If none is held, it requests all four with request code 1, and the intent
    // is not started in that branch.
    @Override
    public void onRequest(OnRequestListener onRequestListener, Intent intent, int requestCode) {
        this.onRequestListener = onRequestListener;
        if (PermissionUtils.hasPermissionForStorage(this)) {
            startActivityForResult(intent, requestCode);
        } else if (PermissionUtils.hasPermissionForCamera(this)) {
            startActivityForResult(intent, requestCode);
        } else if (PermissionUtils.hasPermissionForAudio(this)) {
            startActivityForResult(intent, requestCode);
        } else {
            PermissionUtils.requestPermissions(this, new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.RECORD_AUDIO
            }, null, null, 1);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    // PermissionUtils gets the result first; the superclass is called only when it returns false.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    // Returns false with no attachments so postPrepare moves on to the embed stage. Otherwise it
    // resets upload state, sets the pending count and starts one upload per attachment. Each
    // upload gets a random id keying attachMap, so onUploadComplete can match the callback back to
    // its attachment; returning true leaves the rest to those callbacks.
    private boolean attachTransaction() {
        ArrayList<AttachmentDTO> attachments = mEditor.getAttachments();
        if (null == attachments || 0 == attachments.size()) {
            return false;
        } else {
            showProgress(getString(R.string.uploading));

            this.attachments.clear();
            postUri = null;
            attachmentCount = attachments.size();
            attachMap.clear();
            int requestId;
            for (AttachmentDTO attachment : attachments) {
                requestId = UUID.randomUUID().hashCode();
                attachMap.put(requestId, attachment);
                UploadRequest request = new UploadRequest(this, attachment.getContentUri(), this);
                request.setId(requestId);
                request.call();
            }
            return true;
        }
    }

    // Returns false when there is no embed id, no embed JSON, an unrecognised app id or unparsable
    // activity JSON, and the caller then posts plain content. True means this method has posted or
    // started uploads that will post.
    private boolean embedTransaction() {
        ELog.d(TAG, "embedTransaction");
        Long embeddedAppId = mEditor.getEmbedAppId();
        embedJson = mEditor.getEmbedJson();
        if (null == embeddedAppId) {
            return false;
        } else {
            if (null == embedJson) {
                return false;
            }
        }

        // Poll: each item gets a random request id and is stored in pollItemDTOHashMap whether or
        // not it has a cover. Only items with a cover start an upload and raise pollEmbedImgCount.
        // For example, three items where only the first and third have covers give a count of 2
        // and a map of 3 entries.
        if (PollConstants.EMBED_APP_ID_POLL == embeddedAppId) {
            //投票
            showProgress(getString(R.string.uploading));
            PollPostCommand pollPostCommand = GsonHelper.fromJson(embedJson, PollPostCommand.class);
            int mapSize = pollPostCommand.getItemList().size();
            int requestId;
            pollItemDTOHashMap.clear();
            pollEmbedImgCount = 0;
            for (int i = 0; i < mapSize; i++) {
                PollItemDTO item = (PollItemDTO) pollPostCommand.getItemList().get(i);
                requestId = UUID.randomUUID().hashCode();
                if (null != item.getCoverUrl()) {
                    pollEmbedImgCount++;
                    UploadRequest request = new UploadRequest(this, item.getCoverUrl(), this);
                    request.setId(requestId);
                    request.call();
                } else {
                    item.setCoverUrl(null);
                }
                pollItemDTOHashMap.put(requestId, item);
            }

            // With no covers to upload nothing would ever call back, so the topic is posted right
            // away.
            if (pollEmbedImgCount == 0) {
                post();
            }
            return true;
        } else if (ActivityConstants.EMBED_APP_ID_ACTIVITY == embeddedAppId) {
            ELog.d(TAG, "embedTransaction, app_activity");
            ActivityPostCommand activityPostCommand = GsonHelper.fromJson(embedJson, ActivityPostCommand.class);
            if (activityPostCommand != null) {
                activityPostCommand.setSubject(mEditor.getSubject());
                activityPostCommand.setPosterUri(postUri);

                activityPostCommand.setNamespaceId(999987);

                ELog.e(TAG, "postUri = " + postUri);
                embedJson = GsonHelper.toJson(activityPostCommand);
                post();
                return true;
            }
        }
        return false;
    }

    // Builds the topic command from the editor and intent state plus the uploaded attachment
    // descriptors and final embed JSON. Action and content category are sent only when non-zero.
    private void post() {
        isPosting = true;
        NewTopicBySceneCommand cmd = new NewTopicBySceneCommand();
        cmd.setForumId(mEditor.getScopeId());
        // The current scene token comes from SceneHelper.
        cmd.setSceneToken(SceneHelper.getToken());
        if (0L != mActionCategory) {
            cmd.setActionCategory(mActionCategory);
        }
        if (0L != mEditor.getContentCategory()) {
            cmd.setContentCategory(mEditor.getContentCategory());
        }
        cmd.setSubject(mEditor.getSubject());
        cmd.setContentType(PostContentType.TEXT.getCode());
        cmd.setContent(mEditor.getContent());
        cmd.setEmbeddedAppId(mEditor.getEmbedAppId());
        cmd.setEmbeddedJson(embedJson);
        cmd.setTargetTag(mTargetTag);

        // The editor's visible region wins over the intent's. For example, editor region 0 and
        // intent region 5 sends region 5 with the intent's type, and a non-zero editor region
        // sends the editor's id and type.
        if (0L != mEditor.getVisibleRegionId()) {
            cmd.setVisibleRegionId(mEditor.getVisibleRegionId());
            cmd.setVisibleRegionType(mEditor.getVisibleRegionType());
        } else if (0L != mVisibleRegionId) {
            cmd.setVisibleRegionId(mVisibleRegionId);
            cmd.setVisibleRegionType(mVisibleRegionType);
        }

        cmd.setAttachments(attachments);

        NewTopicRequest request = new NewTopicRequest(this, cmd);
        request.setRestCallback(this);
        // The request reports back through onRestComplete, onRestError and onRestStateChanged.
        executeRequest(request.call());
    }

    // Clears everything built during uploads so a retry after a failed topic request starts from
    // empty lists, maps and counters.
    private void resetAll() {
        attachments.clear();
        attachMap.clear();
        attachments.clear();
        pollItemDTOHashMap.clear();
        pollEmbedImgCount = 0;
        postUri = null;

        embedJson = null;
        postUri = null;
    }

    // Guards run in order: no scope shows a hint, an active post shows a "posting" toast, and then
    // access for the scope id and editor validity are checked. After that the first stage with
    // work to do takes over: attachments, then embed data, then a direct post.
    private void postPrepare() {
        if (0L == mEditor.getScopeId()) {
            ToastManager.showToastShort(this, getString(R.string.post_visible_scope_hint));
            return;
        }

        if (isPosting) {
            ToastManager.showToastShort(PostEditorActivity.this, getString(R.string.posting));
            return;
        }

        if (!AccessController.verify(this, new Access[]{Access.AUTH, Access.FORUM}, String.valueOf(mEditor.getScopeId()))) {
            return;
        }

        if (!checkValid()) {
            return;
        }

        // True means uploads are running, and the final post happens from onUploadComplete.
        if (attachTransaction()) {
            return;
        }

        if (embedTransaction()) {
            return;
        }

        //text or attachments
        post();
    }

    /**************************************************************/
    /*                              attach                        */
    /**************************************************************/
    private volatile int attachmentCount = 0;
    // Maps upload request id to the attachment being uploaded, so completion callbacks can read
    // its content type.
    private HashMap<Integer, AttachmentDTO> attachMap = new HashMap();
    // Uploaded attachment descriptors, filled in completion order and sent as the topic's
    // attachments.
    private List<AttachmentDescriptor> attachments = new ArrayList<>();
    /**************************************************************/
    /*                              embedApp - vote               */
    /**************************************************************/
    private int pollEmbedImgCount = 0;
    // Maps request id to poll item, including items without a cover, so the whole item list can be
    // rebuilt once covers are uploaded.
    private HashMap<Integer, PollItemDTO> pollItemDTOHashMap = new HashMap<>();
    // Embed JSON read from the editor, then rewritten with uploaded cover or poster URIs before
    // post() sends it.
    private String embedJson = null;
    // URI of the first uploaded attachment whose content type is the image code; used as the
    // activity poster.
    private String postUri = null;
    // The topic was created: clears the flag, returns RESULT_OK to the caller and closes the
    // editor.
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        isPosting = false;
        setResult(RESULT_OK);
        finish();
        return true;
    }

    // Clears the flag and all upload state, so pressing send again re-uploads from scratch.
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        isPosting = false;
        resetAll();
        return false;
    }

    // DONE and QUIT clear the posting flag and hide progress, and RUNNING shows progress with an
    // empty message; other states are ignored.
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case DONE:
            case QUIT:
                isPosting = false;
                hideProgress();
                break;
            case RUNNING:
                showProgress("");
                break;
        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // A null response only hides progress; no counter changes, so this upload's stage never
        // reaches zero and nothing is posted.
        if (response == null) {
            hideProgress();
            return;
        }

        // Attachment stage: each matched completion lowers the count and records a descriptor
        // using the original content type and the returned URI.
        if (null != attachMap) {
            if (attachMap.containsKey(request.getId())) {
                synchronized (this) {
                    attachmentCount--;
                }

                AttachmentDescriptor descriptor = new AttachmentDescriptor();
                descriptor.setContentType(attachMap.get(request.getId()).getContentType());
                descriptor.setContentUri(response.getResponse().getUri());
                attachments.add(descriptor);

                ELog.e(TAG, "xxxxx, attachType = " + attachMap.get(request.getId()).getContentType());
                if (null == postUri) {
                    if (attachMap.get(request.getId()).getContentType().equals(PostContentType.IMAGE.getCode())) {
                        postUri = response.getResponse().getUri();
                        ELog.e(TAG, "postUri = " + postUri);
                    }
                }

                // The last attachment moves on to the embed stage; when there is no embed work,
                // the topic is posted here.
                if (0 == attachmentCount) {
                    if (!embedTransaction()) {
                        post();
                        return;
                    }
                }
            }
        }

        //embed app
        if (null != pollItemDTOHashMap) {
            // Poll cover stage: a matching id lowers the remaining cover count.
            if (pollItemDTOHashMap.containsKey(request.getId())) {
                synchronized (this) {
                    pollEmbedImgCount--;
                }

                PollItemDTO item = pollItemDTOHashMap.get(request.getId());
                pollItemDTOHashMap.remove(item);
                // The uploaded URI replaces the local cover path in the stored item.
                item.setCoverUrl(response.getResponse().getUri());
                pollItemDTOHashMap.put(request.getId(), item);

                // When every cover is done, the items are collected from the map and sorted by
                // item id, because HashMap order is arbitrary. For ids 3, 1, 2 the list becomes 1,
                // 2, 3. It is then written back into the poll JSON and posted.
                if (pollEmbedImgCount == 0) {
                    //投票
                    ArrayList<PollItemDTO> listPollItem = new ArrayList<>();
                    Iterator iter = pollItemDTOHashMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        listPollItem.add((PollItemDTO) entry.getValue());
                    }
                    Collections.sort(listPollItem, new Comparator<PollItemDTO>() {
                        @Override
                        public int compare(PollItemDTO lhs, PollItemDTO rhs) {
                            return lhs.getItemId().compareTo(rhs.getItemId());
                        }
                    });
                    PollPostCommand pollPostCommand = GsonHelper.fromJson(embedJson, PollPostCommand.class);
                    pollPostCommand.setItemList(listPollItem);
                    embedJson = GsonHelper.toJson(pollPostCommand);
                    post();
                    return;
                }
                return;
            }
        }
    }

    // Any single failed upload hides progress, clears all attachment and poll state and shows a
    // toast. Callbacks still pending afterwards no longer find their ids in the cleared maps.
    @Override
    public void onUploadFailed(UploadRequest request, String msg) {
        hideProgress();
        attachMap.clear();
        attachments.clear();
        attachmentCount = 0;
        pollItemDTOHashMap.clear();
        pollEmbedImgCount = 0;
        postUri = null;
        ToastManager.showToastShort(this, getString(R.string.upload_failed));
    }
}
