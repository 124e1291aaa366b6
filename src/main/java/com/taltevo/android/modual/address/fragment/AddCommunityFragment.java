/*
 * Opened through FragmentLaunch, which is given this fragment's class name as fragmentName and the
 * add-community title as displayName. request starts it for a result under the caller's request
 * code and passes the region name, the region id and the typed community name under the KEY_
 * constants. The view is the activity_plain layout.
 */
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
 * Form for adding a community that the search did not find. A created community goes back in key_result_community_name, key_result_community_id, key_result_region_name and key_result_region_id.
 */
public class AddCommunityFragment extends BaseFragment {

    public static final String KEY_REGION_NAME = "key_region_name";
    public static final String KEY_REGION_ID = "key_region_id";
    public static final String KEY_COMMUNITY_NAME = "key_community_name";

    /**
     * regionId goes in as a long extra, so it must be read back as a long. The requestCode lets
     * the caller's onActivityResult tell this result apart from others.
     */
    public static void request(Activity activity, String regionName, long regionId, String communityName, int requestCode) {
        Intent intent = new Intent(activity, FragmentLaunch.class);
        intent.putExtra("fragmentName", AddCommunityFragment.class.getName());
        intent.putExtra("displayName", activity.getString(R.string.title_add_community));
        intent.putExtra(KEY_REGION_NAME, regionName);
        intent.putExtra(KEY_REGION_ID, regionId);
        intent.putExtra(KEY_COMMUNITY_NAME, communityName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_plain, container, false);
    }
}
