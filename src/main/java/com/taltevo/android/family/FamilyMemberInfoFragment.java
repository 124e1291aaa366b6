/*
 * Shows a family member's profile. actionActivity opens FragmentLaunch with this class, a title
 * and the member's user id. onViewCreated sends a GetUserSnapshotInfoCommand for that uid through
 * RestConfigs. onRestComplete hands the returned UserInfo to UserInfoActivity.showUserInfo, which
 * fills the borrowed user-info layout.
 */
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
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetUserSnapshotInfoCommand;
import com.taltevo.rest.user.GetUserSnapshotInfoRestResponse;
import com.taltevo.rest.user.UserInfo;

/**
 * 家庭成员信息: the member's avatar, name, status line and occupation, as the server answers them.
 */
public class FamilyMemberInfoFragment extends BaseFragment implements RestCallback {

    /**
     * This extra key is read back from the arguments in onViewCreated.
     */
    public static final String KEY_MEMBER_UID = "key_member_uid";

    /**
     * FragmentLaunch hosts the fragment; the member's user id goes in through the arguments.
     */
    public static void actionActivity(Context context, Long memberUid) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", FamilyMemberInfoFragment.class.getName());
        intent.putExtra("displayName", context.getString(R.string.title_member_info));
        // With a null uid the extra is left out, and onViewCreated then sends uid 0.
        if (null != memberUid) {
            intent.putExtra(KEY_MEMBER_UID, memberUid.longValue());
        }
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_user_info, container, false);
        // The layout is shared with the user profile screen, and its say-hi button is hidden here.
        view.findViewById(R.id.btn_user_info_say_hi).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GetUserSnapshotInfoCommand command = new GetUserSnapshotInfoCommand();
        command.setUid(getArguments().getLong(KEY_MEMBER_UID));
        // The fragment receives the reply through its own RestCallback methods.
        RestConfigs.executeCommand(getActivity(), command, this, 0, this);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        UserInfo info = ((GetUserSnapshotInfoRestResponse) response).getResponse();
        // The view may already be gone when the reply arrives, and in that case nothing is drawn.
        // The reply still counts as handled.
        if (info != null && getView() != null) {
            UserInfoActivity.showUserInfo(getView(), info);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Returning false means this page adds no error handling of its own.
        return false;
    }

    /**
     * The request's states are ignored, so no progress indicator is shown here.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
