/*
 * Claims an apartment for the resident and reaches the family's members screen from the account
 * tab; the footer's button then opens a ConversationActivity. The chat's title is compared with
 * the group name the server reports, and the one message sent is checked in the server's record of
 * sent messages.
 */
package com.taltevo.android.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.message.conversation.ui.GroupConversationDetailActivity;
import com.taltevo.android.modual.address.AccountTabBase;

import org.junit.Test;

/**
 * The group chat the program offers: a family's, opened from the footer of its member list (the
 * "members" option of the family's row on the account tab).
 */
public class GroupChatTest extends AccountTabBase {

    /** The family's chat takes text for the family group, which the server keeps; its menu opens the group's details. */
    @Test
    public void familyChat() throws Exception {
        JsonObject logon = resident();
        // claim answers the family's id, which the sent message later carries as its group channel
        // token.
        long family = claim(token, firstCommunity(), "Building 1", "101");
        ListView families = accountTab(home(logon));
        waitFor(() -> families.getCount() == 1);
        // getView builds a fresh row from the adapter, outside the list's layout, so its members
        // option can be clicked.
        families.getAdapter().getView(0, null, families).findViewById(R.id.option_members).performClick();
        Activity members = next();
        ListView list = (ListView) members.findViewById(R.id.contacts_family_member_list);
        waitFor(() -> list.getAdapter().getCount() == 2); // Dana and the footer
        // The list is laid out before the click so that its footer, which holds btn_leave_note,
        // exists as a view.
        list.layout(0, 0, 480, 800);
        members.findViewById(R.id.btn_leave_note).performClick();
        idle();

        ConversationActivity chat = (ConversationActivity) next();
        // The expected title is the group's name as the server reports it, not a fixed string.
        String name = post("/group/getGroup", "{\"groupId\":" + family + "}", token)
                .getAsJsonObject("response").get("name").getAsString();
        waitFor(() -> name.equals(String.valueOf(chat.getSupportActionBar().getTitle())));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.conversation_input_view).getVisibility());
        type(chat, R.id.et_conversation_input_content, "Dinner at seven");
        click(chat, R.id.btn_conversation_input_send);
        // Exactly one message is expected, since nothing was sent before in this test.
        waitFor(() -> server.sentMessages().size() == 1);
        JsonObject channel = server.sentMessages().get(0).getAsJsonArray("channels").get(0).getAsJsonObject();
        assertEquals("group", channel.get("channelType").getAsString());
        assertEquals(String.valueOf(family), channel.get("channelToken").getAsString());
        assertEquals("Dinner at seven", server.sentMessages().get(0).get("body").getAsString());

        shadowOf(chat).clickMenuItem(R.id.menu_conversation_member);
        // peek waits without taking the started activity, so getNextStartedActivity can still read
        // it below.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(GroupConversationDetailActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
