package com.taltevo.android.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.modual.address.LocateActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing up by SMS code from the login form's sign-up link.
 */
public class SignUpTest extends AppTestBase {
    private static final String PHONE = "13900139001";

    /** Opens the sign-up form from the login form and asks the server for a code. */
    private SignUpActivity askCode() throws Exception {
        Activity logon = launch();
        click(logon, R.id.tv_regist);
        SignUpActivity signUp = (SignUpActivity) next();
        type(signUp, R.id.et_phone, PHONE);
        click(signUp, R.id.btn_vcode_triggle);
        waitFor(() -> server.lastCode(PHONE) != null && ShadowToast.getTextOfLatestToast() != null);
        return signUp;
    }

    /**
     * The code the server sent creates the account and logs on; the start-up sync asks the new user
     * for a community and a nickname, then shows the home screen.
     */
    @Test
    public void codeSignsUpAndLogsOn() throws Exception {
        SignUpActivity signUp = askCode();
        type(signUp, R.id.et_vcode, server.lastCode(PHONE));
        type(signUp, R.id.et_password, "secret1");
        clickLater(signUp, R.id.btn_sign_up);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        MainActivity main = (MainActivity) next();
        assertTrue(signUp.isFinishing());
        assertTrue(LocalPreferences.isLoggedIn(app));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        LocateActivity locate = (LocateActivity) next();
        type(locate, R.id.txt_search, "Maple");
        ListView list = (ListView) locate.findViewById(R.id.list_search_result);
        // A row besides the list's loading footer: the community the search found.
        waitFor(() -> list.getAdapter().getCount() > 1);
        list.performItemClick(null, 0, 0);
        assertTrue(locate.isFinishing());
        shadowOf(main).receiveResult(locate.getIntent(), shadowOf(locate).getResultCode(), shadowOf(locate).getResultIntent());

        waitFor(() -> AccountInfoCompleteActivity.class.getName().equals(peekNext()));
        Activity info = next();
        type(info, R.id.et_nickname, "Bob");
        click(info, R.id.btn_submit);
        waitFor(info::isFinishing);
        shadowOf(main).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName()));

        // The account now stands on the server with the chosen password.
        assertEquals(200, logonCode(PHONE, "secret1"));
    }

    /** A wrong code is refused with the server's message and the form stays. */
    @Test
    public void wrongCodeIsRefused() throws Exception {
        SignUpActivity signUp = askCode();
        type(signUp, R.id.et_vcode, "111111".equals(server.lastCode(PHONE)) ? "222222" : "111111");
        type(signUp, R.id.et_password, "secret1");
        ShadowToast.reset();
        clickLater(signUp, R.id.btn_sign_up);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(signUp.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(LocalPreferences.isLoggedIn(app));
    }

    private String peekNext() {
        Intent intent = shadowOf(app).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
