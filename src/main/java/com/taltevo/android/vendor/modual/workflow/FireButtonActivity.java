package com.taltevo.android.vendor.modual.workflow;

import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.modual.workflow.model.EventSelectionData;

import org.greenrobot.eventbus.Subscribe;

/**
 * Action step of a workflow. Selections arrive on the posting thread.
 */
public class FireButtonActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(getString(R.string.title_fire_button));
    }

    /**
     * A selection was made.
     */
    @Subscribe
    public void onEvent(EventSelectionData event) {
        // This screen has no selection field.
    }
}
