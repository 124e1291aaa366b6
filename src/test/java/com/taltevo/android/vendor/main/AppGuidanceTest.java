/*
 * Before each test, the first-open preference is set to true, so a launch behaves as on a fresh
 * install. The first test pages through the guide and checks that the login panel fades in only on
 * the last page. It then signs in from that panel. The second test backs out of the guide and
 * relaunches, expecting the plain logon form.
 */
package com.taltevo.android.vendor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.fragment.MainFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;

/**
 * The first launch of an install: the guide's pages (assets/guidance), its login panel on the
 * last page, and the login form on later launches.
 */
public class AppGuidanceTest extends AppTestBase {
    /**
     * The same credentials create the account and fill the guide's form.
     */
    private static final String PHONE = "13800138032";
    private static final String PASSWORD = "guide-pass1";

    @Before
    public void freshInstall() {
        // AppTestBase starts as a user who has seen the guide; an install opened for the first time has not.
        LocalPreferences.saveBoolean(app, "pref_key_first_time_open", true);
    }

    @Test
    public void firstLaunchPagesThroughTheGuideAndLogsOnFromItsLastPage() throws Exception {
        addResident(PHONE, PASSWORD, "Guided");
        Activity logon = launch();
        // On a first launch the logon screen finishes itself and starts the guide.
        assertTrue(logon.isFinishing());
        final Activity guide = next();
        assertTrue(guide instanceof AppGuidanceActivity);

        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        View panel = guide.findViewById(R.id.layout_options);
        // There are three pages; the panel must stay hidden until index 2, the last.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, panel.getVisibility());
        pager.setCurrentItem(1);
        // Checking after the fade window on page 1 as well proves the panel stays hidden there,
        // not just that it was checked too early.
        pastFadeIn();
        assertEquals(View.GONE, panel.getVisibility());
        pager.setCurrentItem(2);
        pastFadeIn();
        assertEquals(View.VISIBLE, panel.getVisibility());

        type(guide, R.id.et_phone, PHONE);
        type(guide, R.id.et_password, PASSWORD);
        click(guide, R.id.btn_sign_in);
        // The guide finishes once sign-in succeeds, and the main screen follows.
        waitFor(guide::isFinishing);
        final MainActivity main = (MainActivity) next();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName()) != null);
        assertTrue(LocalPreferences.isLoggedIn(main));
    }

    @Test
    public void theGuideShowsOnTheFirstLaunchOnly() throws Exception {
        launch();
        Activity guide = next();
        assertTrue(guide instanceof AppGuidanceActivity);
        // After one launch has shown the guide, the next launch must open the logon form and stay
        // open.
        guide.onBackPressed();

        Activity logon = launch();
        assertTrue(logon instanceof LogonActivity);
        assertFalse(logon.isFinishing());
        // A visible phone field shows the form itself is displayed, not a screen passing through.
        assertEquals(View.VISIBLE, logon.findViewById(R.id.et_phone).getVisibility());
    }

    /** The panel fades in 300 ms after the last page is reached. */
    private static void pastFadeIn() {
        // Advances the main looper's clock by 400 ms, which runs every task due within that time,
        // including the 300 ms fade.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
