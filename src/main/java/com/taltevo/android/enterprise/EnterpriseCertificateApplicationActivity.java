/*
 * Hosts the enterprise certification screen. actionActivity starts it from another activity, and
 * onCreate shows the plain layout under the certification title.
 */
package com.taltevo.android.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * 企业认证申请
 */
public class EnterpriseCertificateApplicationActivity extends BaseFragmentActivity {

    /**
     * No new-task flag is set, so the caller must be an activity.
     */
    public static void actionActivity(Activity activity) {
        activity.startActivity(new Intent(activity, EnterpriseCertificateApplicationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(getString(R.string.title_enterprise_certify));
    }
}
