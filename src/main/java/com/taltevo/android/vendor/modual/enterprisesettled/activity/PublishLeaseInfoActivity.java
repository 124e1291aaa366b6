package com.taltevo.android.vendor.modual.enterprisesettled.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * Form for publishing a lease offer.
 */
public class PublishLeaseInfoActivity extends BaseFragmentActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PublishLeaseInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui2_activity_plain);
        setTitle(getString(R.string.ui2_title_publish_lease));
    }
}
