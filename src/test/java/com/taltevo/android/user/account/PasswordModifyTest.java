package com.taltevo.android.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the password of the logged-on user from the profile editor.
 */
public class PasswordModifyTest extends AppTestBase {
    private static final String PHONE = "13800138002";

    /**
     * A wrong old password is refused with the server's message and the screen stays; the right one
     * changes the password on the server.
     */
    @Test
    public void changesThePasswordOnlyWithTheRightOldOne() throws Exception {
        addResident(PHONE, "old-pass1", "Ann");
        Activity modify = openPasswordModify();

        type(modify, R.id.et_passwd, "not-mine1");
        type(modify, R.id.et_passwd_new, "new-pass1");
        type(modify, R.id.et_passwd_new_cfm, "new-pass1");
        shadowOf(modify).clickMenuItem(R.id.menu_user_modify_ok);
        waitFor(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        assertEquals(200, logonCode(PHONE, "old-pass1"));

        type(modify, R.id.et_passwd, "old-pass1");
        // The menu drops a repeat of the same item within 300 ms of the wall clock.
        Thread.sleep(400);
        shadowOf(modify).clickMenuItem(R.id.menu_user_modify_ok);
        waitFor(modify::isFinishing);
        assertEquals(200, logonCode(PHONE, "new-pass1"));
        assertEquals(10001, logonCode(PHONE, "old-pass1"));
    }

    /**
     * Logs on from the login form, then opens the profile editor from the home screen and its
     * password row. The home screen's ways into the editor (the user's own post or message, the
     * account dialog of a one-tab home) have nothing to show here, so the editor is started with
     * its own starter.
     */
    private Activity openPasswordModify() throws Exception {
        final Activity logon = launch();
        type(logon, R.id.et_phone, PHONE);
        type(logon, R.id.et_password, "old-pass1");
        click(logon, R.id.btn_sign_in);
        waitFor(logon::isFinishing);
        final MainActivity main = (MainActivity) next();
        waitFor(() -> {
            Fragment home = main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
            return home != null && home.isAdded();
        });

        MyProfileEditorActivity.actionActivity(main);
        Activity editor = next();
        click(editor, R.id.info_password);
        Activity modify = next();
        assertTrue(modify instanceof PasswordModifyActivity);
        return modify;
    }
}
