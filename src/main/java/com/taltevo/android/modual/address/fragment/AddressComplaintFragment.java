package com.taltevo.android.modual.address.fragment;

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
 * 地址申诉
 */
public class AddressComplaintFragment extends BaseFragment {

    public static final String KEY_ADDRESS_ID = "key_address_id";

    public static void action(Activity activity, long addressId) {
        Intent intent = new Intent(activity, FragmentLaunch.class);
        intent.putExtra("fragmentName", AddressComplaintFragment.class.getName());
        intent.putExtra("displayName", activity.getString(R.string.ui3_title_address_complaint));
        intent.putExtra(KEY_ADDRESS_ID, addressId);
        activity.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui2_activity_plain, container, false);
    }
}
