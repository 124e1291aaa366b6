/*
 * Routes clicks in a group join-application view to GroupMemberApplyHandleFragment2: the portrait
 * opens the applicant's profile, agree and refuse call access$100 with true or false, and other
 * ids do nothing. Along each branch it sets JaCoCo coverage flags in a shared boolean array
 * fetched on first use.
 */
package com.taltevo.android.group.fragment;

import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.user.profile.UserInfoActivity;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class GroupMemberApplyHandleFragment2ClickListener extends MildClickListener {
    /**
     * Probe flags shared by all instances of this class; null until $jacocoInit first fetches
     * them.
     */
    private static transient boolean[] $jacocoData = null;
    final GroupMemberApplyHandleFragment2 fragment;

    GroupMemberApplyHandleFragment2ClickListener(GroupMemberApplyHandleFragment2 fragment) {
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
            UserInfoActivity.actionActivity(this.fragment.getActivity(), GroupMemberApplyHandleFragment2.access$000(this.fragment));
            $jacocoInit[2] = true;
        } else if (id == R.id.notice_apply_btn_agree) {
            $jacocoInit[3] = true;
            GroupMemberApplyHandleFragment2.access$100(this.fragment, true);
            $jacocoInit[4] = true;
        } else if (id != R.id.notice_apply_btn_refuse) {
            // Ids other than the portrait and the two buttons only record this probe.
            $jacocoInit[5] = true;
        } else {
            $jacocoInit[6] = true;
            GroupMemberApplyHandleFragment2.access$100(this.fragment, false);
            $jacocoInit[7] = true;
        }
        // Set on every path, marking that the method reached its end.
        $jacocoInit[8] = true;
    }

    /**
     * Returns the cached nine-slot array, or on first call gets it from JaCoCo's Offline runtime
     * by class id and name and stores it in $jacocoData.
     */
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(374316521279521163L,
                    "com/taltevo/android/group/fragment/GroupMemberApplyHandleFragment2$1", 9);
            $jacocoData = probes;
        }
        return probes;
    }
}
