package com.taltevo.android.group;

import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.group.event.RefreshMyClubEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Club screen.
 */
public class ClubActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(getString(R.string.title_club));
    }

    /**
     * My clubs changed.
     */
    @Subscribe
    public void onEvent(RefreshMyClubEvent event) {
        // This screen lists nothing, so there is nothing to refresh.
    }
}
