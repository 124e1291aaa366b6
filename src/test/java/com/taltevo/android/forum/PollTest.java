/*
 * Tests polls end to end under Robolectric: the resident() override adds a launch-pad item that
 * opens the poll editor for the forum, while other tests post a poll topic straight to the server
 * by passing pollJson() as topic()'s extra fields. Votes from outside the app go through
 * /poll/vote, using the poll id and item ids that poll() parses from the latest topic's
 * embeddedJson. The detail screen's item checkboxes, submit button and per-item counts are then
 * checked against these server-side votes.
 */
package com.taltevo.android.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltevo.android.R;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Polls: posted with the poll editor (embedded app 14, opened by its route as the app's links
 * open it), shown as a card in the forum tab, voted on in the post's detail (PollInDetail).
 */
public class PollTest extends ForumTestBase {

    @Test
    public void aPostedPollIsVotedOnAndShowsItsResults() throws Exception {
        MainActivity main = residentHome();
        Activity editor = pollEditor(main);
        type(editor, R.id.et_post_subject, "Where to plant the tree?");
        // items() fills the first rows of the poll-items layout in order, so the editor must
        // already show at least as many rows as texts given.
        items(editor, "By the gate", "In the yard");
        shadowOf(editor).clickMenuItem(R.id.menu_forum_send);
        waitFor(editor::isFinishing);
        // A neighbour votes for the yard first.
        JsonObject poll = poll();
        vote(neighbour("13900139102", "Nora"), poll, 1);

        // The card in the list opens the detail.
        tap(((ViewGroup) row(forumList(main), "Where to plant the tree?").findViewById(R.id.layout_embed)).getChildAt(0));
        Activity detail = next();
        assertEquals(PostDetailActivity.class, detail.getClass());
        // Submit stays disabled until an item is checked.
        View submit = detail.findViewById(R.id.stub_object_data_vote_details_submit);
        assertFalse(submit.isEnabled());
        tap(item(detail, 0).findViewById(R.id.topic_editer_vote_item_check));
        assertTrue(submit.isEnabled());
        tap(submit);

        // Submit disappears once the vote is accepted.
        waitFor(() -> submit.getVisibility() == View.GONE);
        // The title names the total of 2 votes: the neighbour's plus the resident's.
        assertEquals(app.getString(R.string.forum_poll_vote_detail, 2, ""),
                ((TextView) detail.findViewById(R.id.stub_object_data_vote_details_title)).getText().toString());
        // One vote each out of two gives 50% per item.
        assertEquals("1票 50%", count(detail, 0));
        assertEquals("1票 50%", count(detail, 1));
        // The server records the resident's vote on item 0.
        assertEquals(1, poll().getAsJsonArray("items").get(0).getAsJsonObject().get("voteCount").getAsInt());

        // The card in the list shows the result without a refresh.
        ListView list = forumList(main);
        // The list card updates asynchronously, so the test waits for its hint text to change and
        // then checks it shows the total of 2.
        waitFor(() -> app.getString(R.string.forum_poll_detail).contentEquals(card(list, R.id.stub_object_data_vote_hint)));
        assertEquals(app.getString(R.string.stub_object_data_vote_number, 2), card(list, R.id.stub_object_data_vote_number));
    }

    /**
     * Reads a text view from the poll card's row; the subject is fixed to the one used by the
     * first test.
     */
    private static String card(ListView list, int id) throws Exception {
        return ((TextView) row(list, "Where to plant the tree?").findViewById(id)).getText().toString();
    }

    @Test
    public void aPollNeedsTwoItems() throws Exception {
        MainActivity main = residentHome();
        Activity editor = pollEditor(main);
        type(editor, R.id.et_post_subject, "Only one choice?");
        // The second text is empty, so only one item counts and the editor's minimum of 2 is not
        // met.
        items(editor, "Yes", "");
        shadowOf(editor).clickMenuItem(R.id.menu_forum_send);
        idle();
        assertEquals(app.getString(R.string.poll_item_too_few, 2), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // The check happens in the editor, so nothing reaches the server.
        assertEquals(0, topics(token).size());
    }

    /** Single choice: a second item replaces the first, and only it is counted. */
    @Test
    public void aSingleChoicePollTakesTheLastItemTapped() throws Exception {
        JsonObject logon = resident();
        // multiChoiceFlag 0 makes a single-choice poll with the two items Red and Blue.
        topic(neighbour("13900139102", "Nora"), "Colour of the door", pollJson());
        Activity detail = openPoll(home(logon), "Colour of the door");
        tap(item(detail, 0).findViewById(R.id.topic_editer_vote_item_check));
        tap(item(detail, 1).findViewById(R.id.topic_editer_vote_item_check));
        View submit = detail.findViewById(R.id.stub_object_data_vote_details_submit);
        tap(submit);
        waitFor(() -> submit.getVisibility() == View.GONE);
        assertEquals("0票 0%", count(detail, 0));
        // Only the last tap, Blue, counts: 0 of 1 vote is 0% and 1 of 1 is 100%.
        assertEquals("1票 100%", count(detail, 1));
    }

    /** The user voted on another device meanwhile: the server's refusal is shown and the poll stays open here. */
    @Test
    public void aSecondVoteIsRefusedWithTheServersMessage() throws Exception {
        JsonObject logon = resident();
        topic(neighbour("13900139102", "Nora"), "Colour of the door", pollJson());
        Activity detail = openPoll(home(logon), "Colour of the door");
        // The resident votes through the server after the detail opened, so the detail still
        // offers the vote.
        vote(token, poll(), 0);

        tap(item(detail, 1).findViewById(R.id.topic_editer_vote_item_check));
        View submit = detail.findViewById(R.id.stub_object_data_vote_details_submit);
        tap(submit);
        // The server refuses the second vote; its message is shown as a toast and submit stays
        // visible so the poll stays open here.
        waitFor(() -> "You have voted already".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, submit.getVisibility());
    }

    /** The resident's launch pad has the item that opens the poll editor for the forum. */
    @Override
    protected JsonObject resident() throws Exception {
        JsonObject logon = super.resident();
        // The item's payload names this test's forum and embedded app 14.
        launchPadItem("Poll", ActionType.POST_NEW, "{\"forumId\":" + forumId + ",\"embedAppId\":14}");
        return logon;
    }

    private Activity pollEditor(MainActivity main) throws Exception {
        return openFromLaunchPad(main, "Poll");
    }

    private Activity openPoll(MainActivity main, String subject) throws Exception {
        // The poll card is the first child of the row's embed layout, and a tap on it opens the
        // detail.
        tap(((ViewGroup) row(forumList(main), subject).findViewById(R.id.layout_embed)).getChildAt(0));
        return next();
    }

    private static String pollJson() {
        // Starts with a comma because topic() appends it inside its own JSON object; embeddedJson
        // is a JSON string holding JSON, hence the doubled escaping of quotes.
        return ",\"embeddedAppId\":14,\"embeddedJson\":\"{\\\"multiChoiceFlag\\\":0,\\\"itemList\\\":"
                + "[{\\\"itemId\\\":1,\\\"subject\\\":\\\"Red\\\"},{\\\"itemId\\\":2,\\\"subject\\\":\\\"Blue\\\"}]}\"";
    }

    private static void items(Activity editor, String... texts) {
        LinearLayout items = (LinearLayout) editor.findViewById(R.id.layout_poll_items);
        for (int i = 0; i < texts.length; i++) {
            ((EditText) items.getChildAt(i)).setText(texts[i]);
        }
    }

    /** The poll of the forum's latest topic as the resident sees it. */
    private JsonObject poll() throws Exception {
        // Each test here has a single topic, so index 0 is the poll; its embeddedJson arrives as a
        // string.
        String json = topics(token).get(0).getAsJsonObject().get("embeddedJson").getAsString();
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private void vote(String voter, JsonObject poll, int item) throws Exception {
        JsonArray items = poll.getAsJsonArray("items");
        // The body names the poll's id and a one-element list with the chosen item's id.
        JsonObject reply = post("/poll/vote", "{\"pollId\":" + poll.getAsJsonObject("poll").get("pollId")
                + ",\"itemIds\":[" + items.get(item).getAsJsonObject().get("itemId") + "]}", voter);
        assertEquals(200, reply.get("errorCode").getAsInt());
    }

    private static View item(Activity detail, int index) {
        // Item rows are the children of the vote-items layout, in the poll's item order.
        return ((ViewGroup) detail.findViewById(R.id.stub_object_data_vote_details_vote_item_layout)).getChildAt(index);
    }

    private static String count(Activity detail, int index) {
        // The count text of one item row, as the user sees it.
        return ((TextView) item(detail, index).findViewById(R.id.topic_editer_vote_item_number)).getText().toString();
    }
}
