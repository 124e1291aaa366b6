/*
 * Tests forum topics that carry an activity: embeddedAppId 3 with the activity's fields as a JSON
 * string. They are posted either through the editor opened from the launch pad or directly on the
 * server for a neighbour. Tests read the resident's forum list card by card and read back server
 * state through activity(), which parses the embeddedJson of the first topic the resident sees.
 * resident() is overridden so tests that start from it have the launch-pad item for the editor.
 * The check-in test switches users on one device by logging out through the settings sheet.
 */
package com.taltevo.android.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltevo.android.R;
import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.browser.ui.WebViewFragment;
import com.taltevo.android.modual.activity.activity.ActivityConfirmSignUpActivity;
import com.taltevo.android.modual.activity.activity.ActivityDetailActivity;
import com.taltevo.android.modual.activity.activity.ActivityQrCheckinActivity;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Activities (events): posted with the activity editor (embedded app 3, opened by its route),
 * shown as a card in the forum tab, enrolled in from the card through the confirm screen, the
 * enrolment cancelled from the card, and checked in at the door from the card's code.
 */
public class ActivityTest extends ForumTestBase {
    /**
     * These are extra topic fields with a leading comma, to follow the topic's own fields;
     * embeddedJson holds escaped JSON inside a string.
     */
    private static final String NEIGHBOURS_ACTIVITY = ",\"embeddedAppId\":3,\"embeddedJson\":"
            + "\"{\\\"subject\\\":\\\"Summer fair\\\",\\\"location\\\":\\\"Yard\\\",\\\"startTime\\\":\\\"Sat 10:00\\\"}\"";

    @Test
    public void aPostedActivityOffersItsAuthorTheDetails() throws Exception {
        MainActivity main = residentHome();
        Activity editor = activityEditor(main);
        type(editor, R.id.et_post_subject, "Book swap");
        type(editor, R.id.et_post_content, "Bring two books");
        type(editor, R.id.et_activity_time, "Sun 15:00");
        type(editor, R.id.et_activity_location, "Club room");
        shadowOf(editor).clickMenuItem(R.id.menu_forum_send);
        // The editor finishes only once the post has succeeded.
        waitFor(editor::isFinishing);

        // The activity is read back from the server to check what the editor actually sent.
        JsonObject activity = activity();
        assertEquals("Book swap", activity.get("subject").getAsString());
        assertEquals("Club room", activity.get("location").getAsString());
        assertEquals("Sun 15:00", activity.get("startTime").getAsString());
        // For its author, the card offers the details rather than enrolment.
        assertEquals(app.getString(R.string.activity_details), option(forumList(main), "Book swap").getText().toString());
    }

    @Test
    public void enrolFromTheCardThroughTheConfirmScreen() throws Exception {
        JsonObject logon = resident();
        // Nora, a neighbour, posts the activity, so the resident sees it as someone else's.
        topic(neighbour("13900139102", "Nora"), "Summer fair", NEIGHBOURS_ACTIVITY);
        MainActivity main = home(logon);
        TextView option = option(forumList(main), "Summer fair");
        // Not yet enrolled, so the card offers enrolment.
        assertEquals(app.getString(R.string.activity_enroll), option.getText().toString());

        // The tap goes to the label's parent, the options area, which handles the click.
        tap((View) option.getParent());
        Activity confirm = next();
        assertEquals(ActivityConfirmSignUpActivity.class, confirm.getClass());
        assertEquals("Summer fair", ((TextView) confirm.findViewById(R.id.tv_activity_subject)).getText().toString());
        assertEquals("Yard", ((TextView) confirm.findViewById(R.id.tv_activity_location)).getText().toString());
        click(confirm, R.id.btn_activity_enroll_confirm);
        waitFor(confirm::isFinishing);
        assertEquals(app.getString(R.string.activity_enroll_success), ShadowToast.getTextOfLatestToast());
        // The server reports status 2 after sign-up, and 1 again after cancelling in the next
        // test.
        assertEquals(2, activity().get("userActivityStatus").getAsInt());
        assertEquals(1, activity().get("enrollUserCount").getAsInt());
        // The card in the list shows the sign-up without a refresh.
        waitFor(() -> app.getString(R.string.activity_enroll_cancel).contentEquals(option(forumList(main), "Summer fair").getText()));
        assertEquals("1", ((TextView) row(forumList(main), "Summer fair").findViewById(R.id.tv_enroll_count)).getText().toString());
    }

    @Test
    public void cancelTheEnrolmentFromTheCard() throws Exception {
        JsonObject logon = resident();
        topic(neighbour("13900139102", "Nora"), "Summer fair", NEIGHBOURS_ACTIVITY);
        // The resident is signed up directly on the server before the app opens, so the card
        // starts in its enrolled state.
        post("/activity/signup", "{\"activityId\":" + activity().get("activityId") + "}", token);
        MainActivity main = home(logon);
        ListView list = forumList(main);
        assertEquals(app.getString(R.string.activity_enroll_cancel), option(list, "Summer fair").getText().toString());

        tap((View) option(list, "Summer fair").getParent());
        // Cancelling needs no confirm screen: the card's label changes back in place.
        waitFor(() -> app.getString(R.string.activity_enroll).contentEquals(option(list, "Summer fair").getText()));
        assertEquals(1, activity().get("userActivityStatus").getAsInt());
        // The enrolment count drops from 1 to 0.
        assertEquals(0, activity().get("enrollUserCount").getAsInt());
    }

    /** A neighbour's activity whose day has passed shows the disabled ended label on its card. */
    @Test
    public void aPastActivitysCardShowsItHasEnded() throws Exception {
        JsonObject logon = resident();
        // Its startTime is already past, which is what makes the card show as ended.
        topic(neighbour("13900139102", "Nora"), "Spring fair", ",\"embeddedAppId\":3,\"embeddedJson\":\"{\\\"subject\\\":"
                + "\\\"Spring fair\\\",\\\"location\\\":\\\"Yard\\\",\\\"startTime\\\":\\\"2020-05-02 10:00\\\"}\"");
        View card = row(forumList(home(logon)), "Spring fair");
        assertEquals(app.getString(R.string.activity_ended),
                ((TextView) card.findViewById(R.id.tv_option_display)).getText().toString());
        // The options area stays visible but disabled, so the ended label shows and cannot be
        // tapped.
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_options).getVisibility());
        assertFalse(card.findViewById(R.id.layout_options).isEnabled());
    }

    /**
     * The card's check-in shows the user's code; the organiser's scanner reads it at the door, and
     * the card then shows the new count and no longer offers check-in.
     */
    @Test
    public void checkInFromTheCardThroughTheOrganisersScanner() throws Exception {
        JsonObject logon = resident();
        // Nora's logon is kept for her token when she posts and for opening her home screen later.
        JsonObject nora = addResident("13900139102", "neighbour-1", "Nora");
        // With checkinFlag 1, the card shows the check-in area.
        topic(nora.get("loginToken").getAsString(), "Book swap", ",\"embeddedAppId\":3,\"embeddedJson\":"
                + "\"{\\\"subject\\\":\\\"Book swap\\\",\\\"checkinFlag\\\":1}\"");
        // Check-in is only shown here for a resident already signed up.
        post("/activity/signup", "{\"activityId\":" + activity().get("activityId") + "}", token);
        MainActivity main = home(logon);
        View card = row(forumList(main), "Book swap");
        assertEquals("0", ((TextView) card.findViewById(R.id.tv_checkin_count)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_checkin).getVisibility());
        tap(card.findViewById(R.id.layout_checkin));
        Activity checkin = next();
        assertEquals(ActivityQrCheckinActivity.class, checkin.getClass());
        // The code image is taken as a bitmap so the organiser's scanner can be fed it later.
        Bitmap code = ((BitmapDrawable) ((ImageView) checkin.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        // Both open screens are closed before logging out.
        checkin.finish();
        forum(main).finish();

        // At the door, the organiser scans the code with the app (here: on this phone, after the resident logs out).
        logOut(main);
        MainActivity organiser = home("13900139102", nora);
        // The bitmap is passed straight to the scanner in place of a camera.
        scan(organiser, code);
        waitFor(() -> app.getString(R.string.activity_checkin_done).equals(ShadowToast.getTextOfLatestToast()));

        // The resident logs on again: the card.
        logOut(organiser);
        // The resident logs on again through the server with PHONE and the digest of the password,
        // and the response opens the home screen.
        ListView list = forumList(home(post("/user/logon", "{\"userIdentifier\":\"" + PHONE + "\",\"password\":\""
                + EncryptUtils.digestSHA256("forum-pass1") + "\"}", null).getAsJsonObject("response")));
        waitFor(() -> "1".contentEquals(((TextView) row(list, "Book swap").findViewById(R.id.tv_checkin_count)).getText()));
        // Once checked in, the card hides its check-in area.
        assertEquals(View.GONE, row(list, "Book swap").findViewById(R.id.layout_checkin).getVisibility());
    }

    @Test
    public void anActivityNeedsATimeAndAPlace() throws Exception {
        MainActivity main = residentHome();
        Activity editor = activityEditor(main);
        type(editor, R.id.et_post_subject, "Book swap");
        type(editor, R.id.et_activity_time, "Sun 15:00");
        // The location field is left empty on purpose.
        shadowOf(editor).clickMenuItem(R.id.menu_forum_send);
        idle();
        assertEquals(app.getString(R.string.activity_time_location_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // Nothing reached the server: the resident still has no topics.
        assertEquals(0, topics(token).size());
    }

    /** A link to an activity in a page of the in-app browser opens the activity, loaded by its id. */
    @Test
    public void anActivityLinkInAPageOpensTheActivity() throws Exception {
        JsonObject logon = resident();
        topic(neighbour("13900139102", "Nora"), "Summer fair", NEIGHBOURS_ACTIVITY);
        long id = activity().get("activityId").getAsLong();
        String url = server.baseUrl() + "/agreement.html";
        launchPadItem("Agreement", ActionType.BROWSER, "{\"url\":\"" + url + "\"}");
        WebViewActivity browser = (WebViewActivity) openFromLaunchPad(home(logon), "Agreement");
        WebView page = ((WebViewFragment) browser.getSupportFragmentManager().findFragmentById(android.R.id.content)).getWebView();

        // The engine's part: the page loads, and the user taps a link to the activity in it.
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, url, null);
        client.onPageFinished(page, url);
        assertTrue(client.shouldOverrideUrlLoading(page, "zl://activity/detail/" + id));

        Activity detail = next();
        assertEquals(ActivityDetailActivity.class, detail.getClass());
        TextView text = (TextView) detail.findViewById(R.id.tv_plain);
        // The detail text is loaded by id, so the test waits for it to start with the subject
        // before checking the location.
        waitFor(() -> text.getText().toString().startsWith("Summer fair"));
        assertTrue(text.getText().toString().contains("Yard"));
    }

    /** The resident's launch pad has the item that opens the activity editor for the forum. */
    @Override
    protected JsonObject resident() throws Exception {
        // The base setup runs first, so the forumId the item refers to already exists.
        JsonObject logon = super.resident();
        // The item's JSON gives the forum to post to and embedAppId 3, so the editor posts
        // activities.
        launchPadItem("Activity", ActionType.POST_NEW, "{\"forumId\":" + forumId + ",\"embedAppId\":3}");
        return logon;
    }

    /** Logs out from the settings, as LogoutTest does. */
    private void logOut(MainActivity main) throws Exception {
        Activity settings = settings(main);
        click(settings, R.id.tv_exit);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The sheet's decor view gets a fixed size of 1080 by 1920 before its views are searched
        // by text.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        java.util.ArrayList<View> exit = new java.util.ArrayList<>();
        // The first view whose text matches the exit label is clicked.
        sheet.findViewsWithText(exit, app.getString(R.string.others_main_exit), View.FIND_VIEWS_WITH_TEXT);
        exit.get(0).performClick();
        idle();
        // Activities started by logging out are dropped, so the next next() returns only what
        // later steps open.
        shadowOf(app).clearNextStartedActivities();
    }

    private Activity activityEditor(MainActivity main) throws Exception {
        return openFromLaunchPad(main, "Activity");
    }

    /** The activity of the forum's latest topic as the resident sees it. */
    private JsonObject activity() throws Exception {
        // embeddedJson is a string, so it is parsed a second time to get at the activity's fields.
        String json = topics(token).get(0).getAsJsonObject().get("embeddedJson").getAsString();
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static TextView option(ListView list, String subject) throws Exception {
        // The assertion fails the test at once if the card's options area is hidden.
        View card = row(list, subject).findViewById(R.id.layout_options);
        assertTrue(card.getVisibility() == View.VISIBLE);
        return (TextView) card.findViewById(R.id.tv_option_display);
    }
}
