/*
 * Adds two residents on the test server and opens Max's session list. It then walks the
 * new-message menu to the contact chooser and on to the conversation screen. The chooser's list is
 * found by searching the content view tree by type. Delivery is checked on the server's side: the
 * sent body and its first channel, which must address Nell's uid.
 */
package com.taltevo.android.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.message.conversation.ui.ConversationActivity;

import org.junit.Test;

/**
 * A new chat, from the session list's new-message menu: the chooser lists the user's neighbours,
 * and picking one opens the chat with them.
 */
public class NewSessionTest extends AppTestBase {

    /** Nell, a neighbour, is chosen; the message written to her is kept by the server for her. */
    @Test
    public void aChatStartedFromTheChooserReachesTheContact() throws Exception {
        // Nell's uid is kept so it can be compared later with the channel token of the sent
        // message.
        long nell = addResident("13600136002", "secret2", "Nell").get("uid").getAsLong();
        // Max's logon response is reused by home() to open the app as him.
        JsonObject logon = addResident("13600136001", "secret1", "Max");
        Activity sessions = sessions(home("13600136001", logon));
        shadowOf(sessions).clickMenuItem(R.id.menu_option_msg_new);

        Activity chooser = next();
        ListView contacts = listIn(chooser.findViewById(android.R.id.content));
        // The chooser loads asynchronously; with two residents, exactly one entry means only Nell
        // is listed and Max is not.
        waitFor(() -> contacts.getCount() == 1);
        assertEquals("Nell", ((Contact) contacts.getItemAtPosition(0)).getName());
        // This is a click on the first row without a real view, which the chooser answers by
        // finishing and opening the chat.
        contacts.performItemClick(null, 0, 0);
        idle();
        assertTrue(chooser.isFinishing());

        ConversationActivity chat = (ConversationActivity) next();
        waitFor(() -> "Nell".equals(String.valueOf(chat.getSupportActionBar().getTitle())));
        type(chat, R.id.et_conversation_input_content, "Hello Nell");
        click(chat, R.id.btn_conversation_input_send);
        waitFor(() -> server.sentMessages().size() == 1);
        JsonObject sent = server.sentMessages().get(0);
        assertEquals("Hello Nell", sent.get("body").getAsString());
        JsonObject channel = sent.getAsJsonArray("channels").get(0).getAsJsonObject();
        assertEquals("user", channel.get("channelType").getAsString());
        // The channel token is the uid as a string, for example a uid of 42 gives "42".
        assertEquals(String.valueOf(nell), channel.get("channelToken").getAsString());
    }

    /**
     * Depth-first search that returns the first ListView found in child order, the view itself
     * included, or null if none exists.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
