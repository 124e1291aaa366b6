/*
 * Decides whether the user may open the enterprise park's basic services, using the current group
 * member status from EntityHelper. Only ACTIVE members get true straight away. Any other status
 * returns false, and for an unjoined or waiting member the method also shows a dialog whose
 * buttons lead on after the method has returned. For a waiting member, the certify button sends a
 * leave-enterprise request with this object as its RestCallback. The callbacks then show and hide
 * a shared progress dialog and choose the next screen from the result.
 */
package com.taltevo.android.access.strategyImpl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.access.AccessStrategyBase;
import com.taltevo.android.access.IAccessStrategy;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.enterprise.EnterpriseCertificateApplicationActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.rest.contact.LeaveEnterpriseRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.enterprise.LeaveEnterpriseCommand;
import com.taltevo.rest.group.GroupMemberStatus;

/**
 * 进入企业园区基础服务模块
 * 根据企业成员状态判断：
 * 未加入则提示认证，确认后地址授权
 * 等待审核则提示等待，可离开企业后重新认证
 * 已加入则允许进入
 */
public class EnterpriseCommunityServiceAccessStrategy extends AccessStrategyBase implements IAccessStrategy, RestCallback {
    private final static String TAG = EnterpriseCommunityServiceAccessStrategy.class.getSimpleName();
    /**
     * Id given to the leave-enterprise request, so the callbacks can tell its replies apart by
     * request id.
     */
    private final static int REST_ID_LEAVE = 1;

    public EnterpriseCommunityServiceAccessStrategy(Activity activity, String redundancy) {
        super(activity, redundancy);
    }

    @Override
    public boolean accessStrategy() {

        GroupMemberStatus memberStatus = EntityHelper.getGroupMemberStatus();

        if (memberStatus != null) {
            ELog.d(TAG, "group member status = " + memberStatus.getCode());
        }

        // A null status counts the same as INACTIVE, and catching it here keeps the switch below
        // from ever getting a null enum, which would throw.
        if (memberStatus == null || memberStatus.getCode() == GroupMemberStatus.INACTIVE.getCode()) {
            // 未加入该园区
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.prompt_dialog_title))
                    .setMessage(context.getString(R.string.access_need_verify))
                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming in the dialog opens the address list only if
                            // AccessController.verify passes for Access.AUTH; otherwise nothing
                            // more happens here.
                            if (!AccessController.verify(context, Access.AUTH)) {
                                return;
                            }
                            AllAddressFragment.actionActivity(context);// 已认证
                        }
                    }).create();
            dialog.show();

        } else {
            // 已加入该园区
            switch (memberStatus) {
                // Both waiting states share one dialog; the method still returns false at its end,
                // since the user can only act through the dialog.
                case WAITING_FOR_ACCEPTANCE:
                case WAITING_FOR_APPROVAL:
                    // 等待认证审核
                    AlertDialog dialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.prompt_dialog_title))
                            .setMessage(context.getString(R.string.access_verify_need_waiting))
                            .setNegativeButton(R.string.menu_enterprise_certify,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // The certify button first leaves the enterprise whose
                                            // id is the current entity context id, so the user can
                                            // apply again; the next step happens in onRestComplete
                                            // or onRestError.
                                            LeaveEnterpriseCommand cmd = new LeaveEnterpriseCommand();
                                            cmd.setEnterpriseId(EntityHelper.getEntityContextId());
                                            LeaveEnterpriseRequest request = new LeaveEnterpriseRequest(context, cmd);
                                            request.setId(REST_ID_LEAVE);
                                            // Using this strategy as the callback is what links
                                            // the request to the progress and result handlers
                                            // below.
                                            request.setRestCallback(EnterpriseCommunityServiceAccessStrategy.this);
                                            RestRequestManager.addRequest(request.call(), "");

                                        }
                                    })
                            .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
                    dialog.show();
                    break;

                case ACTIVE:
                    return true;

                // Any other status, such as LEAVING, is refused with no dialog.
                default:
                    return false;

            }
        }

        // Reached only after a dialog was shown, so access is never granted on those paths.
        return false;
    }


    /**
     * After a successful leave, the address list opens only if the AUTH check passes. Every path
     * returns true, whatever the request id.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_ID_LEAVE:
                if (!AccessController.verify(context, Access.AUTH)) {
                    return true;
                } else {
                    AllAddressFragment.actionActivity(context);
                }
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows the progress dialog, and both DONE and QUIT hide it, so it is dismissed
        // whether the request ends normally or is stopped.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }

    /**
     * For the leave request, error code 10101 opens the enterprise certificate application, and
     * any other code does nothing further; either way it returns true. Requests with other ids
     * return false.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        switch (request.getId()) {
            case REST_ID_LEAVE:
                if (errorCode == 10101) {
                    EnterpriseCertificateApplicationActivity.actionActivity(context);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Created on first use and then reused, so repeated RUNNING states update one dialog instead
     * of stacking new ones.
     */
    protected ProgressDialog mProgressDialog;
    public void showProgress() {
        showProgress(context.getString(R.string.waiting));
    }

    public void showProgress(String msg) {
        if (null == msg) return;

        // Skips showing when the activity is finishing, since a dialog cannot be shown on a
        // finishing activity.
        if (!context.isFinishing()) {
            if (null == mProgressDialog) {
                mProgressDialog = new ProgressDialog(context);
            }

            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        }
    }

    /**
     * Does nothing if no progress dialog was ever created.
     */
    public void hideProgress() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }
}
