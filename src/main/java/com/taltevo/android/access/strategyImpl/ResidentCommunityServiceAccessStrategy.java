/*
 * Gates entry to a residential or apartment park's basic services by the current group member
 * status. A null or INACTIVE status shows a confirm dialog that can open the address list and
 * refuses entry. The waiting and LEAVING states open the address list directly and also refuse.
 * ACTIVE and any other status are let in.
 */
package com.taltevo.android.access.strategyImpl;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.access.AccessStrategyBase;
import com.taltevo.android.access.IAccessStrategy;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.rest.group.GroupMemberStatus;

/**
 * 进入住宅园区、公寓园区基础服务模块
 * 根据成员状态判断：未加入则提示添加地址，审核中或离开中则打开地址页面
 */
public class ResidentCommunityServiceAccessStrategy extends AccessStrategyBase implements IAccessStrategy {

    public ResidentCommunityServiceAccessStrategy(Activity activity, String redundancy) {
        super(activity, redundancy);
    }

    @Override
    public boolean accessStrategy() {
        GroupMemberStatus status = EntityHelper.getGroupMemberStatus();

        // The null check comes first so the switch below never gets null, which would throw a
        // NullPointerException.
        if (status == null || status.getCode() == GroupMemberStatus.INACTIVE.getCode()) {
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.prompt_dialog_title))
                    .setMessage(context.getString(R.string.access_need_address))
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

            return false;
        } else {
            // Waiting and leaving members are taken straight to the address page without a prompt,
            // and still get false, so the service itself does not open.
            switch (status) {
                case WAITING_FOR_ACCEPTANCE:
                case WAITING_FOR_APPROVAL:
                case LEAVING:
                    AllAddressFragment.actionActivity(context);
                    return false;
                case ACTIVE:
                // ACTIVE and any status not listed above fall to the same case and are allowed in.
                default:
                    return true;
            }
        }
    }
}
