package com.taltevo.android.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.tools.EncryptUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Forgotten password, from the login form's link: the code the server sent unlocks the second
 * step, the new password replaces the old one on the server.
 */
public class PasswordForgottenTest extends AppTestBase {
    private static final String PHONE = "13800138001";

    /** The code sent to the phone opens the second step; the new password replaces the old one. */
    @Test
    public void resetsThePasswordWithTheCodeSent() throws Exception {
        server.addAccount(PHONE, EncryptUtils.digestSHA256("old-pass1"), "Forgetful");
        Activity logon = launch();
        click(logon, R.id.tv_password_forgetten);
        final Activity forgotten = next();
        assertTrue(forgotten instanceof PasswordForgottenActivity);

        type(forgotten, R.id.et_phone, PHONE);
        click(forgotten, R.id.btn_vcode_triggle);
        waitFor(() -> server.lastCode(PHONE) != null);
        type(forgotten, R.id.et_vcode, server.lastCode(PHONE));
        clickLater(forgotten, R.id.btn_next_step);
        waitFor(() -> forgotten.findViewById(R.id.layout_second_step).getVisibility() == View.VISIBLE);

        type(forgotten, R.id.et_password, "new-pass1");
        type(forgotten, R.id.et_password_cfm, "new-pass1");
        clickLater(forgotten, R.id.btn_done);
        waitFor(forgotten::isFinishing);
        assertEquals(forgotten.getString(R.string.txt_account_modified_password_success),
                ShadowToast.getTextOfLatestToast());

        assertEquals(200, logonCode(PHONE, "new-pass1"));
        assertEquals(10001, logonCode(PHONE, "old-pass1"));
    }

    /** A code the server did not send is refused with its message, and the first step stays. */
    @Test
    public void aWrongCodeKeepsTheFirstStep() throws Exception {
        server.addAccount(PHONE, EncryptUtils.digestSHA256("old-pass1"), "Forgetful");
        Activity logon = launch();
        click(logon, R.id.tv_password_forgetten);
        final Activity forgotten = next();

        type(forgotten, R.id.et_phone, PHONE);
        click(forgotten, R.id.btn_vcode_triggle);
        waitFor(() -> server.lastCode(PHONE) != null);
        String wrong = server.lastCode(PHONE).equals("000000") ? "111111" : "000000";
        type(forgotten, R.id.et_vcode, wrong);
        clickLater(forgotten, R.id.btn_next_step);
        waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(View.VISIBLE, forgotten.findViewById(R.id.layout_first_step).getVisibility());
        assertEquals(View.GONE, forgotten.findViewById(R.id.layout_second_step).getVisibility());
    }
}
