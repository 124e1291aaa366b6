package com.taltevo.android.modual.activity.activity;

import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.model.Address;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Form for starting an activity (event).
 */
public class AddActivityActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(getString(R.string.title_add_activity));
    }

    /**
     * An address was picked for the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressEvent(Address event) {
        // This screen lists nothing, so there is nothing to refresh.
    }
}
