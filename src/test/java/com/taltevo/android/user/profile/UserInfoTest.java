/*
 * Builds a second resident, Nora, on the server with a status line, an occupation and a topic. It
 * then logs on the test's resident and opens Nora's page from her avatar in the forum list. The
 * page must show her name and description, and the say-hi dialog must send one private message
 * addressed to her.
 */
package com.taltevo.android.user.profile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.forum.ForumTestBase;
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Another user's profile page, opened from the avatar on their post in the forum list.
 */
public class UserInfoTest extends ForumTestBase {

    /** Nora's page shows what the server holds of her; saying hi sends her a private message. */
    @Test
    public void aNeighboursInfoFromTheirPost() throws Exception {
        JsonObject logon = resident();
        JsonObject nora = addResident("13900139102", "neighbour-1", "Nora");
        String noraToken = nora.get("loginToken").getAsString();
        // These two fields form the description, which the page shows joined by a newline with the
        // status line first.
        post("/user/setUserInfo", "{\"statusLine\":\"Gardener at heart\",\"occupation\":\"Teacher\"}", noraToken);
        topic(noraToken, "Garage sale", "");
        MainActivity main = home(logon);

        tap(row(forumList(main), "Garage sale").findViewById(R.id.img_post_avatar));
        Activity info = next();
        TextView name = info.findViewById(R.id.tv_display_name);
        // The name arrives from the server later, so this polls; contentEquals compares the
        // CharSequence without building a String.
        waitFor(() -> "Nora".contentEquals(name.getText()));
        assertEquals("Gardener at heart\nTeacher", ((TextView) info.findViewById(R.id.tv_desc)).getText().toString());

        clickLater(info, R.id.btn_user_info_say_hi);
        // The latest dialog is the one the say-hi click opened.
        Dialog hi = ShadowDialog.getLatestDialog();
        assertEquals("Nora", ((TextView) hi.findViewById(R.id.tv_display_name)).getText().toString());
        ((EditText) hi.findViewById(R.id.et_content)).setText("Is the bike still for sale?");
        hi.findViewById(R.id.tv_ok).performClick();
        // The test server records sent messages; exactly one must arrive.
        waitFor(() -> server.sentMessages().size() == 1);
        JsonObject sent = server.sentMessages().get(0);
        assertEquals("Is the bike still for sale?", sent.get("body").getAsString());
        // The first channel's token equals Nora's uid, so the message goes to her.
        assertEquals(nora.get("uid").getAsString(),
                sent.getAsJsonArray("channels").get(0).getAsJsonObject().get("channelToken").getAsString());
    }
}
