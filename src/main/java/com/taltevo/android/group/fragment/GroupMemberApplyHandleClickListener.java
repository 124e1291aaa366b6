/*
 * Routes clicks inside a group join-application view to the fragment: tapping the portrait opens
 * the applicant's profile, the agree and refuse buttons call handleApply with true or false, and
 * any other view id does nothing.
 */
package com.taltevo.android.group.fragment;

import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.user.profile.UserInfoActivity;

class GroupMemberApplyHandleClickListener extends MildClickListener {
    /**
     * The fragment that supplies the activity and applicant uid and receives each agree or refuse
     * decision.
     */
    final GroupMemberApplyHandleFragment fragment;

    GroupMemberApplyHandleClickListener(GroupMemberApplyHandleFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.taltevo.android.sdk.widget.MildClickListener
    public void onMildClick(View view) {
        int id = view.getId();
        if (id == R.id.apply_item_portrait) {
            UserInfoActivity.actionActivity(this.fragment.getActivity(), GroupMemberApplyHandleFragment.getApplicantUid(this.fragment));
        } else if (id == R.id.notice_apply_btn_agree) {
            GroupMemberApplyHandleFragment.handleApply(this.fragment, true);
        } else if (id != R.id.notice_apply_btn_refuse) {
        } else {
            GroupMemberApplyHandleFragment.handleApply(this.fragment, false);
        }
    }
}
