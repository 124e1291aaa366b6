package com.taltevo.android.vendor.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.ForumTestBase;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.fragment.PostShotsFragment;
import com.taltevo.android.forum.fragment.PostShotsInCategoryFragment;
import com.taltevo.android.group.fragment.PrivateGroupListFragment;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.modual.communicationhall.CommunicationHallFragment;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.launchpad.ActionType;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The module screens that only a launch-pad item opens, each reached by its item, with what the
 * server holds for them.
 */
public class LaunchPadScreensTest extends ForumTestBase {

    /** The layout's posts block lists the forum's topics under its filter; a topic opens its details. */
    @Test
    public void thePostsBlockListsTheForumsTopics() throws Exception {
        launchPadItem("My topics", ActionType.MY_TOPICS, null);
        JsonObject logon = resident();
        postsBlock("{\"forumId\":" + forumId + ",\"contentCategory\":7,\"actionCategory\":0,\"displayName\":\"Notices\"}");
        topic(token, "Lost cat", "");
        MainActivity main = home(logon);
        launchPadCell(main, "My topics");

        assertEquals(PostDetailActivity.class, openTopic(postsShowing(main, "Lost cat"), "Lost cat").getClass());
    }

    /** An organization's posts block lists the topics that its members posted, not the others'. */
    @Test
    public void thePostsBlockOfAnOrganizationListsItsMembersTopics() throws Exception {
        JsonObject logon = resident();
        String nora = neighbour("13900139102", "Nora");
        long office = joinOrganization(nora, "nora@maplecourt.example.com");
        topic(nora, "Office hours change", "");
        topic(neighbour("13900139103", "Olga"), "Bike for sale", "");
        postsBlock("{\"organizationId\":" + office + ",\"contentCategory\":0,\"actionCategory\":0,\"displayName\":\"Office\"}");
        MainActivity main = home(logon);
        ListView list = postsShowing(main, "Office hours change");
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** A scene whose posts block has no items hides the block once the answer comes and lists nothing. */
    @Test
    public void aPostsBlockWithoutItemsListsNothing() throws Exception {
        JsonObject logon = resident();
        postsBlock(null);
        topic(token, "Lost cat", "");
        MainActivity main = home(logon);
        ListView[] list = new ListView[1];
        waitFor(() -> (list[0] = (ListView) pad(main).getView().findViewById(R.id.list_shots)) != null && !list[0].isShown());
        assertEquals(0, list[0].getAdapter().getCount() - list[0].getHeaderViewsCount() - list[0].getFooterViewsCount());
    }

    /** The posts block's list once it shows that topic: the scene switch may build the launch pad anew. */
    private static ListView postsShowing(MainActivity main, String subject) throws Exception {
        ListView[] list = new ListView[1];
        waitFor(() -> {
            list[0] = (ListView) pad(main).getView().findViewById(R.id.list_shots);
            return list[0] != null && rowIn(list[0], subject) != null;
        });
        return list[0];
    }

    /** The home layout with an icon grid and a posts block, whose item (if any) carries that action data. */
    private void postsBlock(String actionData) throws Exception {
        String layout = "{\"layoutName\":\"" + LaunchPadFragment.LAYOUT_NAME + "\",\"groups\":["
                + "{\"groupName\":\"Services\",\"widget\":\"Navigator\",\"style\":\"Default\",\"separatorFlag\":0},"
                + "{\"groupName\":\"Posts\",\"widget\":\"PostList\",\"separatorFlag\":0}]}";
        post("/admin/launchpad/createLaunchPadLayout", "{\"name\":\"" + LaunchPadFragment.LAYOUT_NAME
                + "\",\"versionCode\":2,\"layoutJson\":" + new JsonPrimitive(layout) + "}", null);
        if (actionData != null) {
            post("/admin/launchpad/createLaunchPadItem", "{\"itemLocation\":\"" + LaunchPadFragment.ITEM_LOCATION
                    + "\",\"itemGroup\":\"Posts\",\"itemLabel\":\"Posts\",\"actionData\":" + new JsonPrimitive(actionData) + "}", null);
        }
    }

    /** My topics lists the resident's own topics only. */
    @Test
    public void myTopicsListsTheResidentsTopics() throws Exception {
        launchPadItem("My topics", ActionType.MY_TOPICS, null);
        JsonObject logon = resident();
        topic(token, "Mine", "");
        topic(neighbour("13900139102", "Nora"), "Theirs", "");
        Activity screen = openFromLaunchPad(home(logon), "My topics");
        assertEquals(PostShotsFragment.class.getName(), screen.getIntent().getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        ListView list = (ListView) screen.findViewById(R.id.list_shots);
        assertNotNull(row(list, "Mine"));
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** A pull on My topics, a page of them shown and one more posted since, lists the first page anew. */
    @Test
    public void aPullOnMyTopicsShowsTheNewTopic() throws Exception {
        // A phone in a user's hand is in touch mode: no list row is selected, so the list stays at its top.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        launchPadItem("My topics", ActionType.MY_TOPICS, null);
        JsonObject logon = resident();
        for (int i = 1; i <= 21; i++) {
            topic(token, "Topic " + i, "");
        }
        Activity screen = openFromLaunchPad(home(logon), "My topics");
        ListView list = (ListView) screen.findViewById(R.id.list_shots);
        row(list, "Topic 21");
        topic(token, "Fresh", "");

        ViewGroup swipe = (ViewGroup) screen.findViewById(R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 1000; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 1000, 0));
        later();
        // The host draws no frames: the spinner's animation ends as drawing would end it, which starts the refresh.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(swipe.getChildAt(swipe.getChildAt(0) == list ? 1 : 0)); // the spinner beside the list
        assertNotNull(row(list, "Fresh"));
        assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** Favourites lists the topics the resident keeps; its menu gives one up on the server and off the list. */
    @Test
    public void favouritesListAndGiveUpATopic() throws Exception {
        launchPadItem("Favourites", ActionType.MY_FAVORITES, null);
        JsonObject logon = resident();
        topic(neighbour("13900139102", "Nora"), "Not kept", "");
        long kept = topic(neighbour("13900139103", "Olga"), "Kept", "");
        post("/forum/favorite", "{\"topicId\":" + kept + "}", token);
        Activity screen = openFromLaunchPad(home(logon), "Favourites");
        ListView list = (ListView) screen.findViewById(R.id.list_shots);
        View row = row(list, "Kept");
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor(() -> post("/user/listUserFavoriteTopic", "{}", token).getAsJsonObject("response")
                .getAsJsonArray("posts").size() == 0);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 0);
    }

    /** The item's category filters the forum's topics. */
    @Test
    public void topicsInTheItemsCategory() throws Exception {
        launchPadItem("Notices", ActionType.POSTS_IN_CATEGORY, "{\"contentCategory\":7}");
        JsonObject logon = resident();
        topic(token, "Water off on Monday", ",\"contentCategory\":7");
        topic(token, "Chat", ",\"contentCategory\":8");
        Activity screen = openFromLaunchPad(home(logon), "Notices");
        assertEquals(PostShotsInCategoryFragment.class.getName(), screen.getIntent().getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        ListView list = (ListView) screen.findViewById(R.id.list_shots);
        assertNotNull(row(list, "Water off on Monday"));
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** The category's list takes in its next page when dragged to its end. */
    @Test
    public void topicsInTheItemsCategoryPageOn() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        launchPadItem("Notices", ActionType.POSTS_IN_CATEGORY, "{\"contentCategory\":7}");
        JsonObject logon = resident();
        for (int i = 1; i <= 9; i++) {
            topic(token, "Notice " + i, ",\"contentCategory\":7");
        }
        ListView list = (ListView) openFromLaunchPad(home(logon), "Notices").findViewById(R.id.list_shots);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 8);
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            drag(list);
        }
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 9);
    }

    /** The communication hall lists the community's activities. */
    @Test
    public void theCommunicationHallListsTheActivities() throws Exception {
        Activity screen = openFromLaunchPad(home(events()), "Events");
        assertEquals(CommunicationHallFragment.class.getName(), screen.getIntent().getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        ListView list = (ListView) screen.findViewById(R.id.list_activities);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
        assertEquals("Summer fair", ((ActivityDTO) list.getItemAtPosition(list.getHeaderViewsCount())).getSubject());
    }

    /** A hall with a tag lists the activities posted with that tag: one posted from the tag's own editor, no other. */
    @Test
    public void aTaggedHallListsTheActivitiesOfItsTag() throws Exception {
        launchPadItem("Club event", ActionType.POST_NEW, "{\"forumId\":" + forumId + ",\"embedAppId\":3,\"targetEntityTag\":\"club\"}");
        launchPadItem("Club events", ActionType.COMMUNICATION_HALL, "{\"tag\":\"club\",\"categoryId\":0}");
        MainActivity main = home(events());
        Activity editor = openFromLaunchPad(main, "Club event");
        type(editor, R.id.et_post_subject, "Chess night");
        type(editor, R.id.et_activity_time, "2030-01-10 19:00");
        type(editor, R.id.et_activity_location, "Club room");
        shadowOf(editor).clickMenuItem(R.id.menu_forum_send);
        waitFor(editor::isFinishing);

        Activity hall = openFromLaunchPad(main, "Club events");
        ListView list = (ListView) hall.findViewById(R.id.list_activities);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("Chess night", ((ActivityDTO) list.getItemAtPosition(list.getHeaderViewsCount())).getSubject());
    }

    /** After a failed load, a tap on the hall's retry with the server back lists the activities. */
    @Test
    public void theCommunicationHallsRetryLoadsTheList() throws Exception {
        View events = launchPadCell(home(events()), "Events");
        later();
        server.setFailing(true);
        events.findViewById(R.id.layout_container).performClick();
        idle();
        Activity screen = next();
        View failed = screen.findViewById(R.id.frame_root).findViewById(R.id.layout_msg);
        waitFor(() -> {
            later(); // the failure shows after a delay
            return failed.isShown();
        });
        assertEquals(app.getString(R.string.activity_shots_loading_failed),
                ((TextView) failed.findViewById(R.id.tv_msg)).getText().toString());

        server.setFailing(false);
        tap(failed);
        ListView list = (ListView) screen.findViewById(R.id.list_activities);
        waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
        assertEquals("Summer fair", ((ActivityDTO) list.getItemAtPosition(list.getHeaderViewsCount())).getSubject());
    }

    /** The hall's launch-pad item and a neighbour's activity "Summer fair"; answers the resident's logon reply. */
    private JsonObject events() throws Exception {
        launchPadItem("Events", ActionType.COMMUNICATION_HALL, "{\"tag\":\"\",\"categoryId\":0}");
        JsonObject logon = resident();
        topic(neighbour("13900139102", "Nora"), "Summer fair", ",\"embeddedAppId\":3,\"embeddedJson\":"
                + "\"{\\\"subject\\\":\\\"Summer fair\\\",\\\"location\\\":\\\"Yard\\\",\\\"startTime\\\":\\\"Sat 10:00\\\"}\"");
        return logon;
    }

    /** The bills show the family's bill that the server holds; its detail page gets the statistic of its bills. */
    @Test
    public void propertyBillsShowTheFamilysBill() throws Exception {
        launchPadItem("Bills", ActionType.PROPERTY_BILL, null);
        MainActivity main = residentHome();
        JsonObject bill = post("/pm/listFamilyBillsAndPaysByFamilyId", "{\"familyId\":" + EntityHelper.getEntityContextId()
                + "}", token).getAsJsonObject("response").getAsJsonArray("requests").get(0).getAsJsonObject();
        Activity screen = openFromLaunchPad(main, "Bills");
        assertEquals("Bills", String.valueOf(((AppCompatActivity) screen).getSupportActionBar().getTitle()));
        TextView name = (TextView) screen.findViewById(R.id.tv_bill_name);
        waitFor(() -> bill.get("name").getAsString().equals(name.getText().toString()));
        assertEquals("￥" + bill.get("waitPayAmount").getAsBigDecimal(), ((TextView) screen.findViewById(R.id.tv_total)).getText().toString());

        String[] page = new String[1];
        waitFor(() -> {
            later();
            shadowOf(screen).clickMenuItem(R.id.menu_option_bill_detail);
            Intent detail = shadowOf(app).getNextStartedActivity();
            page[0] = detail == null ? "" : detail.getStringExtra("content");
            return page[0].contains("statistic");
        });
        JsonObject statistic = JsonParser.parseString(page[0]).getAsJsonObject().getAsJsonObject("object").getAsJsonObject("statistic");
        assertEquals(bill.get("waitPayAmount").getAsDouble(), statistic.get("totalOweAmount").getAsDouble(), 0.001);
    }

    /** The company's members are the people who joined it by their work e-mail's link, and no one else. */
    @Test
    public void companyMembersListTheOrganizationsMembers() throws Exception {
        JsonObject logon = resident();
        joinOrganization(neighbour("13900139102", "Nora"), "nora@maplecourt.example.com");
        neighbour("13900139103", "Olga");
        long office = joinOrganization(token, "poster@maplecourt.example.com");
        launchPadItem("Colleagues", ActionType.ENTERPRISE_MEMBERS, "{\"organizationId\":" + office + "}");
        Activity screen = openFromLaunchPad(home(logon), "Colleagues");
        waitFor(() -> shows(screen.getWindow().getDecorView(), "Nora"));
        assertFalse(shows(screen.getWindow().getDecorView(), "Olga"));
    }

    /** The family item without a family id lists the members of the current scene's family. */
    @Test
    public void theFamilyItemWithoutAnIdListsTheCurrentFamily() throws Exception {
        launchPadItem("Family", ActionType.FAMILY_DETAILS, null);
        JsonObject logon = resident();
        Activity screen = openFromLaunchPad(home(logon), "Family");
        waitFor(() -> shows(screen.getWindow().getDecorView(), "Poster"));
    }

    /**
     * The private groups list the groups the user is an active member of: one made from the list's
     * New with a chosen neighbour is on the server, the neighbour invited, and is listed; opened
     * again, the list shows the group as the server holds it after the neighbour joined.
     */
    @Test
    public void privateGroupsListTheGroupMadeWithANeighbour() throws Exception {
        launchPadItem("Groups", ActionType.PRIVATE_GROUPS, "{\"type\":" + PrivateGroupListFragment.TYPE_NC + "}");
        JsonObject logon = resident();
        JsonObject nora = addResident("13900139102", "neighbour-1", "Nora");
        MainActivity main = home(logon);
        Activity groups = openFromLaunchPad(main, "Groups");
        later();
        shadowOf(groups).clickMenuItem(R.id.menu_new);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Activity choose = start(chooser);
        waitFor(() -> shows(choose.getWindow().getDecorView(), "Nora"));
        ListView contacts = (ListView) ((ViewGroup) ((ViewGroup) ((ViewGroup) choose.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0)).getChildAt(0);
        contacts.performItemClick(contacts.getChildAt(0), 0, 0);
        shadowOf(choose).clickMenuItem(R.id.menu_action_done);
        shadowOf(groups).receiveResult(chooser, Activity.RESULT_OK, shadowOf(choose).getResultIntent());

        android.app.AlertDialog naming = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) ((ViewGroup) ((ViewGroup) naming.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).setText("Book club");
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = (ListView) groups.findViewById(R.id.list_nc);
        waitFor(() -> {
            later(); // the list reloads 200 ms after the cache changes
            return list.getAdapter().getCount() - list.getFooterViewsCount() == 1;
        });
        GroupDTO group = (GroupDTO) list.getItemAtPosition(0);
        assertEquals("Book club", group.getName());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        String session = nora.get("loginToken").getAsString();
        assertEquals(2, post("/group/getGroup", "{\"groupId\":" + group.getId() + "}", session)
                .getAsJsonObject("response").get("memberStatus").getAsInt()); // waiting to accept

        post("/group/requestToJoin", "{\"groupId\":" + group.getId() + "}", session);
        post("/group/approveJoinRequest", "{\"groupId\":" + group.getId() + ",\"userId\":" + nora.get("uid") + "}", token);
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
        ListView again = (ListView) openFromLaunchPad(main, "Groups").findViewById(R.id.list_nc);
        Intent sync = shadowOf(app).getNextStartedService(); // the host runs the sync the list starts
        assertEquals(DataSync.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(DataSync.class, sync).create().startCommand(0, 1);
        waitFor(() -> {
            later();
            return Long.valueOf(2).equals(((GroupDTO) again.getItemAtPosition(0)).getMemberCount());
        });
    }

    /** Whether a text view under the view, laid out on a phone's screen, holds the text. */
    private static boolean shows(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return holds(root, text);
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
