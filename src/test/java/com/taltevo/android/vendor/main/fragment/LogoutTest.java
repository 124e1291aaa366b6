/*
 * Logs a resident on by storing the server's logon reply locally, starts the app, opens settings
 * from the main screen's menu and confirms log-out in the bottom sheet that settings opens. It
 * then checks that settings finishes, the local login is gone, the logon form comes next, and the
 * server no longer accepts the old token. findText finds the sheet's confirm row by its visible
 * text.
 */
package com.taltevo.android.vendor.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.LogonCommandResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logging out from the settings the home screen's menu opens.
 */
public class LogoutTest extends AppTestBase {

    /** The settings' log-out row, confirmed in its bottom sheet, ends the session here and on the server. */
    @Test
    public void logOutEndsSession() throws Exception {
        JsonObject logon = addResident("13700137001", "secret1", "Cy");
        String token = logon.get("loginToken").getAsString();
        // With the logon reply saved locally, the launch opens the main screen rather than the
        // logon form, so next() can be cast to MainActivity.
        LocalPreferences.logonSuccess(app, "13700137001", GsonHelper.fromJson(logon.toString(), LogonCommandResponse.class));

        launch();
        MainActivity main = (MainActivity) next();
        // The menu is clicked only once the main fragment is attached under its class name.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName()) != null);
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Activity settings = next();
        click(settings, R.id.tv_exit);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's confirm row is found by its string, searched from the dialog window's root
        // view.
        View exit = findText(sheet.getWindow().getDecorView(), app.getString(R.string.others_main_exit));
        assertNotNull(exit);
        exit.performClick();
        idle();

        assertTrue(settings.isFinishing());
        assertFalse(LocalPreferences.isLoggedIn(app));
        // After logging out, the next activity started is the logon form, with its phone field.
        Activity form = next();
        assertEquals(LogonActivity.class, form.getClass());
        assertNotNull(form.findViewById(R.id.et_phone));
        // The server ended the session: its token no longer logs on.
        waitFor(() -> post("/user/logonByToken", "{\"loginToken\":\"" + token + "\"}", null)
                .get("errorCode").getAsInt() != 200);
    }

    /**
     * Depth-first search in child order: a view is checked before its children, so the first
     * matching TextView found is returned, or null when none matches; contentEquals compares the
     * text's characters, including styled text.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
