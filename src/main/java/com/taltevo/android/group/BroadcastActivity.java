package com.taltevo.android.group;

import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.events.group.NewBroadcastEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Broadcasts of one club.
 */
public class BroadcastActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(getString(R.string.title_broadcast));
    }

    /**
     * A broadcast was sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewBroadcastEvent(NewBroadcastEvent event) {
        // This screen lists nothing, so there is nothing to refresh.
    }
}
