package com.taltevo.android.group.fragment;

import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.user.profile.UserInfoActivity;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

/**
 * Holds the fragment it was built with. Only the portrait, agree and refuse views do anything.
 */
class GroupMemberApplyHandleClickListener extends MildClickListener {
    private static transient boolean[] $jacocoData = null;
    final GroupMemberApplyHandleFragment fragment;

    GroupMemberApplyHandleClickListener(GroupMemberApplyHandleFragment fragment) {
        boolean[] $jacocoInit = $jacocoInit();
        this.fragment = fragment;
        $jacocoInit[0] = true;
    }

    @Override // com.taltevo.android.sdk.widget.MildClickListener
    public void onMildClick(View view) {
        boolean[] $jacocoInit = $jacocoInit();
        int id = view.getId();
        if (id == R.id.apply_item_portrait) {
            $jacocoInit[1] = true;
            UserInfoActivity.actionActivity(this.fragment.getActivity(), GroupMemberApplyHandleFragment.access$000(this.fragment));
            $jacocoInit[2] = true;
        } else if (id == R.id.notice_apply_btn_agree) {
            $jacocoInit[3] = true;
            GroupMemberApplyHandleFragment.access$100(this.fragment, true);
            $jacocoInit[4] = true;
        } else if (id != R.id.notice_apply_btn_refuse) {
            $jacocoInit[5] = true;
        } else {
            $jacocoInit[6] = true;
            GroupMemberApplyHandleFragment.access$100(this.fragment, false);
            $jacocoInit[7] = true;
        }
        $jacocoInit[8] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            // Loaded once, then cached. The 9 slots cover indices 0 to 8 and are recorded under
            // the GroupMemberApplyHandleFragment$1 name.
            probes = Offline.getProbes(1731767218686100916L,
                    "com/taltevo/android/group/fragment/GroupMemberApplyHandleFragment$1", 9);
            $jacocoData = probes;
        }
        return probes;
    }
}
