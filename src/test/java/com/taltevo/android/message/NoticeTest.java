package com.taltevo.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.notice.activity.NoticeListActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.rest.messaging.MessageDTO;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Notices: the server keeps them per user; the session list's notices row opens them. An
 * application to join a group comes to the group's creator as a notice, which opens the screen
 * that accepts or turns it down.
 */
public class NoticeTest extends AppTestBase {
    private static final byte ACTIVE = 3;
    private static final byte REJECT = 5;

    /** Ann's application is accepted and Bob's turned down; the server's group follows each answer. */
    @Test
    public void joinApplicationsArriveAsNoticesAndAreAnswered() throws Exception {
        JsonObject logon = addResident("13600136001", "secret1", "Max");
        String token = logon.get("loginToken").getAsString();
        long group = post("/group/create", "{\"name\":\"Book club\",\"privateFlag\":0}", token)
                .getAsJsonObject("response").get("id").getAsLong();
        String ann = addResident("13600136002", "secret2", "Ann").get("loginToken").getAsString();
        String bob = addResident("13600136003", "secret3", "Bob").get("loginToken").getAsString();
        apply(ann, group);
        apply(bob, group);

        ListView notices = openNotices(logon);
        waitFor(() -> notices.getAdapter().getCount() == 2);
        assertEquals("Bob asks to join Book club", notice(notices, 0).getBody()); // newest first
        assertEquals("Ann asks to join Book club", notice(notices, 1).getBody());

        answer(notices, 1, "Ann", R.id.notice_apply_btn_agree);
        waitFor(() -> status(ann, group) == ACTIVE);
        assertEquals(2, groupOf(token, group).get("memberCount").getAsInt());

        answer(notices, 0, "Bob", R.id.notice_apply_btn_refuse);
        waitFor(() -> status(bob, group) == REJECT);
        assertEquals(2, groupOf(token, group).get("memberCount").getAsInt());
    }

    /**
     * An application sent while the creator is away raises a notification and waits, unread, on
     * the notices row; reading the notices clears the row's count and the home icon's mark.
     */
    @Test
    public void aJoinApplicationReachesTheNoticesRow() throws Exception {
        JsonObject logon = addResident("13600136001", "secret1", "Max");
        long group = post("/group/create", "{\"name\":\"Book club\",\"privateFlag\":0}", logon.get("loginToken").getAsString())
                .getAsJsonObject("response").get("id").getAsLong();
        apply(addResident("13600136002", "secret2", "Ann").get("loginToken").getAsString(), group);

        MainActivity main = home("13600136001", logon);
        String title = app.getString(R.string.message_system_notice_title);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(1) != null);
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ann asks to join Book club", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        ListView list = sessions(main).findViewById(R.id.fragment_main_note_listview);
        waitFor(() -> row(list, title) >= 0 && snapshot(list, title).unreadCount == 1);
        assertEquals("Ann asks to join Book club", snapshot(list, title).content);
        assertEquals(R.drawable.ic_option_session_index_with_new, alertIcon(main));

        list.performItemClick(null, row(list, title), 0); // reading the notices clears the row and the home's mark
        idle();
        ActivityController<NoticeListActivity> notices = Robolectric.buildActivity(NoticeListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ListView read = notices.get().findViewById(R.id.list_notices);
        waitFor(() -> read.getAdapter().getCount() == 1);
        notices.pause().stop().destroy();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the list and the icon follow after a delay
            return snapshot(list, title).unreadCount == 0 && alertIcon(main) == R.drawable.ic_option_session_index;
        });
    }

    /** The drawable of the home toolbar's messages icon. */
    private static int alertIcon(MainActivity main) {
        return shadowOf(main.getToolbar().getMenu().findItem(R.id.menu_alert).getIcon()).getCreatedFromResId();
    }

    // ---- the user's way there ----

    /** From the app's start: home, its messages menu, then the system notices row. */
    private ListView openNotices(JsonObject logon) throws Exception {
        Activity sessions = sessions(home("13600136001", logon));
        ListView list = sessions.findViewById(R.id.fragment_main_note_listview);
        String title = app.getString(R.string.message_system_notice_title);
        waitFor(() -> row(list, title) >= 0);
        list.performItemClick(null, row(list, title), 0);
        idle();
        Activity notices = next();
        assertTrue(notices instanceof NoticeListActivity);
        return notices.findViewById(R.id.list_notices);
    }

    /** Opens the notice of the applicant's application and answers it with the button. */
    private void answer(ListView notices, int position, String applicant, int button) throws Exception {
        notices.performItemClick(null, position, position);
        idle();
        Activity screen = next();
        assertEquals(applicant, ((TextView) screen.findViewById(R.id.tv_display_name)).getText().toString());
        clickLater(screen, button);
        waitFor(screen::isFinishing);
    }

    private void apply(String token, long group) throws Exception {
        JsonObject reply = post("/group/requestToJoin", "{\"groupId\":" + group + "}", token);
        assertEquals(reply.toString(), 200, reply.get("errorCode").getAsInt());
    }

    // ---- reading the screen and the server ----

    private JsonObject groupOf(String token, long group) throws Exception {
        return post("/group/getGroup", "{\"groupId\":" + group + "}", token).getAsJsonObject("response");
    }

    /** The member status the server holds for the session's user in the group. */
    private byte status(String token, long group) throws Exception {
        return groupOf(token, group).get("memberStatus").getAsByte();
    }

    private static MessageDTO notice(ListView list, int position) {
        return (MessageDTO) list.getItemAtPosition(position);
    }

    private static MessageSnapshot snapshot(ListView list, String title) {
        return (MessageSnapshot) list.getItemAtPosition(row(list, title));
    }

    private static int row(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof MessageSnapshot && title.equals(((MessageSnapshot) item).title)) {
                return i;
            }
        }
        return -1;
    }
}
