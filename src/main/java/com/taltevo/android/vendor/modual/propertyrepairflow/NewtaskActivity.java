package com.taltevo.android.vendor.modual.propertyrepairflow;

import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.modual.propertyrepairflow.event.RefreshEvent;
import com.taltevo.android.vendor.modual.propertyrepairflow.model.EventAddressData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Form for a new repair task.
 */
public class NewtaskActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(getString(R.string.title_new_task));
    }

    /**
     * An address was picked for the task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventData(EventAddressData event) {
        // This screen has no address field.
    }

    /**
     * The tasks changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        // This screen lists nothing, so there is nothing to refresh.
    }
}
