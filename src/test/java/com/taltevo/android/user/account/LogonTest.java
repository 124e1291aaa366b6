package com.taltevo.android.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging on from the login form the app starts with.
 */
public class LogonTest extends AppTestBase {
    private static final String PHONE = "13800138001";

    /** The right password opens the home screen, and the kept session skips the form on the next start. */
    @Test
    public void rightPasswordOpensHomeAndIsKept() throws Exception {
        addResident(PHONE, "secret1", "Ann");
        Activity logon = launch();
        type(logon, R.id.et_phone, PHONE);
        type(logon, R.id.et_password, "secret1");
        click(logon, R.id.btn_sign_in);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        MainActivity main = (MainActivity) next();
        assertTrue(logon.isFinishing());
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName()) != null);
        assertTrue(LocalPreferences.isLoggedIn(app));

        Activity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A wrong password shows the server's refusal and keeps the form; no session is kept. */
    @Test
    public void wrongPasswordShowsServerError() throws Exception {
        addResident(PHONE, "secret1", "Ann");
        Activity logon = launch();
        type(logon, R.id.et_phone, PHONE);
        type(logon, R.id.et_password, "secret2");
        click(logon, R.id.btn_sign_in);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(logon.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(LocalPreferences.isLoggedIn(app));
    }

    /** Without a phone number the form asks for one and sends nothing. */
    @Test
    public void emptyPhoneIsAskedFor() throws Exception {
        Activity logon = launch();
        type(logon, R.id.et_password, "secret1");
        click(logon, R.id.btn_sign_in);

        assertEquals(app.getString(R.string.sign_up_no_phone), ShadowToast.getTextOfLatestToast());
        assertFalse(logon.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
