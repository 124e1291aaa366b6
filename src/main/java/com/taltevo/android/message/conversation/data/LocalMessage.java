/*
 * Drives the sending of one outgoing message. execute builds a MessageDTO, inserts a
 * conversation-message row through the content provider, refreshes the session snapshot and calls
 * send. send either uploads a local file body, whose callback swaps in the returned url and calls
 * send again, or issues a SendMessageRequest whose callbacks set the row's final state. The fields
 * message and messageDTO carry the state between these steps; resend reloads them from a failed
 * row, so one instance handles one message at a time.
 */
package com.taltevo.android.message.conversation.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.message.conversation.ConversationUtils;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.SendMessageRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.messaging.MessageDTO;
import com.taltevo.rest.user.SendMessageCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A message I send in a conversation. execute() stores it as "sending" (state 1) and sends it;
 * a file body (image, voice) is uploaded first and replaced by its url. The stored row becomes
 * "done" (3) when the server takes it, or "failed" (2), from which resend() starts again.
 */
abstract class LocalMessage implements RestCallback, UploadRestCallback {

    /** App id of user chat messages. */
    private static final long APP_ID = 1L;

    protected final Conversation conversation;
    protected final MessageSession session;
    private final Context context;
    /**
     * The stored row of this message; its _id is the row that updateState targets.
     */
    private ConversationMessage message;
    /**
     * The payload being sent; the upload callback rewrites its body, and updateState writes it
     * back as json.
     */
    private MessageDTO messageDTO;

    LocalMessage(Conversation conversation, MessageSession session) {
        this.conversation = conversation;
        this.session = session;
        // The application context outlives the conversation's context, so callbacks that arrive
        // later can still reach the content resolver.
        this.context = conversation.getContext().getApplicationContext();
    }

    abstract BodyType getBodyType();

    /** The text, or the local path of the file to send. */
    abstract String getBody();

    /** Extra data of the body (voice length, link title), or null. */
    Map<String, String> getMeta() {
        return null;
    }

    /** Whether the body is a local file to upload before sending. */
    boolean isFileBody() {
        return false;
    }

    public void execute() {
        long uid = LocalPreferences.getUid(context);
        messageDTO = new MessageDTO();
        messageDTO.setSenderUid(uid);
        messageDTO.setChannels(getDestination(uid));
        messageDTO.setBody(getBody());
        messageDTO.setBodyType(getBodyType().getCode());
        messageDTO.setMeta(getMeta());
        messageDTO.setCreateTime(System.currentTimeMillis());

        message = new ConversationMessage();
        message.sessionIdentifier = session.getSessionIdentifier();
        message.sender = uid;
        message.bodyType = messageDTO.getBodyType();
        message.createTime = messageDTO.getCreateTime();
        message.isRemote = false;
        message.isRead = true;
        message.state = ConversationMessage.STATE_SENDING;
        // The whole DTO, still holding the local file path, is stored so that resend can rebuild
        // it from the row.
        message.json = GsonHelper.toJson(messageDTO);
        Uri uri = context.getContentResolver().insert(CacheProvider.CacheUri.CONVERSATION_MESSAGE,
                ConversationMessageBuilder.toContentValues(message));
        // If the insert fails there is no row to update, so the message is neither snapshotted nor
        // sent.
        if (uri == null) {
            return;
        }
        // The row id parsed from the returned uri is the id that later state updates address.
        message._id = (int) ContentUris.parseId(uri);
        // Runs only after the insert, so the snapshot is made with the new row already stored.
        ConversationUtils.makeMessageSnapshot(context, session);
        send();
    }

    /**
     * Sends a failed message again.
     */
    public void resend(ConversationMessage failed) {
        message = failed;
        // The DTO is rebuilt from the stored json; if it cannot be parsed, nothing is sent and the
        // row keeps its state.
        messageDTO = GsonHelper.fromJson(failed.json, MessageDTO.class);
        if (messageDTO == null) {
            return;
        }
        // Marks the row as sending before any network work, and writes the DTO back with it.
        updateState(ConversationMessage.STATE_SENDING);
        send();
    }

    private void send() {
        String body = messageDTO.getBody();
        // A body that already starts with "http" was uploaded earlier, so it goes straight to
        // sending and a resend skips the upload; a null body also skips the upload.
        if (isFileBody() && body != null && !body.startsWith("http")) {
            UploadRequest request = new UploadRequest(context, body, this);
            // Only images are compressed; voice files are uploaded as they are.
            request.setNeedCompress(getBodyType() == BodyType.IMAGE);
            request.call();
            // The upload callbacks continue from here: on success, send runs again with the url as
            // the body.
            return;
        }
        SendMessageCommand cmd = new SendMessageCommand();
        cmd.setAppId(APP_ID);
        cmd.setChannels(messageDTO.getChannels());
        cmd.setSenderUid(messageDTO.getSenderUid());
        cmd.setBody(body);
        cmd.setBodyType(messageDTO.getBodyType());
        cmd.setMeta(messageDTO.getMeta());
        cmd.setContextType(session.getContextType());
        cmd.setContextToken(session.getContextToken());
        SendMessageRequest request = new SendMessageRequest(context, cmd);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * The session's other side: the peer user or the group.
     */
    private List<MessageChannel> getDestination(long uid) {
        // Falls back to the first participant when no peer member is found for this user.
        MessageChannel peer = session.getSessionPeerMember(uid);
        if (peer == null) {
            peer = session.getParticipants().get(0);
        }
        List<MessageChannel> channels = new ArrayList<>();
        channels.add(peer);
        return channels;
    }

    private void updateState(int state) {
        message.state = state;
        ContentValues values = new ContentValues();
        values.put("state", state);
        // json is rewritten along with the state, so an uploaded url is kept and a later resend
        // does not upload again.
        values.put("json", GsonHelper.toJson(messageDTO));
        context.getContentResolver().update(
                ContentUris.withAppendedId(CacheProvider.CacheUri.CONVERSATION_MESSAGE, message._id), values, null, null);
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // A reply without a url counts as a failed upload.
        if (response.getResponse() == null || response.getResponse().getUrl() == null) {
            updateState(ConversationMessage.STATE_FAILED);
            return;
        }
        messageDTO.setBody(response.getResponse().getUrl());
        send();
    }

    @Override
    public void onUploadFailed(UploadRequest request, String msg) {
        updateState(ConversationMessage.STATE_FAILED);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Any completed response marks the row done.
        updateState(ConversationMessage.STATE_DONE);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Any rest error marks the row failed, from which the user can resend it.
        updateState(ConversationMessage.STATE_FAILED);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
