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
 * Detail page of one company the user belongs to.
 */
public class EnterpriseDetailFragment2 extends BaseFragment {

    public static final String KEY_ENTITY_ID = "key_entity_id";
    public static final String KEY_ENTITY_TYPE = "key_entity_type";

    public static void actionActivity(Activity activity, long entityId, String entityType) {
        Intent intent = new Intent(activity, FragmentLaunch.class);
        intent.putExtra("fragmentName", EnterpriseDetailFragment2.class.getName());
        intent.putExtra("displayName", activity.getString(R.string.ui2_title_enterprise_detail));
        intent.putExtra(KEY_ENTITY_ID, entityId);
        intent.putExtra(KEY_ENTITY_TYPE, entityType);
        activity.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui2_activity_plain, container, false);
    }
}
