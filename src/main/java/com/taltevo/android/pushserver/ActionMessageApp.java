/*
 * Turns incoming push payloads into status-bar notifications. A single lazily created instance
 * keeps the Context from its first getInstance call and uses it for resources, pending intents and
 * conversation lookups. Device messages are checked against the matching conversation's mute flag
 * and dropped when muted; otherwise they open MainActivity with the action type and data as
 * extras. Remote MessageDTO messages that carry meta are posted through ActionDispatcherActivity,
 * but lose sound and vibration when their conversation is muted. filterMsg picks which device
 * message in a batch to show.
 */
package com.taltevo.android.pushserver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.dispatcher.ActionDispatcherActivity;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.ConversationUtils;
import com.taltevo.android.message.conversation.MessageSessionManager;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.tools.NotificationUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.OpenMsgSessionActionData;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.messaging.ChannelType;
import com.taltevo.rest.messaging.DeviceMessage;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.messaging.MessageDTO;

import java.util.ArrayList;
import java.util.List;

public class ActionMessageApp {
    private static final String TAG = ActionMessageApp.class.getName();
    private Context mContext;
    /**
     * Singleton instance, set once by getInstance and never replaced afterwards.
     */
    private static ActionMessageApp mDeviceMessageApp;

    private ActionMessageApp(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked creation: the context passed on the first call is kept, and contexts passed
     * on later calls are ignored.
     */
    public static ActionMessageApp getInstance(Context context) {
        if (mDeviceMessageApp == null) {
            synchronized (ActionMessageApp.class) {
                if (mDeviceMessageApp == null) {
                    mDeviceMessageApp = new ActionMessageApp(context);
                }
            }
        }
        return mDeviceMessageApp;
    }

    /**
     * Rebuilds the conversation's channel list from the actionData JSON and returns that
     * conversation's stored mute flag. Any exception, such as a missing extra or unparsable JSON,
     * gives false, so the message is shown.
     */
    private boolean isMessageMute(DeviceMessage message) {
        if (message != null) {
            try {
                String actionData = (String) message.getExtra().get("actionData");
                OpenMsgSessionActionData sessionActionData = GsonHelper.fromJson(actionData, OpenMsgSessionActionData.class);
                if (sessionActionData != null) {
                    List<MessageChannel> channels = new ArrayList<>();
                    // The destination channel is added only when it has a non-empty type and a
                    // positive id.
                    if (!Utils.isNullString(sessionActionData.getDstChannel()) && sessionActionData.getDstChannelId() != null && sessionActionData.getDstChannelId() > 0) {
                        MessageChannel dstChannel = new MessageChannel(sessionActionData.getDstChannel(),
                                String.valueOf(sessionActionData.getDstChannelId()));
                        channels.add(dstChannel);
                    }
                    if (!Utils.isNullString(sessionActionData.getSrcChannel()) && sessionActionData.getSrcChannelId() != null && sessionActionData.getSrcChannelId() > 0) {
                        MessageChannel srcChannel = new MessageChannel(sessionActionData.getSrcChannel(),
                                String.valueOf(sessionActionData.getSrcChannelId()));
                        channels.add(srcChannel);
                    } else {
                        // Without a valid source channel, the sender's user channel is used, with
                        // uid "0" when senderUid is null. Example: destination type d, id 5, no
                        // source and senderUid 7 give channels [(d, "5"), (USER, "7")].
                        MessageChannel senderChannel = new MessageChannel(ChannelType.USER.getCode(),
                                sessionActionData.getSenderUid() == null ? "0" : String.valueOf(sessionActionData.getSenderUid()));
                        channels.add(senderChannel);
                    }
                    // A snapshot is found only when this identifier matches the one stored for the
                    // conversation; no match gives false.
                    String sessionIdentifier = MessageSession.deriveSessionIdentifier(channels, null, null);
                    MessageSnapshot sessionSnapShot =  ConversationUtils.getMessageSnapshots(mContext, sessionIdentifier);
                    if (sessionSnapShot != null) {
                        return sessionSnapShot.isMute;
                    }
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    public void sendNotification(DeviceMessage message) {
        if (message == null) {
            return;
        }
        // Muted device messages post nothing at all, unlike the MessageDTO overload, which still
        // posts them silently.
        if (isMessageMute(message)) {
            return;
        }
        ELog.d(TAG, "DeviceMessageApp -> sendNotification()");
        String action = message.getAction();
        ActionType actionType;
        if (Utils.isNullString(action)) {
            actionType = ActionType.NONE;
        } else {
            // action must be a decimal string that fits in a byte; otherwise Byte.valueOf throws
            // NumberFormatException, which is not caught here.
            actionType = ActionType.fromCode(Byte.valueOf(action));
        }
        // A null extra gives empty action data and no sender name.
        String actionData = message.getExtra() == null ? "" : (String) message.getExtra().get("actionData");
        String senderName = message.getExtra() == null ? null : (String) message.getExtra().get("senderName");
        // 通知栏推送，默认ID=2
        NotificationUtils.Model model = new NotificationUtils.Model();
        model.id = 2;
        model.title = Utils.isNullString(message.getTitle()) ? mContext.getResources().getString(R.string.notice_title_new_msg_default) : message.getTitle();
        // Example: senderName S and alert hi give the content S:hi; a blank sender name leaves
        // just the alert.
        model.content = (Utils.isNullString(senderName) ? "" : senderName + ":") + message.getAlert();
        model.action = getActionPendingIntent(actionType, actionData);
        model.sendOut(mContext);
    }

    /**
     * 接收后台push信息
     *
     * @param message 消息
     */
    public void sendNotification(MessageDTO message) {
        if (message == null) {
            return;
        }
        // Messages without meta are dropped, since the action type, action data and voice setting
        // all come from it.
        if (message.getMeta() == null) {
            return;
        }
        MessageSessionManager messageSessionManager = TaltevoApp.getUserMessageApp().getMessageSessionManager();
        // session is used without a null check, so the manager must return a session for every
        // message that reaches here.
        MessageSession session = messageSessionManager.getSessionFromRemoteMessage(message);
        MessageSnapshot messageSnapshot =  ConversationUtils.getMessageSnapshots(mContext, session.getSessionIdentifier());

        String actionTypeStr = message.getMeta().get("actionType");
        ActionType actionType;
        if (Utils.isNullString(actionTypeStr)) {
            actionType = ActionType.NONE;
        } else {
            // Parsed as a byte, as in the DeviceMessage overload; a null result from fromCode is
            // sent as the NONE code below.
            actionType = ActionType.fromCode(Byte.valueOf(actionTypeStr));
        }
        String voiceRemind = message.getMeta().get("voice-remind");
        String actionData = message.getMeta().get("actionData");
        Intent intent = ActionDispatcherActivity.getIntent(mContext,
                actionType == null ? ActionType.NONE.getCode() : actionType.getCode(),
                actionData);
        // PendingIntent matching ignores extras, so FLAG_CANCEL_CURRENT replaces any earlier
        // matching PendingIntent; without it, an older notification's action data could be reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // 通知栏推送，默认ID=2
        NotificationUtils.Model model = new NotificationUtils.Model();
        model.id = 2;
        model.title = mContext.getResources().getString(R.string.notice_title_new_msg_default);
        model.content = message.getBody();
        model.action = pendingIntent;
        // The voice-remind meta value is passed through unchanged as the sound channel and may be
        // null.
        model.soundChannel = voiceRemind;
        // A muted conversation still gets the notification, only without sound and vibration.
        if (messageSnapshot != null && messageSnapshot.isMute) {
            model.needSound = false;
            model.needVibrate = false;
        }
        model.sendOut(mContext);
    }

    /**
     * Opens MainActivity with action_Type and action_Data extras; a null actionType is sent as the
     * NONE code.
     */
    private PendingIntent getActionPendingIntent(ActionType actionType, String actionData) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("action_Type", actionType == null ? ActionType.NONE.getCode() : actionType.getCode());
        intent.putExtra("action_Data", actionData);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    /**
     * Scans from the end and returns null for a null or empty list or when no message has an
     * extra. Example: [A with extra, B without, null] returns A.
     */
    public DeviceMessage filterMsg(List<DeviceMessage> messageList) {
        if (messageList == null || messageList.size() == 0) {
            return null;
        }
        for (int i = messageList.size() - 1; i >= 0; i--) {
            DeviceMessage msg = messageList.get(i);
            if (msg == null) {
                continue;
            }
            // 返回最后一条带extra的消息
            if (msg.getExtra() != null) {
                return msg;
            }
        }
        return null;
    }
}
