/*
 * Shows one request to join a group and sends the admin's answer to the server. actionActivity
 * packs the group id, applicant uid, name and avatar into an intent for FragmentLaunch that names
 * this fragment, and onCreateView reads the same keys back from its arguments. The portrait and
 * both buttons share one click listener, which reaches back into the fragment through the two
 * static helpers. handleApply turns the answer into an approve or reject request, and this
 * fragment receives the result: a success shows a toast and finishes the activity, and either end
 * state hides the progress.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.group.ApproveJoinRequestRequest;
import com.taltevo.android.rest.group.RejectJoinRequestRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.ApproveJoinGroupRequestCommand;
import com.taltevo.rest.group.RejectJoinGroupRequestCommand;

/**
 * One application to join a group: the applicant's portrait (opens their profile) and name, with
 * buttons to accept or turn it down. The screen closes once the server has the answer.
 */
public class GroupMemberApplyHandleFragment extends BaseFragment implements RestCallback {
    /**
     * actionActivity writes these keys and onCreateView reads them back, so both sides must match;
     * a key read but never written gives 0 for the ids and null for the strings.
     */
    private static final String KEY_GROUP_ID = "key_group_id";
    private static final String KEY_APPLICANT_UID = "key_applicant_uid";
    private static final String KEY_APPLICANT_NAME = "key_applicant_name";
    private static final String KEY_APPLICANT_AVATAR = "key_applicant_avatar";

    /**
     * Set only in onCreateView and read when handleApply builds its command. The buttons get their
     * listener in that same method, so a click always comes after both fields are set.
     */
    long mGroupId;
    long mApplicantUid;

    public static void actionActivity(Context context, long groupId, long applicantUid, String name, String avatar) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, GroupMemberApplyHandleFragment.class.getName());
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_APPLICANT_UID, applicantUid);
        intent.putExtra(KEY_APPLICANT_NAME, name);
        intent.putExtra(KEY_APPLICANT_AVATAR, avatar);
        context.startActivity(intent);
    }

    /** The applicant's uid, for the click listener. */
    static long getApplicantUid(GroupMemberApplyHandleFragment fragment) {
        return fragment.mApplicantUid;
    }

    /** Accepts (true) or turns down (false) the application, for the click listener. */
    static void handleApply(GroupMemberApplyHandleFragment fragment, boolean agree) {
        fragment.handleApply(agree);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_member_apply_handle, container, false);
        setTitle(R.string.group_member_apply_title);
        Bundle args = getArguments();
        mGroupId = args.getLong(KEY_GROUP_ID);
        mApplicantUid = args.getLong(KEY_APPLICANT_UID);
        ((TextView) view.findViewById(R.id.tv_display_name)).setText(args.getString(KEY_APPLICANT_NAME));
        ImageView portrait = (ImageView) view.findViewById(R.id.apply_item_portrait);
        RequestManager.applyPortrait(portrait, R.drawable.default_avatar_person, args.getString(KEY_APPLICANT_AVATAR));

        // The portrait and both buttons share one listener, which tells them apart by the view
        // clicked.
        GroupMemberApplyHandleClickListener listener = new GroupMemberApplyHandleClickListener(this);
        portrait.setOnClickListener(listener);
        view.findViewById(R.id.notice_apply_btn_agree).setOnClickListener(listener);
        view.findViewById(R.id.notice_apply_btn_refuse).setOnClickListener(listener);
        return view;
    }

    /**
     * Both branches send the same group id and applicant uid and differ only in the command and
     * request type. For example, agree=false with group 5 and uid 9 sends a reject request for
     * user 9 in group 5.
     */
    void handleApply(boolean agree) {
        RestRequestBase request;
        if (agree) {
            ApproveJoinGroupRequestCommand cmd = new ApproveJoinGroupRequestCommand();
            cmd.setGroupId(mGroupId);
            cmd.setUserId(mApplicantUid);
            request = new ApproveJoinRequestRequest(getActivity(), cmd);
        } else {
            RejectJoinGroupRequestCommand cmd = new RejectJoinGroupRequestCommand();
            cmd.setGroupId(mGroupId);
            cmd.setUserId(mApplicantUid);
            request = new RejectJoinRequestRequest(getActivity(), cmd);
        }
        // This fragment becomes the callback, so the result arrives in onRestComplete or
        // onRestError. showProgress here is matched by hideProgress in onRestStateChanged.
        request.setRestCallback(this);
        showProgress();
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The answer can arrive after the fragment has left its activity. In that case
        // getActivity() is null, so there is no toast and nothing to finish.
        if (getActivity() != null) {
            ToastManager.showToastShort(getActivity(), R.string.toast_do_success);
            getActivity().finish();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Nothing is done here and the screen stays open, so the admin can press a button again.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // DONE and QUIT are the two states that close the progress shown by handleApply, whatever
        // the outcome.
        if (state == RestRequestBase.RestState.DONE || state == RestRequestBase.RestState.QUIT) {
            hideProgress();
        }
    }
}
