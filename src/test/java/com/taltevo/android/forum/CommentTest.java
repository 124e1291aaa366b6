package com.taltevo.android.forum;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.support.audio.RecordButton;
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * Comments on a topic: the detail (PostDetailActivity, opened from the topic's row) lists them
 * under the topic in the server's order, its comment bar (CommentInputView) sends one, and the
 * row's comment count follows.
 */
public class CommentTest extends ForumTestBase {

    @Test
    public void aCommentWrittenInTheDetailShowsThereAndCountsOnTheCard() throws Exception {
        JsonObject logon = resident();
        String nora = neighbour("13900139102", "Nora");
        long topic = topic(nora, "Garage sale", "");
        comment(nora, topic, "Saturday from ten");
        MainActivity main = home(logon);
        ListView list = forumList(main);
        assertEquals("1", comments(list, "Garage sale"));

        Activity detail = openTopic(list, "Garage sale");
        assertEquals(PostDetailActivity.class, detail.getClass());
        ViewGroup shown = (ViewGroup) detail.findViewById(R.id.layout_post_comments);
        waitFor(() -> shown.getChildCount() == 1);
        assertEquals("Nora", text(shown.getChildAt(0), R.id.tv_comment_author));

        ((TextView) detail.findViewById(R.id.et_forum_input_content)).setText("  I'll bring lemonade ");
        tap(detail.findViewById(R.id.btn_forum_input_send));
        waitFor(() -> shown.getChildCount() == 2);
        assertEquals("Saturday from ten", text(shown.getChildAt(0), R.id.tv_post_content));
        assertEquals("Poster", text(shown.getChildAt(1), R.id.tv_comment_author));
        assertEquals("I'll bring lemonade", text(shown.getChildAt(1), R.id.tv_post_content));
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.et_forum_input_content));

        waitFor(() -> "2".equals(comments(list, "Garage sale")));
        JsonObject onServer = topics(token).get(0).getAsJsonObject();
        assertEquals(2, onServer.get("childCount").getAsInt());
        // Opening the detail listed its comments: the resident has viewed the topic.
        assertEquals(1, onServer.get("viewCount").getAsInt());
    }

    /** A recording is uploaded and goes to the topic as a voice comment, listed with its player. */
    @Test
    public void aVoiceCommentIsUploadedAndListedWithItsPlayer() throws Exception {
        JsonObject logon = resident();
        topic(neighbour("13900139102", "Nora"), "Garage sale", "");
        ListView list = forumList(home(logon));
        Activity detail = openTopic(list, "Garage sale");

        // An empty box: the send button opens the recorder; record, stop, send.
        tap(detail.findViewById(R.id.btn_forum_input_send));
        RecordButton record = (RecordButton) detail.findViewById(R.id.btn_record);
        tap(record);
        tap(record);
        // The recorder writes no file on this host: the recording is put in its place.
        try (FileOutputStream out = new FileOutputStream(record.getAudioPath())) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        tap(detail.findViewById(R.id.btn_record_send));

        ViewGroup shown = (ViewGroup) detail.findViewById(R.id.layout_post_comments);
        waitFor(() -> shown.getChildCount() == 1);
        assertEquals(View.VISIBLE, shown.getChildAt(0).findViewById(R.id.tv_voice_control).getVisibility());
        waitFor(() -> "1".equals(comments(list, "Garage sale")));
        JsonObject voice = post("/forum/listTopicComments", "{\"forumId\":" + forumId + ",\"topicId\":"
                + topics(token).get(0).getAsJsonObject().get("id") + "}", token).getAsJsonObject("response")
                .getAsJsonArray("posts").get(0).getAsJsonObject();
        assertEquals("audio", voice.getAsJsonArray("attachments").get(0).getAsJsonObject().get("contentType").getAsString());
    }

    private void comment(String token, long topicId, String text) throws Exception {
        JsonObject reply = post("/forum/newComment", "{\"forumId\":" + forumId + ",\"topicId\":" + topicId
                + ",\"content\":\"" + text + "\",\"contentType\":\"text\"}", token);
        assertEquals(reply.toString(), 200, reply.get("errorCode").getAsInt());
    }

    private static String comments(ListView list, String subject) throws Exception {
        return text(row(list, subject), R.id.tv_post_comment);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
