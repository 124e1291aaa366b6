/*
 * Opens the developer screen by tapping the login form's logo and changes its server-address
 * preference to a second StubServer started for the test. It then logs on through the logon screen
 * that comes up again. The account is added only to that second server, so the logon succeeding
 * and opening MainActivity shows the request went there. The try/finally stops the second server
 * whether the test passes or fails.
 */
package com.taltevo.android.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.widget.ListView;

import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.stubserver.StubServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The developer screen behind the login form's logo: its server address decides where the app's
 * requests go.
 */
public class DeveloperOptionsTest extends AppTestBase {
    /**
     * Used both for the account on the second server and for the phone typed into the logon form.
     */
    private static final String PHONE = "13800138003";

    /** A new server address set there sends the next log-on to that server. */
    @Test
    public void newServerAddressTakesTheNextRequest() throws Exception {
        // A separate server with its own base URL, so the address change can be told apart from
        // the default server.
        StubServer other = new StubServer();
        other.start();
        try {
            // The server stores the SHA-256 digest of the password, while the logon form below is
            // typed the plain "secret1".
            other.addAccount(PHONE, EncryptUtils.digestSHA256("secret1"), "Elsewhere");
            Activity logon = launch();
            // Six taps on the logo open the developer screen.
            for (int i = 0; i < 6; i++) {
                click(logon, R.id.img_logo);
            }
            // The logo's explosion runs before the developer screen opens.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The header list opens its only header's settings in their own screen.
            Activity headers = next();
            assertTrue(headers instanceof DeveloperOptionsActivity);
            Activity options = next();

            // The first fragment is taken to be the general preference fragment that holds the
            // server-address preference.
            Fragment general = options.getFragmentManager().getFragments().get(0);
            EditTextPreference serverBase = (EditTextPreference) ((DeveloperOptionsActivity.GeneralPreferenceFragment) general)
                    .findPreference("developer_options_server_config");
            // Before any edit, the preference shows the base URL the app is already using.
            assertEquals(server.baseUrl(), serverBase.getText());
            ListView list = (ListView) general.getView().findViewById(android.R.id.list);
            // The row whose adapter item is the preference itself is clicked, which opens its edit
            // dialog; the position is passed as the id too.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) == serverBase) {
                    list.performItemClick(null, i, i);
                }
            }
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The new address goes into the preference's edit field, and the positive button saves
            // it.
            serverBase.getEditText().setText(other.baseUrl());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();

            assertTrue(options.isFinishing());
            // The saved preference changes the base URL that StaticUtils answers.
            assertEquals(other.baseUrl(), StaticUtils.getServerBase());
            final Activity relogon = next();
            assertTrue(relogon instanceof LogonActivity);
            type(relogon, R.id.et_phone, PHONE);
            type(relogon, R.id.et_password, "secret1");
            click(relogon, R.id.btn_sign_in);
            // The logon screen finishes only after a successful logon, and MainActivity follows.
            waitFor(relogon::isFinishing);
            assertTrue(next() instanceof MainActivity);
        } finally {
            other.stop();
        }
    }
}
