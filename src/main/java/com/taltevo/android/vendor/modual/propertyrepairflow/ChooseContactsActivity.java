/*
 * Shows a titled plain screen for picking contacts in the repair flow. It declares a main-thread
 * subscriber for address events that does nothing with them.
 */
package com.taltevo.android.vendor.modual.propertyrepairflow;

import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.modual.propertyrepairflow.model.EventAddressData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Contact picker of the repair flow.
 */
public class ChooseContactsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared plain layout is shown as is; nothing is bound to it.
        setContentView(R.layout.activity_plain);
        setTitle(getString(R.string.title_choose_contacts));
    }

    /**
     * An address was picked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventData(EventAddressData event) {
        // This screen has no address field.
    }
}
