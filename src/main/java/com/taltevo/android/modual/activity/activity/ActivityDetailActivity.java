package com.taltevo.android.modual.activity.activity;

import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.events.activity.CloseActivityEvent;
import com.taltevo.android.events.activity.HideActivityBtnEvent;
import com.taltevo.android.events.live.SyncLiveState2RemoteEvent;
import com.taltevo.android.modual.activity.event.UpdateActivityDetailFloatingActionButtonEvent;
import com.taltevo.android.modual.activity.event.UpdateCommentCountEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Detail of one activity (event).
 */
public class ActivityDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui2_activity_plain);
        setTitle(getString(R.string.ui2_title_activity_detail));
    }

    /**
     * The live state was synced to the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveSuccessEvent(SyncLiveState2RemoteEvent event) {
        // This screen shows no live state.
    }

    /**
     * The activity page is asked to close.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageCloseEvent(CloseActivityEvent event) {
        finish();
    }

    /**
     * The action button is asked to hide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideBtnEvent(HideActivityBtnEvent event) {
        // This screen shows no action button.
    }

    /**
     * The floating action button is asked to update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateActivityDetailFloatingActionButtonEvent(UpdateActivityDetailFloatingActionButtonEvent event) {
        // This screen shows no floating action button.
    }

    /**
     * The comment count changed. Runs on the posting thread.
     */
    @Subscribe
    public void onEvent(UpdateCommentCountEvent event) {
        // This screen shows no comment count.
    }
}
