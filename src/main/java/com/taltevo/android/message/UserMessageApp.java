/*
 * Handles incoming message batches: it drops blocked messages, writes the rest to the local
 * conversation-message table in one bulk insert, rebuilds the snapshot of each touched session and
 * starts assist-info refreshes for senders and groups. It then decides whether to alert the user
 * by reading back the newest stored message. The session currently on screen (activeSession) is
 * shared state: its messages are stored as read and never trigger an alert. The last alerted
 * message ID, session and time throttle repeat alerts and let later calls cancel the single shared
 * notification.
 */
package com.taltevo.android.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.draft.Draft;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.AssistInfoLoader;
import com.taltevo.android.message.conversation.AssistInfoProvider;
import com.taltevo.android.message.conversation.ConversationUtils;
import com.taltevo.android.message.conversation.MessageSessionManager;
import com.taltevo.android.message.conversation.MessageSnapshotMaker;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.data.ConversationMessageBuilder;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.conversation.data.MessageSnapshotType;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.NotificationUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.common.EntityType;
import com.taltevo.rest.messaging.ChannelType;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.messaging.MessageDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The AppMessageListener callback is onMessage; the other public methods manage the open session,
 * notification mode and the session's local data.
 */
public class UserMessageApp implements AppMessageListener {
    private static final String TAG = UserMessageApp.class.getSimpleName();
    private Context context;
    private MessageSessionManager messageSessionManager;
    private AssistInfoProvider assistInfoProvider;
    private MessageBlocker messageBlocker;

    /**
     * Null while no conversation is open; set and cleared only through setActiveMessageSession.
     */
    private MessageSession activeSession;
    /**
     * Chooses the alert style in calculateNotification: true posts a notification, false falls
     * back to vibration and sound.
     */
    private boolean supportNotification;

    /**
     * Starts null, so cancel checks do nothing until the first alert has been issued.
     */
    private String lastNotifySessionIdentifier;
    private int lastNotifyMessageID;
    /**
     * Starts at 0, so the first calculateNotification call always passes the two-second throttle.
     */
    private long lastNotifyTime;

    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;

    public UserMessageApp(Context context) {
        this.context = context;
        messageSessionManager = new MessageSessionManager(context);
        // The manager needs the local uid before any incoming message is mapped to a session.
        messageSessionManager.setUid(LocalPreferences.getUid(context));
        assistInfoProvider = new AssistInfoProvider(context);
        messageBlocker = new MessageBlocker(context, messageSessionManager);

        supportNotification = true;

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The sound is prepared once here and reused by every alert; if preparing throws
        // IOException, the error is only printed.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
        try {
            mediaPlayer.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.warning));
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Rewinds after each playback so the next start() plays the sound from the
                    // beginning.
                    mp.seekTo(0);
                }
            });
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public AssistInfoProvider getAssistInfoProvider() {// 辅助信息模块
        return assistInfoProvider;
    }

    public MessageSessionManager getMessageSessionManager() {
        return messageSessionManager;
    }

    /**
     * A non-null session becomes the active one; a null argument first rebuilds and saves the
     * snapshot of the session being left, then clears it.
     */
    public void setActiveMessageSession(MessageSession session) {// 设置当前的聊天纪录activeMessageSession
        if (session != null) {
            this.activeSession = session;
            if (lastNotifySessionIdentifier == null) {
                // do nothing

            } else if (!lastNotifySessionIdentifier.equals(activeSession.getSessionIdentifier())) {
                // do nothing

            } else{
                // Every message alert uses the same NOTIFICATION_ID, so the shown notification is
                // cancelled only when it came from the session just opened.
                NotificationUtils.cancelNotification(context, MessageSnapshotMaker.NOTIFICATION_ID);
            }

        } else {
            if (activeSession == null) {
                // do nothing

            } else {
                // 当activeSession置空时更新会话信息
                MessageSnapshot snapshot = ConversationUtils.makeMessageSnapshot(context, activeSession);
                // The snapshot is rebuilt on leaving, so the session list reflects messages that
                // were stored as read while the session was open.
                saveMessageSessionInfo(activeSession, snapshot);
            }
            this.activeSession = null;
        }
    }

    /**
     * Disabling also removes any notification already shown; enabling again does not repost it.
     */
    public void enableNotification(boolean supportNotification){
        this.supportNotification = supportNotification;
        if(!this.supportNotification){
            NotificationUtils.cancelNotification(context, MessageSnapshotMaker.NOTIFICATION_ID);
        }
    }
    @Override
    // new message come
    public void onMessage(List<MessageDTO> messageDTOList) {
        // A null or empty batch returns before any database write or alert check.
        if(messageDTOList == null || messageDTOList.size() == 0){
            return;
        }

        List<MessageSession> messageSessions = new ArrayList<>();
        // Slots match input positions, so a null or blocked DTO leaves its slot unset in the array
        // passed to bulkInsert.
        ContentValues[] contentValuesArray = new ContentValues[messageDTOList.size()];

        for (int i = 0; i < contentValuesArray.length; i++) {
            MessageDTO dto = messageDTOList.get(i);
            if(dto == null){
                continue;
            }

            // A true result from judge means the message is dropped before it reaches the
            // database.
            if (messageBlocker.judge(dto)) {// 屏蔽消息、屏蔽成员
                continue;
            }

            MessageSession session = messageSessionManager.getSessionFromRemoteMessage(dto);// 在sessionManager中拿到对应messageSession
            ConversationMessage msg = ConversationUtils.convertMsg(session, dto);// 构建本地ConversationMessage

            if (activeSession == null) {
                // do nothing

            } else if (!session.getSessionIdentifier().equals(activeSession.getSessionIdentifier())) {
                // do nothing

            } else {// 用户已经进入当前聊天界面，直接设置hasRead字段
                // Storing it as read keeps calculateNotification from alerting on it, because that
                // method returns early for read messages.
                msg.isRead = true;

            }

            // Keeps one entry per session, so each session's snapshot is rebuilt once per batch
            // even when it received several messages.
            if (messageSessions.contains(session)) {
                // do nothing

            } else {
                messageSessions.add(session);
            }

            saveUserInfo(session, dto);// 更新发送者的用户信息
            saveGroupInfo(session, dto);

            // Marks the stored message as received rather than sent locally.
            msg.isRemote = true;
            contentValuesArray[i] = ConversationMessageBuilder.toContentValues(msg);// 将收到的消息插入本地数据库
        }
        // The whole batch is inserted before snapshots are rebuilt, so each snapshot can include
        // the new rows.
        context.getContentResolver().bulkInsert(CacheProvider.CacheUri.CONVERSATION_MESSAGE, contentValuesArray);

        for (MessageSession session : messageSessions) {// 更新本地会话纪录
            MessageSnapshot snapshot = ConversationUtils.makeMessageSnapshot(context, session);

            saveMessageSessionInfo(session, snapshot);
        }
        // Runs once per batch, after the insert, and looks only at the newest stored row.
        calculateNotification();// 计算是否需要触发上层系统消息栏或声音
    }

    /**
     * Only DTOs with meta refresh the sender's user info; when the loader reports a change, the
     * session snapshot is rebuilt.
     */
    private void saveUserInfo(MessageSession session, MessageDTO messageDTO) {// 更新用户信息
        if (messageDTO.getMeta() == null) {
            return;
        }
        AssistInfoLoader loader = new AssistInfoLoader(context, session.getSessionIdentifier());
        loader.refreshUserInfo(messageDTO.getSenderUid(), null);
        loader.setListener(new AssistInfoLoader.OnAssistInfoListener() {
            @Override
            public void onChanged() {
                ConversationUtils.makeMessageSnapshot(context, session);
            }
        });
    }

    /**
     * For every channel of type GROUP, the token is parsed as a group ID (token "42" gives 42),
     * and the sender within that group and the group itself are refreshed.
     */
    private void saveGroupInfo(MessageSession session, MessageDTO messageDTO) {// 更新群组信息
        if (messageDTO == null) {
            return;
        }

        if (messageDTO.getChannels() == null) {
            return;
        }

        final AssistInfoLoader loader = new AssistInfoLoader(context, session.getSessionIdentifier());
        loader.setListener(new AssistInfoLoader.OnAssistInfoListener() {
            @Override
            public void onChanged() {
                ConversationUtils.makeMessageSnapshot(context, session);
            }
        });
        for (MessageChannel channel : messageDTO.getChannels()) {
            if (channel == null) {
                continue;
            }

            if (Utils.isNullString(channel.getChannelType())) {
                continue;
            }

            if (!channel.getChannelType().equals(ChannelType.GROUP.getCode())) {
                continue;
            }

            try {
                Long groupId = Long.parseLong(channel.getChannelToken());
                loader.refreshUserInfo(messageDTO.getSenderUid(), groupId);
                loader.refreshGroupInfo(groupId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The snapshot is used only as a null guard; the refresh is keyed by the peer channel seen
     * from the local uid.
     */
    private void saveMessageSessionInfo(MessageSession session, MessageSnapshot snapshot) {        //  获取在会话列表中显示的内容，比如昵称、头像
        if (snapshot == null || session == null) {
            return;
        }

        final String key = session.getSessionIdentifier();

        MessageChannel peerMember = session.getSessionPeerMember(LocalPreferences.getUid(context));

        if (peerMember == null) {
            return;
        }

        if (Utils.isNullString(peerMember.getChannelType())) {
            return;
        }

        AssistInfoLoader loader = new AssistInfoLoader(context, key);
        loader.setListener(new AssistInfoLoader.OnAssistInfoListener() {
            @Override
            public void onChanged() {
                ConversationUtils.makeMessageSnapshot(context, session);
            }
        });

        // A group peer is refreshed as a GROUP entity; any other channel type is refreshed as a
        // USER, using the channel token as the ID.
        if (peerMember.getChannelType().equals(ChannelType.GROUP.getCode())) {
            loader.refreshMessageSessionInfo(Long.valueOf(peerMember.getChannelToken()), EntityType.GROUP.getCode());
        } else {
            loader.refreshMessageSessionInfo(Long.valueOf(peerMember.getChannelToken()), EntityType.USER.getCode());
        }
    }

    public void calculateNotification() {
        // Any alert within 2000 ms of the previous one is dropped, and a dropped alert is not
        // retried later. Example: last alert at 10000, now 11500 gives a difference of 1500 and
        // returns; at 12001 it proceeds. Math.abs also blocks when the clock moved back less than
        // two seconds.
        if (Math.abs(System.currentTimeMillis() - lastNotifyTime) <= 2000) {// 2秒钟内只通知一次
            return;
        }
        ConversationMessage latestMessage = null;

        // The LIMIT is carried in the sort-order string, so the query returns only the highest _id
        // row across all sessions, not necessarily one from this batch.
        Cursor cursor = context.getContentResolver().query(
                CacheProvider.CacheUri.CONVERSATION_MESSAGE,
                ConversationMessageBuilder.PROJECTION,
                null, null,
                "_id DESC LIMIT 1");
        if (cursor == null) {
            // do nothing

        } else {
            if (cursor.moveToFirst()) {
                latestMessage = ConversationMessageBuilder.build(cursor);
            }
            cursor.close();
        }

        if (latestMessage == null) {
            return;
        }

        if (latestMessage.isRead) {// 读过的消息无需通知
            return;
        }

        // Skips a message that has already been alerted, for example when a later batch had only
        // blocked entries and the newest row did not change.
        if (lastNotifyMessageID == latestMessage._id) {
            return;
        }

        if (latestMessage.sender == LocalPreferences.getUid(context)) {// 自己发出的消息无需通知
            return;
        }

        // Messages in the conversation currently on screen never produce an alert.
        if (activeSession == null) {
            // do nothing

        } else {
            if (latestMessage.sessionIdentifier.equals(activeSession.getSessionIdentifier())) {
                return;
            }
        }

        // Only the mute flag is read; a missing snapshot counts as not muted in both branches
        // below.
        MessageSnapshot messageSnapshot = ConversationUtils.getMessageSnapshots(context, latestMessage.sessionIdentifier);

        if (supportNotification) {// 需要开启应用内notification
            MessageSession session = TaltevoApp.getUserMessageApp().getMessageSession(latestMessage.sessionIdentifier);
            MessageSnapshotMaker snapshotMaker = new MessageSnapshotMaker(context, session);

            // 当前会话是免打扰则不显示notification
            if (messageSnapshot == null || !messageSnapshot.isMute) {
                // getNotification may return null, in which case nothing is posted but the
                // bookkeeping below still runs.
                NotificationUtils.Model notification = snapshotMaker.getNotification();
                if (notification != null) {
                    notification.sendOut(context);
                }
            }
        } else {
            // 当前会话是免打扰则不振动、不响铃
            if (messageSnapshot == null || !messageSnapshot.isMute) {
                if (SharedPreferenceManager.getNotificationVibraton(context)) {
                    // Vibration lasts 200 ms and happens only when the user's vibration preference
                    // is on.
                    vibrator.vibrate(200);
                }

                if (SharedPreferenceManager.getNotificationVoice(context)) {
                    // Plays the sound prepared in the constructor; the completion listener has
                    // already rewound it.
                    mediaPlayer.start();
                }
            }
        }

        // Updated even when the session is muted or nothing was shown, so a muted message still
        // restarts the two-second window and is not reconsidered.
        lastNotifyMessageID = latestMessage._id;
        lastNotifyTime = System.currentTimeMillis();
        lastNotifySessionIdentifier = latestMessage.sessionIdentifier;
    }

    public MessageSession getMessageSession(String sessionIdentifier) {
        return messageSessionManager.getMessageSession(sessionIdentifier);// 从messageSessionManager中拿到messageSession
    }

    /**
     * Removes all local data for a session in this order: messages, assist info, the session
     * snapshot, the in-memory session and the draft stored under "session/" plus the identifier.
     */
    public void deleteMessage(String sessionIdentifier) {// 删除消息
        if (sessionIdentifier == null) {
            return;
        }

        if (lastNotifySessionIdentifier == null) {
            // do nothing

        } else if (!lastNotifySessionIdentifier.equals(sessionIdentifier)) {
            // do nothing

        } else{
            // Removes the shared notification only if the last alert came from the deleted
            // session.
            NotificationUtils.cancelNotification(context, MessageSnapshotMaker.NOTIFICATION_ID);
        }

        // 1,delete message;
        context.getContentResolver().delete(CacheProvider.CacheUri.CONVERSATION_MESSAGE,
                "session_identifier" + "=?",
                new String[]{sessionIdentifier});

        // 2.delete assistinfo;
        String assistInfoWhere = String.format("%s=?", "session_identifier");
        context.getContentResolver().delete(CacheProvider.CacheUri.ASSIST_INFO, assistInfoWhere, new String[]{sessionIdentifier});

        // 3.delete snapshot;
        String snapshotWhere = String.format("%s=%d AND %s=?", "type", MessageSnapshotType.MESSAGE_SESSION.getCode(), "key");
        // The snapshot type code is placed in the text by %d, while the key is passed as a
        // selection argument.
        context.getContentResolver().delete(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, snapshotWhere, new String[]{sessionIdentifier});

        // 4.delete memory;
        messageSessionManager.deleteMessageSession(sessionIdentifier);

        // 5.清除草稿;
        Draft.del(context, "session" + "/" + sessionIdentifier);
    }

    /**
     * Unlike deleteMessage, this keeps the session, its assist info and its snapshot row; it
     * deletes only the messages, blanks the snapshot content and zeroes the unread count.
     */
    public void clearConversation(String sessionIdentifier) {
        if (sessionIdentifier == null) {
            return;
        }

        if (lastNotifySessionIdentifier == null) {
            // do nothing

        } else if (!lastNotifySessionIdentifier.equals(sessionIdentifier)) {
            // do nothing

        } else{
            NotificationUtils.cancelNotification(context, MessageSnapshotMaker.NOTIFICATION_ID);
        }


        // clear content
        context.getContentResolver().delete(CacheProvider.CacheUri.CONVERSATION_MESSAGE,
                "session_identifier" + "=?",
                new String[]{sessionIdentifier});

        ConversationUtils.clearMessageSnapshotContent(context, sessionIdentifier);

        MessageSnapshot snapshot = ConversationUtils.getMessageSnapshots(context, sessionIdentifier);
        if (snapshot == null) {
            // With no stored snapshot there is no unread count to reset, so the method ends after
            // deleting the messages.
            return;
        } else {
            snapshot.unreadCount = 0;
            ConversationUtils.updateSnapshots(context, snapshot);
        }
    }

    /**
     * Counts rows with is_read=0 across every session; returns 0 when the cursor is null or has no
     * row.
     */
    public int getUnreadCount() {
        int unreadCount = 0;

        Cursor query = context.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE,
                new String[]{"count(*)"},
                "is_read=0",
                null,
                null);
        if (query == null) {
            // do nothing

        } else {
            if (query.moveToFirst()) {
                unreadCount = query.getInt(0);
            }
            query.close();
        }
        return unreadCount;
    }

    /**
     * One update moves every local message from STATE_SENDING to STATE_FAILED. Rows in other states are
     * untouched.
     */
    private void assureLocalMessageStatus() {// 将STATE_SENDING的本地消息更新为STATE_FAILED
        ContentValues values = new ContentValues();
        values.put("state", ConversationMessage.STATE_FAILED);

        // The state constant is written into the selection string, so no selection arguments are
        // passed.
        context.getContentResolver().update(CacheProvider.CacheUri.CONVERSATION_MESSAGE,
                values,
                "state=" + ConversationMessage.STATE_SENDING,
                null);
    }
}
