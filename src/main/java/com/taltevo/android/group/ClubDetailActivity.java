package com.taltevo.android.group;

import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.events.group.NewBroadcastEvent;
import com.taltevo.android.group.event.RefreshAllClubEvent;
import com.taltevo.android.group.event.RefreshMyClubEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Detail of one club.
 */
public class ClubDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(getString(R.string.title_club_detail));
    }

    /**
     * A broadcast was sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewBroadcastEvent(NewBroadcastEvent event) {
        // This screen lists nothing, so there is nothing to refresh.
    }

    /**
     * A post was published.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent event) {
        // This screen lists nothing, so there is nothing to refresh.
    }

    /**
     * My clubs changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshMyClubEvent event) {
        // This screen lists nothing, so there is nothing to refresh.
    }

    /**
     * The club list changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshAllClubEvent event) {
        // This screen lists nothing, so there is nothing to refresh.
    }
}
