package com.taltevo.android.pushserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;

/**
 * Device messages the server pushes to a user reach the status bar through the app's push
 * service, which the app starts and the host runs.
 */
public class PushNotificationTest extends AppTestBase {
    private static final String PHONE = "13600136001";

    /** A pushed "new topic" shows its notice; tapping it opens the topic editor for its forum. */
    @Test
    public void newTopicPushOpensTheEditor() throws Exception {
        JsonObject me = addResident(PHONE, "secret1", "Max");
        home(PHONE, me);
        long forum = post("/address/listNearbyCommunities", "{}", me.get("loginToken").getAsString())
                .getAsJsonArray("response").get(0).getAsJsonObject().get("id").getAsLong();
        push(me, "1", "Have your say", "{\\\"forumId\\\":" + forum + ",\\\"contentCategory\\\":1}", "Board");
        runPushService();

        Notification shown = notification();
        assertEquals("Have your say", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Board:Tell your neighbours", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        shown.contentIntent.send();
        Activity tapped = next();
        assertEquals(MainActivity.class, tapped.getClass());
        Activity editor = next();
        assertEquals(PostEditorActivity.class, editor.getClass());
        assertEquals(forum, editor.getIntent().getLongExtra("forumId", 0));
    }

    /** Of two pushes, the one for a chat the user muted shows nothing; the other shows. */
    @Test
    public void aMutedChatsPushShowsNone() throws Exception {
        JsonObject nell = addResident("13600136002", "secret2", "Nell");
        long nellUid = nell.get("uid").getAsLong();
        JsonObject me = addResident(PHONE, "secret1", "Max");
        long myUid = me.get("uid").getAsLong();
        String token = me.get("loginToken").getAsString();
        post("/user/updateUserNotificationSetting", "{\"targetType\":\"user\",\"targetId\":" + nellUid + ",\"muteFlag\":1}", token);
        post("/user/sendMessage", "{\"appId\":1,\"channels\":[{\"channelType\":\"user\",\"channelToken\":\"" + myUid
                + "\"}],\"body\":\"Hi\",\"bodyType\":\"TEXT\"}", nell.get("loginToken").getAsString());
        Activity sessions = sessions(home(PHONE, me));
        waitFor(() -> muted(sessions.findViewById(R.id.fragment_main_note_listview), "Nell"));

        push(me, "0", "Notice", "{}", null);
        push(me, "0", "Nell", "{\\\"dstChannel\\\":\\\"user\\\",\\\"dstChannelId\\\":" + myUid
                + ",\\\"senderUid\\\":" + nellUid + "}", "Nell");
        runPushService();
        assertEquals("Notice", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /**
     * A notice vibrates; with vibration then turned off in the settings, the next one sounds and
     * does not vibrate, on a channel named for sound alone.
     */
    @Test
    public void aNoticeWithVibrationOffDoesNotVibrate() throws Exception {
        JsonObject me = addResident(PHONE, "secret1", "Max");
        MainActivity main = home(PHONE, me);
        push(me, "0", "Notice", "{}", null);
        runPushService();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(notifications.getNotificationChannel(notification().getChannelId()).shouldVibrate());

        clickLater(settings(main), R.id.layout_vibration);
        push(me, "0", "Later", "{}", null);
        // The push service fetches again a minute on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> "Later".equals(notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString()));
        NotificationChannel channel = notifications.getNotificationChannel(notification().getChannelId());
        assertFalse(channel.shouldVibrate());
        assertNotNull(channel.getSound());
        assertEquals(app.getString(R.string.settings_voice), channel.getName().toString());
    }

    // ---- the users' way there ----

    /** The server side pushes a device message to the user (action code, title, alert "Tell your neighbours"). */
    private void push(JsonObject user, String action, String title, String actionData, String senderName) throws Exception {
        JsonObject reply = post("/push/pushDeviceMessage", "{\"uid\":" + user.get("uid").getAsLong() + ",\"message\":{\"action\":\""
                + action + "\",\"title\":\"" + title + "\",\"alert\":\"Tell your neighbours\",\"extra\":{\"actionData\":\""
                + actionData + "\"" + (senderName == null ? "" : ",\"senderName\":\"" + senderName + "\"") + "}}}", null);
        assertEquals(200, reply.get("errorCode").getAsInt());
    }

    /** The host runs the push service the app asked to start when it was created. */
    private void runPushService() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (PushServer.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(PushServer.class, intent).create().startCommand(0, 1);
                return;
            }
        }
        fail("the app started no push service");
    }

    private Notification notification() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(2) != null);
        return shadowOf(notifications).getNotification(2);
    }

    private static boolean muted(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof MessageSnapshot && title.equals(((MessageSnapshot) item).title)) {
                return ((MessageSnapshot) item).isMute;
            }
        }
        return false;
    }
}
