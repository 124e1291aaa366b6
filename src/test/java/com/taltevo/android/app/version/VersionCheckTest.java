/*
 * Checks the app's update check against the test server. Each test opens a resident's home screen
 * by phone number and may set the server's latest version first. It then inspects shown dialogs,
 * toasts and started activities. Where the version is set matters: before home() the launch check
 * sees it, and after home() only the check asked for from the settings sees it.
 */
package com.taltevo.android.app.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.vendor.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The version check: asked for in the settings, and silently at each start of the home screen.
 */
public class VersionCheckTest extends AppTestBase {

    /** Nothing newer: the check at launch stays silent, the one asked for in the settings says so. */
    @Test
    public void nothingNewerIsSaidOnlyWhenAsked() throws Exception {
        // The launch check runs here against the server's default latest version, and the loop
        // fails if any VersionUpdateDialog was shown.
        MainActivity main = home("13600136021");
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof VersionUpdateDialog);
        }
        // Only the no-need text is ruled out, so some other toast may still be the latest.
        assertNotEquals(app.getString(R.string.version_upgrade_noneed), ShadowToast.getTextOfLatestToast());

        Activity settings = settings(main);
        click(settings, R.id.layout_check_update);
        // The toast comes asynchronously, so the test waits for any toast before comparing its
        // text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.version_upgrade_noneed), ShadowToast.getTextOfLatestToast());
    }

    /** An optional update shows its notes, can be put off, and its download keeps the session. */
    @Test
    public void optionalUpdateShowsNotesAndKeepsTheSession() throws Exception {
        Activity settings = settings(home("13600136022"));
        // This is set after home() has already run its launch check, so only the settings click
        // sees 4.6.0; the last argument is false here and true in the forced test.
        server.setLatestVersion(4, 6, 0, false);
        click(settings, R.id.layout_check_update);
        Dialog dialog = waitForUpdateDialog();
        WebView notes = (WebView) dialog.findViewById(R.id.web_content);
        // The release notes come from the server's version page, not from text inside the app.
        assertEquals(server.baseUrl() + "/version.html", shadowOf(notes).getLastLoadedUrl());
        assertTrue(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.btn_done).performClick();
        // Advancing the main looper by a second lets posted work, including delayed work up to
        // that time, run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download link is built from the version: 4, 6, 0 gives app-4.6.0.apk.
        assertEquals(server.baseUrl() + "/download/app-4.6.0.apk", download.getDataString());
        // An optional download leaves the settings screen open and the user logged in.
        assertFalse(settings.isFinishing());
        assertTrue(LocalPreferences.isLoggedIn(app));
    }

    /** A forced update, offered at launch, can't be put off: its download closes the outdated app. */
    @Test
    public void forcedUpdateAtLaunchCantBePutOff() throws Exception {
        // Set before home() so that the silent launch check already finds the forced 5.0.0.
        server.setLatestVersion(5, 0, 0, true);
        MainActivity main = home("13600136023");
        Dialog dialog = waitForUpdateDialog();
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 5, 0, 0 gives app-5.0.0.apk.
        assertEquals(server.baseUrl() + "/download/app-5.0.0.apk", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    /**
     * waitFor only polls the condition, so the dialog is looked up again once it holds.
     */
    private static Dialog waitForUpdateDialog() throws Exception {
        waitFor(() -> updateDialog() != null);
        return updateDialog();
    }

    /**
     * Returns the first VersionUpdateDialog still showing, or null; the isShowing check skips
     * update dialogs that were shown earlier and have since been dismissed.
     */
    private static Dialog updateDialog() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof VersionUpdateDialog && shown.isShowing()) {
                return shown;
            }
        }
        return null;
    }
}
