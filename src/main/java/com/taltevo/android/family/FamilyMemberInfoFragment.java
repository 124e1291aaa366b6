package com.taltevo.android.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

/**
 * 家庭成员信息
 */
public class FamilyMemberInfoFragment extends BaseFragment {

    public static final String KEY_MEMBER_UID = "key_member_uid";

    /**
     * FragmentLaunch hosts the fragment; the member's user id goes in through the arguments.
     */
    public static void actionActivity(Context context, Long memberUid) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", FamilyMemberInfoFragment.class.getName());
        intent.putExtra("displayName", context.getString(R.string.ui3_title_member_info));
        if (null != memberUid) {
            intent.putExtra(KEY_MEMBER_UID, memberUid.longValue());
        }
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui2_activity_plain, container, false);
    }
}
