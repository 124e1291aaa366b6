package com.taltevo.android.vendor.main.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.taltevo.android.AppTestBase;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.forum.fragment.PostShotsFragment;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.rest.launchpad.ActionType;

import org.junit.Test;

/**
 * The home tab is the launch pad: the layout the server holds, its icon grid, and the screens its
 * items open.
 */
public class LaunchPadTest extends AppTestBase {
    private static final String PHONE = "13600136101";

    @Test
    public void anItemOpensItsScreen() throws Exception {
        launchPadItem("My topics", ActionType.MY_TOPICS, null);
        MainActivity main = home(PHONE);
        Activity screen = openFromLaunchPad(main, "My topics");
        assertEquals(PostShotsFragment.class.getName(), screen.getIntent().getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        assertEquals("My topics", screen.getIntent().getStringExtra("displayName"));
    }
}
