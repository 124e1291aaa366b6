package com.taltevo.android.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.forum.fragment.ForumFragment;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.fragment.MainFragment;
import com.taltevo.android.vendor.main.view.CurrentAccountInfoView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.user.LogonCommandResponse;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The forum tests' common way in: a resident of the server's first community who lives at an
 * address there, logged on on this device, on the home screen, whose launch pad has the item
 * FORUM that opens the forum of the current scene (ForumFragment).
 */
public abstract class ForumTestBase extends AppTestBase {
    protected static final String PHONE = "13900139101";
    /** The label of the launch-pad item that opens the forum. */
    protected static final String FORUM = "Forum";
    protected String token;
    protected long forumId;
    /** The forum screen opened from the launch pad, while it is open. */
    private Activity forum;

    /**
     * Logs the resident on and opens home. The sync makes the community the current scene, where
     * a resident may not post; the user switches to the address's scene with the toolbar's
     * account switcher, as the app expects.
     */
    protected MainActivity residentHome() throws Exception {
        return home(resident());
    }

    /** The resident's account and address on the server; answers its logon reply. */
    protected JsonObject resident() throws Exception {
        JsonObject logon = addResident(PHONE, "forum-pass1", "Poster");
        token = logon.get("loginToken").getAsString();
        forumId = claimAddress(token, "101");
        return logon;
    }

    protected MainActivity home(JsonObject logon) throws Exception {
        MainActivity main = logOnHome(logon);
        later();
        main.getToolbar().findViewWithTag(CurrentAccountInfoView.VIEW_TAG).performClick();
        idle();
        AlertDialog switcher = (AlertDialog) ShadowDialog.getLatestDialog();
        // The scenes: the community, then the address.
        switcher.getListView().performItemClick(null, 1, 1);
        later();
        return main;
    }

    /** Stores the account as logged on, launches the app and waits for the home screen. */
    protected MainActivity logOnHome(JsonObject logon) throws Exception {
        launchPadItem(FORUM, ActionType.FORUM, null);
        LocalPreferences.logonSuccess(app, PHONE, GsonHelper.fromJson(logon.toString(), LogonCommandResponse.class));
        launch();
        MainActivity main = (MainActivity) next();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName()) != null);
        return main;
    }

    /** A new resident's own post in the forum: a tap on its avatar opens the profile editor. */
    protected Activity profileEditor() throws Exception {
        JsonObject logon = resident();
        topic(token, "My notice", "");
        MainActivity main = home(logon);
        tap(row(forumList(main), "My notice").findViewById(R.id.img_post_avatar));
        Activity editor = next();
        assertTrue(editor instanceof MyProfileEditorActivity);
        return editor;
    }

    /** Makes the account a member of an apartment of its community; answers the community's forum. */
    protected long claimAddress(String token, String apartment) throws Exception {
        JsonObject family = post("/address/claimAddress", "{\"communityId\":" + community(token)
                + ",\"buildingName\":\"Building 1\",\"apartmentName\":\"" + apartment + "\"}", token).getAsJsonObject("response");
        return family.get("defaultForumId").getAsLong();
    }

    protected long community(String token) throws Exception {
        return post("/address/listNearbyCommunities", "{}", token)
                .getAsJsonArray("response").get(0).getAsJsonObject().get("id").getAsLong();
    }

    /** A neighbour (another account of the same community) and its session token. */
    protected String neighbour(String phone, String nickName) throws Exception {
        return addResident(phone, "neighbour-1", nickName).get("loginToken").getAsString();
    }

    /** Posts a topic as another client would; answers its id. */
    protected long topic(String token, String subject, String extra) throws Exception {
        JsonObject reply = post("/forum/newTopic", "{\"forumId\":" + forumId + ",\"subject\":\"" + subject
                + "\",\"content\":\"" + subject + " text\",\"contentType\":\"text\"" + extra + "}", token);
        assertEquals(reply.toString(), 200, reply.get("errorCode").getAsInt());
        return reply.getAsJsonObject("response").get("id").getAsLong();
    }

    /** The topics the server lists in the community's forum for that session. */
    protected com.google.gson.JsonArray topics(String token) throws Exception {
        return post("/forum/listTopics", "{\"forumId\":" + forumId + "}", token)
                .getAsJsonObject("response").getAsJsonArray("posts");
    }

    /** The forum's list of topics: the forum screen, opened from the launch pad unless it is open. */
    protected ListView forumList(MainActivity main) throws Exception {
        return (ListView) forum(main).findViewById(R.id.list_shots);
    }

    /** The forum screen (ForumFragment), opened with the launch pad's item unless it is open. */
    protected Activity forum(MainActivity main) throws Exception {
        if (forum == null || forum.isFinishing()) {
            forum = openFromLaunchPad(main, FORUM);
            assertEquals(ForumFragment.class.getName(), forum.getIntent().getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        }
        return forum;
    }

    /** The list's row of the post with that subject, once the list shows it. */
    protected static View row(ListView list, String subject) throws Exception {
        View[] found = new View[1];
        waitFor(() -> (found[0] = rowIn(list, subject)) != null);
        return found[0];
    }

    /** The list's row of the post with that subject, or null while it shows none. */
    protected static View rowIn(ListView list, String subject) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_post_title);
            if (title != null && title.getText().toString().contains(subject)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the topic with that subject from its row of the list; answers the screen it started. */
    protected Activity openTopic(ListView list, String subject) throws Exception {
        View row = row(list, subject);
        later();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
        return next();
    }

    /** The prompt to add an address, which a resident who has none in the current scene gets from the forum. */
    protected static AlertDialog addressPrompt() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A second on the clock, past MildClickListener's debounce and the screens' delayed updates. */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a view a second after the last tap. */
    protected static void tap(View view) {
        later();
        view.performClick();
        idle();
    }
}
