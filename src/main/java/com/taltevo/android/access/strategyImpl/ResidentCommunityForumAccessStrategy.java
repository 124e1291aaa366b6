/*
 * Gates entry to a residential or apartment park forum, checking membership only for the default
 * forum. The redundancy string is read as the forum id: with no id, entry is refused. Any forum
 * other than the default one is allowed at once. For the default forum, an unjoined member (null
 * or INACTIVE status) gets a dialog offering the address list and is refused. Every other status,
 * including waiting ones, is let in.
 */
package com.taltevo.android.access.strategyImpl;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.access.AccessStrategyBase;
import com.taltevo.android.access.IAccessStrategy;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.rest.group.GroupMemberStatus;

/**
 * 进入住宅园区、公寓园区论坛
 * 进入默认论坛时判断成员状态，未加入则提示添加地址
 */
public class ResidentCommunityForumAccessStrategy extends AccessStrategyBase implements IAccessStrategy {

    public ResidentCommunityForumAccessStrategy(Activity activity, String redundancy) {
        super(activity, redundancy);
    }

    @Override
    public boolean accessStrategy() {
        if (redundancy == null) {
            return false;
        } else {
            // Long.valueOf throws NumberFormatException when redundancy is not a decimal long, so
            // callers must pass a numeric forum id.
            long forumId = Long.valueOf(redundancy);
            if (forumId != ForumHelper.getDefaultForumId()) {
                return true;
            }
            GroupMemberStatus status = EntityHelper.getGroupMemberStatus();

            // Only null or INACTIVE is blocked here. Waiting statuses fall through to true, unlike
            // the service strategy, which sends them to the address page.
            if (status == null || status.getCode() == GroupMemberStatus.INACTIVE.getCode()) {
                AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.prompt_dialog_title)
                        .setMessage(R.string.access_need_address)
                        .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AllAddressFragment.actionActivity(context);
                            }
                        }).create();
                dialog.show();

                // Returns false at once; the dialog's confirm button opens the address list later.
                return false;

            }
        }

        return true;
    }
}
