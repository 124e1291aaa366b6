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
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.Test;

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

        View row = row(list, "Garage sale");
        later();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Activity detail = next();
        assertEquals(PostDetailActivity.class, detail.getClass());
        ViewGroup shown = (ViewGroup) detail.findViewById(R.id.ui2_layout_post_comments);
        waitFor(() -> shown.getChildCount() == 1);
        assertEquals("Nora", text(shown.getChildAt(0), R.id.ui2_tv_comment_author));

        ((TextView) detail.findViewById(R.id.et_forum_input_content)).setText("  I'll bring lemonade ");
        tap(detail.findViewById(R.id.btn_forum_input_send));
        waitFor(() -> shown.getChildCount() == 2);
        assertEquals("Saturday from ten", text(shown.getChildAt(0), R.id.tv_post_content));
        assertEquals("Poster", text(shown.getChildAt(1), R.id.ui2_tv_comment_author));
        assertEquals("I'll bring lemonade", text(shown.getChildAt(1), R.id.tv_post_content));
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.et_forum_input_content));

        waitFor(() -> "2".equals(comments(list, "Garage sale")));
        JsonObject onServer = topics(token).get(0).getAsJsonObject();
        assertEquals(2, onServer.get("childCount").getAsInt());
        // Opening the detail listed its comments: the resident has viewed the topic.
        assertEquals(1, onServer.get("viewCount").getAsInt());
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
