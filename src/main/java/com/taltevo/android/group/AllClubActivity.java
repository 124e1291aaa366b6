package com.taltevo.android.group;

import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.group.event.RefreshAllClubEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Every club of the community.
 */
public class AllClubActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(getString(R.string.title_all_club));
    }

    /**
     * The club list changed.
     */
    @Subscribe
    public void onEvent(RefreshAllClubEvent event) {
        // This screen lists nothing, so there is nothing to refresh.
    }
}
