package com.taltevo.android.enterprise.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

/**
 * Application to join a company in a community.
 */
public class EnterpriseCertificateApplicationCreateFragment extends BaseFragment {

    public static final String KEY_TYPE = "key_type";
    public static final String KEY_COMMUNITY_ID = "key_community_id";
    public static final String KEY_COMMUNITY_NAME = "key_community_name";

    public static void actionActivity(Activity activity, int type, long communityId, String communityName) {
        Intent intent = new Intent(activity, FragmentLaunch.class);
        intent.putExtra("fragmentName", EnterpriseCertificateApplicationCreateFragment.class.getName());
        intent.putExtra("displayName", activity.getString(R.string.ui2_title_enterprise_apply));
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_COMMUNITY_ID, communityId);
        intent.putExtra(KEY_COMMUNITY_NAME, communityName);
        activity.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui2_activity_plain, container, false);
    }
}
