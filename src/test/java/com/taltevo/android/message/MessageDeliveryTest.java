package com.taltevo.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.modual.address.AccountTabBase;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.vendor.main.MainActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Messages one resident sends reach the other's app: two residents of one apartment, the family
 * chat of one of them, and the other's app, which fetches what the server keeps for it.
 */
public class MessageDeliveryTest extends AccountTabBase {
    private static final String PHONE_B = "13600136009";

    /**
     * Dana writes twice in the family chat; Bo's app, started after, shows them in its session
     * list, its messages badge and a notification. A fetch the server fails changes nothing;
     * the next one brings what was missed.
     */
    @Test
    public void familyMessagesReachTheOtherResident() throws Exception {
        JsonObject dana = resident();
        long community = firstCommunity();
        long family = claim(token, community, "Building 1", "101");
        JsonObject bo = addResident(PHONE_B, "secret9", "Bo");
        claim(bo.get("loginToken").getAsString(), community, "Building 1", "101");

        ActivityController<ConversationActivity> chat = familyChat(home(dana));
        send(chat.get(), "Dinner at seven");
        send(chat.get(), "Bring bread");
        waitFor(() -> server.sentMessages().size() == 2);
        chat.pause().stop().destroy(); // Dana leaves the chat

        MainActivity main = homeOf(PHONE_B, bo);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(1) != null);
        assertEquals("Bring bread", shadowOf(notifications).getNotification(1).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Drawable icon = main.getToolbar().getMenu().findItem(R.id.menu_alert).getIcon();
            return Arrays.asList(R.drawable.ic_option_session_with_new, R.drawable.ic_option_session_grey_with_new,
                    R.drawable.ic_option_session_index_with_new).contains(shadowOf(icon).getCreatedFromResId());
        });
        ListView sessions = sessions(main).findViewById(R.id.fragment_main_note_listview);
        waitFor(() -> family(sessions) != null && family(sessions).unreadCount == 2
                && "Bring bread".equals(family(sessions).content));

        post("/user/sendMessage", "{\"appId\":1,\"channels\":[{\"channelType\":\"group\",\"channelToken\":\""
                + family + "\"}],\"body\":\"Is the oven on?\",\"bodyType\":\"TEXT\"}", token);
        server.setFailing(true);
        ListView again = sessions(main).findViewById(R.id.fragment_main_note_listview);
        settle();
        waitFor(() -> family(again) != null);
        assertEquals(2, family(again).unreadCount);
        assertEquals("Bring bread", family(again).content);

        server.setFailing(false);
        ListView last = sessions(main).findViewById(R.id.fragment_main_note_listview);
        waitFor(() -> family(last) != null && family(last).unreadCount == 3 && "Is the oven on?".equals(family(last).content));
    }

    // ---- the users' way there ----

    /** From the account tab: the family's members, then the chat their list's footer opens. */
    private ActivityController<ConversationActivity> familyChat(MainActivity main) throws Exception {
        ListView families = accountTab(main);
        waitFor(() -> families.getCount() == 1);
        families.getAdapter().getView(0, null, families).findViewById(R.id.option_members).performClick();
        Activity members = next();
        ListView list = (ListView) members.findViewById(R.id.contacts_family_member_list);
        waitFor(() -> list.getAdapter().getCount() == 3); // Dana, Bo and the footer
        list.layout(0, 0, 480, 800);
        members.findViewById(R.id.btn_leave_note).performClick();
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        idle();
        return chat;
    }

    /** The device's user logs off and Bo on, as the logon screen does; the app starts to its home screen. */
    private MainActivity homeOf(String phone, JsonObject logon) throws Exception {
        LocalPreferences.offLine(app);
        return home(phone, logon);
    }

    private static void send(Activity chat, String text) {
        type(chat, R.id.et_conversation_input_content, text);
        clickLater(chat, R.id.btn_conversation_input_send);
    }

    /** Lets a request in flight come back and its answer be handled. */
    private static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    /** The family chat's row of the list: the one session that isn't the notices. */
    private MessageSnapshot family(ListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof MessageSnapshot && !app.getString(R.string.message_system_notice_title).equals(((MessageSnapshot) item).title)) {
                return (MessageSnapshot) item;
            }
        }
        return null;
    }
}
