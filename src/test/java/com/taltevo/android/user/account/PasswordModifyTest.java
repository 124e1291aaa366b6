package com.taltevo.android.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.forum.ForumTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the password of the logged-on user from the profile editor.
 */
public class PasswordModifyTest extends ForumTestBase {

    /**
     * A wrong old password is refused with the server's message and the screen stays; the right one
     * changes the password on the server.
     */
    @Test
    public void changesThePasswordOnlyWithTheRightOldOne() throws Exception {
        Activity modify = openPasswordModify();

        type(modify, R.id.et_passwd, "not-mine1");
        type(modify, R.id.et_passwd_new, "new-pass1");
        type(modify, R.id.et_passwd_new_cfm, "new-pass1");
        shadowOf(modify).clickMenuItem(R.id.menu_user_modify_ok);
        waitFor(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        assertEquals(200, logonCode(PHONE, "forum-pass1"));

        type(modify, R.id.et_passwd, "forum-pass1");
        // The menu drops a repeat of the same item within 300 ms of the wall clock.
        Thread.sleep(400);
        shadowOf(modify).clickMenuItem(R.id.menu_user_modify_ok);
        waitFor(modify::isFinishing);
        assertEquals(200, logonCode(PHONE, "new-pass1"));
        assertEquals(10001, logonCode(PHONE, "forum-pass1"));
    }

    /** The profile editor, opened from the resident's own avatar on a post of the forum, then its password row. */
    private Activity openPasswordModify() throws Exception {
        Activity editor = profileEditor();
        click(editor, R.id.info_password);
        Activity modify = next();
        assertTrue(modify instanceof PasswordModifyActivity);
        return modify;
    }
}
