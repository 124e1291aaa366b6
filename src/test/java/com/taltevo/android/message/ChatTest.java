package com.taltevo.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.message.notice.activity.NoticeListActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.support.audio.RecordButton;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.fragment.MainFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.LogonCommandResponse;


import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Messages: the session list the home screen's messages menu opens, and a private chat opened
 * from it, whose replies go to the server through /user/sendMessage. A neighbour's message is sent
 * to the server as the neighbour's app would; the app fetches it when it comes to the foreground.
 */
public class ChatTest extends AppTestBase {
    private long me;
    private long neighbour;
    private String neighbourToken;

    /** A logged-on user's list holds the system notice row; tapping it opens the notices. */
    @Test
    public void sessionListShowsTheSystemNotices() throws Exception {
        logOn();
        ListView list = openSessions();
        waitFor(() -> row(list, app.getString(R.string.message_system_notice_title)) >= 0);
        assertEquals(1, list.getAdapter().getCount() - 2); // the row alone, between header and footer

        tap(list, row(list, app.getString(R.string.message_system_notice_title)));
        assertEquals(NoticeListActivity.class, next().getClass());
    }

    /** A neighbour writes; the chat opens from the list, and the reply shows, is sent and is kept by the server. */
    @Test
    public void replyInAPrivateChat() throws Exception {
        Activity chat = openChatWithNeighbour();
        assertTrue(rowWith(chat.findViewById(R.id.list_conversation), "Hello from next door") != null);

        send(chat, "Hi Nell");
        ListView rows = chat.findViewById(R.id.list_conversation);
        waitFor(() -> server.sentMessages().size() == 2 && rowWith(rows, "Hi Nell") != null
                && !shown(rowWith(rows, "Hi Nell"), R.id.message_item_content_progress));
        assertTrue(!shown(rowWith(rows, "Hi Nell"), R.id.message_item_user_sendstatus));
        JsonObject sent = server.sentMessages().get(1);
        assertEquals("Hi Nell", sent.get("body").getAsString());
        assertEquals(me, sent.get("senderUid").getAsLong());
        assertEquals(String.valueOf(neighbour),
                sent.getAsJsonArray("channels").get(0).getAsJsonObject().get("channelToken").getAsString());
    }

    /** A neighbour's voice message shows its length in the chat: the server hands on the message's meta. */
    @Test
    public void aVoiceMessageShowsItsLength() throws Exception {
        logOn();
        post("/user/sendMessage", "{\"appId\":1,\"channels\":[{\"channelType\":\"user\",\"channelToken\":\"" + me
                + "\"}],\"body\":\"voice.amr\",\"bodyType\":\"AUDIO\",\"meta\":{\"duration\":\"5\"}}", neighbourToken);
        ListView list = openSessions();
        waitFor(() -> row(list, "Nell") >= 0);
        tap(list, row(list, "Nell"));
        ListView rows = next().findViewById(R.id.list_conversation);
        waitFor(() -> rowWith(rows, app.getString(R.string.conversation_msg_voice, "5")) != null);
    }

    /** A voice message recorded in the chat goes out with its length. */
    @Test
    public void aRecordedVoiceMessageGoesOutWithItsLength() throws Exception {
        Activity chat = openChatWithNeighbour();
        click(chat, R.id.btn_conversation_input_send);
        RecordButton record = chat.findViewById(R.id.btn_conversation_input_voice);
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The recorder writes no file on this host: the recording is put in its place.
        try (FileOutputStream out = new FileOutputStream(record.getAudioPath())) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // The recorder times the press by the wall clock; a press under a second sends nothing.
        Thread.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> server.sentMessages().size() == 2);
        assertEquals(String.valueOf(record.getIntervalTime() / 1000),
                server.sentMessages().get(1).getAsJsonObject("meta").get("duration").getAsString());
    }

    /** A send the server refuses shows the failed mark; tapping it sends again once the server is back. */
    @Test
    public void failedSendIsResent() throws Exception {
        Activity chat = openChatWithNeighbour();
        ListView rows = chat.findViewById(R.id.list_conversation);
        server.setFailing(true);
        send(chat, "Are you in?");
        waitFor(() -> rowWith(rows, "Are you in?") != null
                && shown(rowWith(rows, "Are you in?"), R.id.message_item_user_sendstatus));
        assertEquals(1, server.sentMessages().size()); // the neighbour's

        server.setFailing(false);
        rowWith(rows, "Are you in?").findViewById(R.id.message_item_user_sendstatus).performClick();
        waitFor(() -> server.sentMessages().size() == 2
                && !shown(rowWith(rows, "Are you in?"), R.id.message_item_user_sendstatus)
                && !shown(rowWith(rows, "Are you in?"), R.id.message_item_content_progress));
        assertEquals("Are you in?", server.sentMessages().get(1).get("body").getAsString());
    }

    /** A message arriving away from the list shows in the status bar; the list, once on screen, takes it away. */
    @Test
    public void aMessageIsNotifiedUntilTheListIsOpen() throws Exception {
        logOn();
        receive("Parcel for you");
        MainActivity main = home();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(1) != null);
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("Parcel for you", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        shadowOf(main).clickMenuItem(R.id.menu_alert);
        next();
        assertEquals(null, shadowOf(notifications).getNotification(1));
    }

    /** Deleting a chat from its row's menu takes the row and its messages away. */
    @Test
    public void deletingAChatRemovesItsRow() throws Exception {
        ListView list = sessionsWithNeighbourMessage();
        pickFromRowMenu(list, row(list, "Nell"));
        waitFor(() -> row(list, "Nell") < 0);
        assertTrue(row(list, app.getString(R.string.message_system_notice_title)) >= 0);
        assertEquals(0, TaltevoApp.getUserMessageApp().getUnreadCount());
    }

    /** "Do not disturb" on the notices row is set on the server, and the row shows the state the server answers. */
    @Test
    public void noticesDoNotDisturb() throws Exception {
        logOn();
        ListView list = openSessions();
        String notices = app.getString(R.string.message_system_notice_title);
        waitFor(() -> row(list, notices) >= 0);
        pickFromRowMenu(list, row(list, notices));
        waitFor(() -> ((MessageSnapshot) list.getItemAtPosition(row(list, notices))).isMute);
        list.layout(0, 0, 480, 800);
        View mute = list.getChildAt(row(list, notices) - list.getFirstVisiblePosition()).findViewById(R.id.session_mute);
        assertEquals(View.VISIBLE, mute.getVisibility());
    }

    // ---- the user's way there ----

    private void logOn() throws Exception {
        JsonObject neighbourLogon = addResident("13600136002", "secret2", "Nell");
        neighbour = neighbourLogon.get("uid").getAsLong();
        neighbourToken = neighbourLogon.get("loginToken").getAsString();
        JsonObject logon = addResident("13600136001", "secret1", "Max");
        me = logon.get("uid").getAsLong();
        LocalPreferences.logonSuccess(app, "13600136001", GsonHelper.fromJson(logon.toString(), LogonCommandResponse.class));
    }

    /** The app's start: its home screen. */
    private MainActivity home() throws Exception {
        launch();
        MainActivity main = (MainActivity) next();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName()) != null);
        return main;
    }

    /** From the app's start: home, then its messages menu. Answers the session list. */
    private ListView openSessions() throws Exception {
        shadowOf(home()).clickMenuItem(R.id.menu_alert);
        Activity sessions = next();
        waitFor(() -> sessions.findViewById(R.id.fragment_main_note_listview) != null);
        return sessions.findViewById(R.id.fragment_main_note_listview);
    }

    /** Home's message list, on which a neighbour's message has just arrived. */
    private ListView sessionsWithNeighbourMessage() throws Exception {
        logOn();
        receive("Hello from next door");
        ListView list = openSessions();
        // The row is complete once the sender's name and the session's kind came from the server.
        waitFor(() -> row(list, "Nell") >= 0 && ((MessageSnapshot) list.getItemAtPosition(row(list, "Nell"))).messageType != null);
        return list;
    }

    /** A message of the neighbour to me, sent to the server from the neighbour's app. */
    private void receive(String text) throws Exception {
        JsonObject reply = post("/user/sendMessage", "{\"appId\":1,\"channels\":[{\"channelType\":\"user\",\"channelToken\":\""
                + me + "\"}],\"body\":\"" + text + "\",\"bodyType\":\"TEXT\"}", neighbourToken);
        assertEquals(200, reply.get("errorCode").getAsInt());
    }

    /** The neighbour's message arrives unread; its row opens the chat. */
    private Activity openChatWithNeighbour() throws Exception {
        ListView list = sessionsWithNeighbourMessage();
        MessageSnapshot snapshot = (MessageSnapshot) list.getItemAtPosition(row(list, "Nell"));
        assertEquals(1, snapshot.unreadCount);
        tap(list, row(list, "Nell"));
        Activity chat = next();
        assertTrue(chat instanceof ConversationActivity);
        assertEquals("Nell", ((ConversationActivity) chat).getSupportActionBar().getTitle().toString());
        ListView rows = chat.findViewById(R.id.list_conversation);
        waitFor(() -> rowWith(rows, "Hello from next door") != null);
        return chat;
    }

    /** Long-presses the list's row and picks the first entry of the menu it shows. */
    private static void pickFromRowMenu(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list,
                list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
    }

    private static void send(Activity chat, String text) {
        type(chat, R.id.et_conversation_input_content, text);
        click(chat, R.id.btn_conversation_input_send);
        assertEquals("", ((TextView) chat.findViewById(R.id.et_conversation_input_content)).getText().toString());
    }

    // ---- reading the screen ----

    /** The list position of the row titled so, or -1. */
    private static int row(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof MessageSnapshot && title.equals(((MessageSnapshot) item).title)) {
                return i;
            }
        }
        return -1;
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        idle();
    }

    /** The chat row showing the text, or null. */
    private static View rowWith(ListView rows, String text) {
        rows.layout(0, 0, 480, 800);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (findText(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shown(View row, int id) {
        View view = row.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
