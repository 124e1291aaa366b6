/*
 * Drives the app under Robolectric from the resident's home screen into the topic editor, then
 * checks both what the screens show (toasts, finishing, result code, the image strip) and what the
 * server holds, through topics(token). Each test starts with no topics, so an empty list proves
 * nothing was sent and index 0 is the one topic posted. The picture tests first call pictures(),
 * which copies a bundled image into a cache folder and registers MediaStoreImages as the media
 * store, so the chooser lists those files. choose() then walks the chooser and its grid and
 * forwards each activity result by hand with receiveResult.
 */
package com.taltevo.android.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.ImageChooserGridActivity;
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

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
        // The send is the editor's options-menu item; clickMenuItem dispatches it as if the user
        // had picked it from the toolbar.
        shadowOf(editor).clickMenuItem(R.id.menu_forum_send);
        // The post goes to the server asynchronously, so the test polls until the editor finishes
        // instead of asserting right away.
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // NewPostEvent reloads the tab, which shows the topic.
        assertNotNull(row(forumList(main), "Lost cat"));
        // Only this topic exists, so index 0 is the one just posted; its subject and content must
        // match what was typed.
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
        // Runs the looper's pending tasks so the toast is shown; the refusal happens in the
        // editor, which is why the server still lists no topic below.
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
        // From here the test server refuses requests, and the toast awaited below carries the
        // server's own message text.
        server.setFailing(true);
        shadowOf(editor).clickMenuItem(R.id.menu_forum_send);
        // The failure arrives asynchronously, so the test waits for the toast; the editor must
        // stay open with the typed text.
        waitFor(() -> "The server is not available now, please try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());

        server.setFailing(false);
        // The menu drops a repeat of the same item within 300 ms of the wall clock.
        Thread.sleep(400);
        // The same content is sent again unchanged, which shows that the refused send left the
        // typed text in the editor.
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
        // Back with unsent text opens a confirmation; the negative button keeps the editor open,
        // the positive one discards the topic and finishes.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
        // Giving up the topic sends nothing, so the server lists no topic.
        assertEquals(0, topics(token).size());
    }

    /** In the community's own scene a resident without an address is asked to add one and gets no "new" menu in the forum. */
    @Test
    public void aResidentWithoutAnAddressMayNotPost() throws Exception {
        // Unlike resident(), no address is claimed, and logOnHome skips the scene switch in
        // home(), so the forum opens in the community's scene.
        JsonObject logon = addResident(PHONE, "forum-pass1", "Visitor");
        MainActivity main = logOnHome(logon);
        Activity forum = forum(main);
        AlertDialog prompt = addressPrompt();
        assertEquals(app.getString(R.string.access_need_address), message(prompt));
        assertNull(shadowOf(forum).getOptionsMenu().findItem(R.id.menu_new));
    }

    @Test
    public void twoPicturesChosenInTheChooserGoWithTheTopic() throws Exception {
        MainActivity main = residentHome();
        // Eight pictures in one folder; the two tests below choose from these.
        pictures(8);
        Activity editor = newTopic(main);
        type(editor, R.id.et_post_subject, "Found keys");
        choose(editor, 0, 1);
        // Each chosen picture becomes one thumbnail in the editor's image strip.
        assertEquals(2, ((ViewGroup) editor.findViewById(R.id.layout_post_images)).getChildCount());

        shadowOf(editor).clickMenuItem(R.id.menu_forum_send);
        waitFor(editor::isFinishing);
        JsonArray attachments = topics(token).get(0).getAsJsonObject().getAsJsonArray("attachments");
        assertEquals(2, attachments.size());
        assertEquals("image", attachments.get(0).getAsJsonObject().get("contentType").getAsString());
        assertEquals("image", attachments.get(1).getAsJsonObject().get("contentType").getAsString());
    }

    /** The chooser takes as many as the editor's nine have room for, and then the editor takes none. */
    @Test
    public void theChooserStopsAtTheEditorsRemainingCount() throws Exception {
        MainActivity main = residentHome();
        pictures(8);
        Activity editor = newTopic(main);
        choose(editor, 0, 1);

        // With 2 of 9 places taken, only 7 remain: the grid accepts the first seven taps, refuses
        // the eighth with a toast naming 7, and the editor ends with 2 + 7 = 9 thumbnails.
        choose(editor, 0, 1, 2, 3, 4, 5, 6, 7);
        assertEquals(app.getString(R.string.image_chooser_max_count, 7), ShadowToast.getTextOfLatestToast());
        assertEquals(9, ((ViewGroup) editor.findViewById(R.id.layout_post_images)).getChildCount());

        // With all nine places filled, the add button only shows the limit toast, so no chooser
        // activity is started.
        tap(editor.findViewById(R.id.btn_post_add_image));
        assertEquals(app.getString(R.string.post_image_limit, 9), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Add picture, the first folder of the chooser, a tap on each of those pictures, done; the
     * results go back to the editor as Android hands them.
     */
    private void choose(Activity editor, int... pictures) throws Exception {
        tap(editor.findViewById(R.id.btn_post_add_image));
        Activity chooser = next();
        assertEquals(ImageChooserActivity.class, chooser.getClass());
        // Lets the chooser finish loading its folders before its first row is clicked.
        later();
        ((ListView) chooser.findViewById(R.id.image_multi_chooser_list)).performItemClick(null, 0, 0);
        Activity grid = next();
        assertEquals(ImageChooserGridActivity.class, grid.getClass());
        GridView images = (GridView) grid.findViewById(R.id.grid_images);
        for (int picture : pictures) {
            // Each requested index is used as both the grid position and the item id.
            images.performItemClick(null, picture, picture);
        }
        shadowOf(grid).clickMenuItem(R.id.menu_action_done);
        // The grid's result goes to the chooser first, and the chooser must then finish, leaving a
        // result that carries the picture paths on to the editor.
        shadowOf(chooser).receiveResult(grid.getIntent(), shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertTrue(chooser.isFinishing());
        shadowOf(editor).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Lets the editor handle the result and add the thumbnails before the caller counts them.
        idle();
    }

    /** The device's pictures: count files in one folder, listed by the media store. */
    private void pictures(int count) throws Exception {
        // The folder lives in the app's cache directory, and the chooser sees it through the paths
        // the provider reports.
        File folder = new File(app.getCacheDir(), "Camera");
        folder.mkdirs();
        // The list is static and outlives a test, so it is cleared before it is refilled.
        MediaStoreImages.paths.clear();
        for (int i = 0; i < count; i++) {
            File file = new File(folder, "IMG_" + i + ".png");
            // Every picture is a byte copy of the same bundled image, so each file holds a real
            // PNG.
            try (InputStream in = app.getAssets().open("guidance/guide_1.png"); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns no more bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            MediaStoreImages.paths.add(file.getAbsolutePath());
        }
        // Registering under MediaStore.AUTHORITY routes the app's media-store queries to
        // MediaStoreImages.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
    }

    /** The host's media store: answers the images' file paths. */
    public static class MediaStoreImages extends ContentProvider {
        /**
         * Static, because the provider instance is created by the framework; pictures() fills it
         * before registering.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored: every query answers one DATA column
            // with all paths in the order pictures() added them.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        /**
         * The other operations answer null or zero and change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Activity newTopic(MainActivity main) throws Exception {
        Activity forum = forum(main);
        // The new menu exists only for a resident who may post, which is what home() arranges by
        // switching to the address's scene.
        assertNotNull(shadowOf(forum).getOptionsMenu().findItem(R.id.menu_new));
        shadowOf(forum).clickMenuItem(R.id.menu_new);
        // next() answers the activity the menu click started, which must be the topic editor.
        Activity editor = next();
        assertEquals(PostEditorActivity.class, editor.getClass());
        return editor;
    }
}
