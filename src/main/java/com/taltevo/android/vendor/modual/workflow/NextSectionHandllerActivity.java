package com.taltevo.android.vendor.modual.workflow;

import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.modual.workflow.model.ChoosenStaffData;

import org.greenrobot.eventbus.Subscribe;

/**
 * Picks who handles the next workflow step. Choices arrive on the posting thread.
 */
public class NextSectionHandllerActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(getString(R.string.title_next_section));
    }

    /**
     * A staff member was chosen.
     */
    @Subscribe
    public void onEvent(ChoosenStaffData event) {
        // This screen has no staff field.
    }
}
