package com.taltevo.android.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The actions of a post's row in the forum tab (PostAdapter, PostHandler): like and cancel the
 * like, delete one's own post after a confirmation.
 */
public class PostRowActionsTest extends ForumTestBase {

    @Test
    public void likeAndCancelTheLikeOfANeighboursPost() throws Exception {
        JsonObject logon = resident();
        topic(neighbour("13900139102", "Nora"), "Garage sale", "");
        MainActivity main = home(logon);
        ListView list = forumList(main);

        tap(like(list, "Garage sale"));
        waitFor(() -> "1".contentEquals(like(list, "Garage sale").getText()));
        assertTrue(like(list, "Garage sale").isSelected());
        assertEquals(1, topics(token).get(0).getAsJsonObject().get("likeFlag").getAsInt());
        assertEquals(1, topics(token).get(0).getAsJsonObject().get("likeCount").getAsInt());

        tap(like(list, "Garage sale"));
        waitFor(() -> app.getString(R.string.post_like).contentEquals(like(list, "Garage sale").getText()));
        assertFalse(like(list, "Garage sale").isSelected());
        assertEquals(0, topics(token).get(0).getAsJsonObject().get("likeCount").getAsInt());
    }

    @Test
    public void onlyOnesOwnPostIsDeletedAndOnlyOnceConfirmed() throws Exception {
        JsonObject logon = resident();
        topic(neighbour("13900139102", "Nora"), "Garage sale", "");
        topic(token, "My notice", "");
        MainActivity main = home(logon);
        ListView list = forumList(main);
        assertEquals(View.GONE, row(list, "Garage sale").findViewById(R.id.tv_post_delete).getVisibility());
        View delete = row(list, "My notice").findViewById(R.id.tv_post_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        tap(delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, topics(token).size());

        tap(row(list, "My notice").findViewById(R.id.tv_post_delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.post_delete_confirm), message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> topics(token).size() == 1 && list.getAdapter().getCount() == 2);
        assertEquals("Garage sale", topics(token).get(0).getAsJsonObject().get("subject").getAsString());
        assertTrue(row(list, "Garage sale") != null);
    }

    /** A post its author deleted meanwhile: the like is refused with the server's message. */
    @Test
    public void aLikeOfAPostDeletedMeanwhileShowsTheServersMessage() throws Exception {
        JsonObject logon = resident();
        String nora = neighbour("13900139102", "Nora");
        long id = topic(nora, "Garage sale", "");
        MainActivity main = home(logon);
        ListView list = forumList(main);
        post("/forum/deleteTopic", "{\"forumId\":" + forumId + ",\"topicId\":" + id + "}", nora);

        tap(like(list, "Garage sale"));
        waitFor(() -> "This post no longer exists".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.post_like), like(list, "Garage sale").getText().toString());
    }

    private static TextView like(ListView list, String subject) throws Exception {
        return (TextView) row(list, subject).findViewById(R.id.tv_post_like);
    }
}
