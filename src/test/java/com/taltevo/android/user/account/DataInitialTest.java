/*
 * Follows MainActivity's start-up sync after a log-on made by logOn. A new account without a
 * community goes through LocateActivity, whose result is handed back to MainActivity by
 * receiveResult; server.setFailing makes the sync fail so the retry or exit dialog appears.
 * waitForStarted, waitForDialog and homeShown poll the started-activity queue, the latest dialog
 * and the fragment manager until the app reaches each step.
 */
package com.taltevo.android.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.modual.address.LocateActivity;
import com.taltevo.android.modual.region.RegionActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start-up sync MainActivity runs after a log-on (DataInitialFragment): the user's scenes, a
 * community chosen on the server's list when the user has none, user info and namespace detail,
 * then the home screen; a failed sync asks to retry or to leave for the login form.
 */
public class DataInitialTest extends AppTestBase {
    /**
     * Shared by all tests; the server holds the password as its SHA-256 digest.
     */
    private static final String PHONE = "13800138031";
    private static final String PASSWORD = "sync-pass1";

    @Test
    public void aNewUserChoosesACommunityThenSeesHome() throws Exception {
        // Registered straight on the server with no scene, unlike the addResident accounts below.
        server.addAccount(PHONE, EncryptUtils.digestSHA256(PASSWORD), "Newcomer");
        logOn();
        final MainActivity main = (MainActivity) next();

        // No scene yet: the community chooser opens for the result MainActivity waits for.
        final Intent locateIntent = waitForStarted(LocateActivity.class);
        final LocateActivity locate = (LocateActivity) start(locateIntent);
        // Without a known city the city picker opens first; the user backs out of it.
        Intent regionIntent = shadowOf(app).getNextStartedActivity();
        // The first activity the chooser starts is the region picker.
        assertEquals(RegionActivity.class.getName(), regionIntent.getComponent().getClassName());
        // A cancelled result leaves the chooser open for a typed search.
        shadowOf(locate).receiveResult(regionIntent, Activity.RESULT_CANCELED, null);

        type(locate, R.id.txt_search, "Cedar");
        final ListView list = (ListView) locate.findViewById(R.id.list_search_result);
        waitFor(() -> list.getAdapter().getCount() > 1);
        // Row 0 is the community the search found.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertTrue(locate.isFinishing());
        // Handing the chooser's result to MainActivity lets the sync go on to the home screen.
        shadowOf(main).receiveResult(locateIntent, shadowOf(locate).getResultCode(), shadowOf(locate).getResultIntent());

        waitFor(() -> homeShown(main));
        assertEquals("Cedar Gardens", EntityHelper.getCurrentCommunityName());
        // Read with default true, so false shows the flag was written as false after the sync.
        assertFalse(LocalPreferences.getBoolean(main, "pref_key_initial_sync_failed", true));
    }

    @Test
    public void retryAfterAFailedSyncShowsHomeOnceTheServerIsBack() throws Exception {
        addResident(PHONE, PASSWORD, "Resident");
        logOn();
        // Set after the log-on succeeded but before MainActivity is taken, so only the sync
        // requests fail.
        server.setFailing(true);
        final MainActivity main = (MainActivity) next();

        AlertDialog dialog = waitForDialog();
        // The server is back before retry is clicked, so the second sync can succeed.
        server.setFailing(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> homeShown(main));
        assertTrue(LocalPreferences.isLoggedIn(main));
    }

    @Test
    public void exitAfterAFailedSyncLogsOffToTheLoginForm() throws Exception {
        addResident(PHONE, PASSWORD, "Resident");
        logOn();
        server.setFailing(true);
        MainActivity main = (MainActivity) next();

        // The negative button leaves for the login form and ends the session.
        waitForDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        assertFalse(LocalPreferences.isLoggedIn(main));

        // Opened again, the app asks for a log-on.
        server.setFailing(false);
        // With the session gone, launching opens a login form that stays open instead of moving on
        // to MainActivity.
        Activity again = launch();
        assertTrue(again instanceof LogonActivity);
        assertFalse(again.isFinishing());
        assertNotNull(again.findViewById(R.id.et_phone));
    }

    /** Logs on from the login form; MainActivity is the next screen. */
    private void logOn() throws Exception {
        final Activity logon = launch();
        type(logon, R.id.et_phone, PHONE);
        type(logon, R.id.et_password, PASSWORD);
        click(logon, R.id.btn_sign_in);
        // MainActivity's intent is left pending for the caller's next().
        waitFor(logon::isFinishing);
    }

    private Intent waitForStarted(Class<? extends Activity> cls) throws Exception {
        waitFor(() -> {
            // peek leaves the queue as it is, so the wait ends only when the head of the
            // started-activity queue is cls; getNextStartedActivity then takes it.
            Intent intent = shadowOf(app).peekNextStartedActivity();
            return intent != null && cls.getName().equals(intent.getComponent().getClassName());
        });
        return shadowOf(app).getNextStartedActivity();
    }

    private static AlertDialog waitForDialog() throws Exception {
        // Both checks are needed: the latest dialog may be of another kind or not yet shown.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static boolean homeShown(FragmentActivity activity) {
        // Home counts as shown only once MainFragment is added under its class name as tag.
        android.support.v4.app.Fragment home = activity.getSupportFragmentManager()
                .findFragmentByTag(MainFragment.class.getName());
        return home != null && home.isAdded();
    }
}
