package com.taltevo.android.vendor.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings the account tab's menu opens.
 */
public class SettingsTest extends AppTestBase {

    /** Sound and vibration turned off stay off when the settings open again. */
    @Test
    public void notificationSwitchesAreKept() throws Exception {
        MainActivity main = home("13600136011");
        Activity settings = settings(main);
        assertTrue(checked(settings, R.id.switch_voice));
        assertTrue(checked(settings, R.id.switch_vibration));
        click(settings, R.id.layout_voice);
        clickLater(settings, R.id.layout_vibration);
        settings.finish();

        // The account tab's menu drops a repeat of the same item within 300 ms of the wall clock.
        Thread.sleep(400);
        Activity again = settings(main);
        assertFalse(checked(again, R.id.switch_voice));
        assertFalse(checked(again, R.id.switch_vibration));
        // Shake to open the door is offered only when the opener says so; the menu doesn't.
        assertEquals(View.GONE, again.findViewById(R.id.layout_accesscontrol).getVisibility());
    }

    @Test
    public void clearCacheTellsWhenDone() throws Exception {
        Activity settings = settings(home("13600136012"));
        click(settings, R.id.layout_clear_cache);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.toast_clear_catch_success), ShadowToast.getTextOfLatestToast());
    }

    private static boolean checked(Activity settings, int id) {
        return ((SwitchCompat) settings.findViewById(id)).isChecked();
    }
}
