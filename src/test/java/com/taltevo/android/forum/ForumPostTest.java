package com.taltevo.android.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Posting a topic from the forum tab's "new" menu (PostEditorActivity with the plain editor), and
 * the rules the post rests on: who may post, what a post needs, a refused send, leaving the editor.
 */
public class ForumPostTest extends ForumTestBase {

    @Test
    public void aNewTopicReachesTheServerAndTheList() throws Exception {
        MainActivity main = residentHome();
        Activity editor = newTopic(main);
        type(editor, R.id.et_post_subject, "Lost cat");
        type(editor, R.id.et_post_content, "Grey, answers to Tom");
        shadowOf(editor).clickMenuItem(R.id.menu_forum_send);
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // NewPostEvent reloads the tab, which shows the topic.
        assertNotNull(row(forumList(main), "Lost cat"));
        JsonObject topic = topics(token).get(0).getAsJsonObject();
        assertEquals("Lost cat", topic.get("subject").getAsString());
        assertEquals("Grey, answers to Tom", topic.get("content").getAsString());
    }

    @Test
    public void aSubjectAloneIsNoPost() throws Exception {
        MainActivity main = residentHome();
        Activity editor = newTopic(main);
        type(editor, R.id.et_post_subject, "Only a subject");
        shadowOf(editor).clickMenuItem(R.id.menu_forum_send);
        idle();
        assertEquals(app.getString(R.string.post_content_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(0, topics(token).size());
    }

    @Test
    public void aRefusedSendShowsTheServersMessageAndKeepsTheTopic() throws Exception {
        MainActivity main = residentHome();
        Activity editor = newTopic(main);
        type(editor, R.id.et_post_content, "Second try");
        server.setFailing(true);
        shadowOf(editor).clickMenuItem(R.id.menu_forum_send);
        waitFor(() -> "The server is not available now, please try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());

        server.setFailing(false);
        // The menu drops a repeat of the same item within 300 ms of the wall clock.
        Thread.sleep(400);
        shadowOf(editor).clickMenuItem(R.id.menu_forum_send);
        waitFor(editor::isFinishing);
        assertEquals("Second try", topics(token).get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void backAsksBeforeTheTopicIsGivenUp() throws Exception {
        MainActivity main = residentHome();
        Activity editor = newTopic(main);
        type(editor, R.id.et_post_content, "Half written");
        editor.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertEquals(0, topics(token).size());
    }

    /** In the community's own scene a resident without an address is asked to add one and gets no "new" menu in the forum. */
    @Test
    public void aResidentWithoutAnAddressMayNotPost() throws Exception {
        JsonObject logon = addResident(PHONE, "forum-pass1", "Visitor");
        MainActivity main = logOnHome(logon);
        Activity forum = forum(main);
        AlertDialog prompt = addressPrompt();
        assertEquals(app.getString(R.string.access_need_address), message(prompt));
        assertNull(shadowOf(forum).getOptionsMenu().findItem(R.id.menu_new));
    }

    private Activity newTopic(MainActivity main) throws Exception {
        Activity forum = forum(main);
        assertNotNull(shadowOf(forum).getOptionsMenu().findItem(R.id.menu_new));
        shadowOf(forum).clickMenuItem(R.id.menu_new);
        Activity editor = next();
        assertEquals(PostEditorActivity.class, editor.getClass());
        return editor;
    }
}
