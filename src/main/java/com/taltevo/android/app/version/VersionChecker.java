/*
 * Checks the server for a newer app version and guides the user to download it through a chain of
 * two asynchronous REST calls. checkUp stores the silent flag and sends the upgrade-info request
 * with the current version. Its response goes to update, which requests download URLs for the
 * target version when an upgrade exists. That second response opens VersionUpdateDialog and
 * records the check time, and the dialog calls back into updateNow. Both responses arrive in the
 * shared onRestComplete and onRestError, told apart by request id, while mSilent and mForced carry
 * state between the steps.
 */
package com.taltevo.android.app.version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.version.GetUpgradeInfoRequest;
import com.taltevo.android.rest.version.GetVersionUrlsRequest;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.version.GetUpgradeInfoRestResponse;
import com.taltevo.rest.version.GetVersionUrlsRestResponse;
import com.taltevo.rest.version.UpgradeInfoResponse;
import com.taltevo.rest.version.VersionDTO;
import com.taltevo.rest.version.VersionRequestCommand;
import com.taltevo.rest.version.VersionUrlResponse;

import org.greenrobot.eventbus.EventBus;

public class VersionChecker implements VersionUpdateDialog.VersionUpdate, Constant, RestCallback {
    private static final String TAG = VersionChecker.class.getSimpleName();
    /**
     * These request ids let the shared REST callbacks tell the upgrade-info reply apart from the
     * download-URL reply.
     */
    public static final int REST_UPGRADE_INFO = 1;
    public static final int REST_VERSION_URLS = 2;

    private final Activity mActivity;

    /**
     * This preference key stores the time in milliseconds of the last completed URL lookup. It is
     * written here but never read in this class.
     */
    private static final String SHARED_KEY = "last-time-check-version";

    /**
     * When true, the no-upgrade toast and the upgrade-info failure toasts are suppressed.
     */
    private boolean mSilent = false;
    /**
     * Set in update from the first response and read when the dialog is built from the second
     * response.
     */
    private boolean mForced = false;

    public VersionChecker(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 立即检查升级
     * @param activity
     * @param silent 是否为后台检查
     */
    public static void checkUp(Activity activity, boolean silent) {
        new VersionChecker(activity).start(silent);
    }

    private void saveTime() {
        SharedPreferences sharedPreferences = mActivity
                .getSharedPreferences("taltevo_education", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(SHARED_KEY, System.currentTimeMillis());
        // commit writes the preference synchronously on the calling thread.
        editor.commit();
    }

    private void start(boolean silent) {
        mSilent = silent;
        getUpgradeInfo();
    }

    /**
     * 检查更新，给出提示
     *
     * @param versionDTO 版本信息
     * @param forced 升级标志
     */
    private void update(VersionDTO versionDTO, byte forced) {
        boolean hasUpgrade = StaticUtils.hasUpgradle(versionDTO);
        // Only a flag of exactly 1 means the upgrade is forced. A value of 0, or any other byte,
        // leaves it optional.
        mForced = forced == 1;

        if (hasUpgrade) { // 有升级包
            loadVersionUrls(versionDTO);

        } else if (mSilent) { // 静默检查

        } else { // 提示无需升级
            ToastManager.showToastShort(mActivity, R.string.version_upgrade_noneed);
        }
    }

    @Override
    public void updateNow(boolean forced, String downloadUrl){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(downloadUrl));

        // Starts a copy of the view intent, so the system picks an app that can open the download
        // URL.
        mActivity.startActivity(new Intent(intent));

        // A forced upgrade posts an AuthChangedEvent with the EXIT code and finishes this activity
        // after the download view is started.
        if (forced) {
            EventBus.getDefault().post(new AuthChangedEvent(AuthorizationState.EXIT.code));
            mActivity.finish();
        }
    }

    /**
     * 获取升级信息
     */
    private void getUpgradeInfo() {
        VersionDTO currentDTO = new VersionDTO();
        currentDTO.setMajor(StaticUtils.getMajor());
        currentDTO.setMinor(StaticUtils.getMinor());
        currentDTO.setRevision(StaticUtils.getRevision());

        VersionRequestCommand cmd = new VersionRequestCommand();
        cmd.setCurrentVersion(currentDTO);
        // The locale and realm are fixed values sent with both requests.
        cmd.setLocale("zh_CN");
        cmd.setRealm("Android_SZbay");

        GetUpgradeInfoRequest request = new GetUpgradeInfoRequest(mActivity, cmd);
        request.setId(REST_UPGRADE_INFO);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), request.getClass().getSimpleName());
    }

    private void loadVersionUrls(VersionDTO versionDTO) {
        // A null target version ends the check without any toast.
        if (versionDTO == null) {
            return;
        }

        VersionRequestCommand cmd = new VersionRequestCommand();
        // Sends the target version from the upgrade info, not the installed one, to get the URLs
        // for that release.
        cmd.setCurrentVersion(versionDTO);
        cmd.setLocale("zh_CN");
        cmd.setRealm("Android_SZbay");

        GetVersionUrlsRequest request = new GetVersionUrlsRequest(mActivity, cmd);
        request.setId(REST_VERSION_URLS);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), request.getClass().getSimpleName());

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_UPGRADE_INFO:
                GetUpgradeInfoRestResponse upgradeInfoRestResponse = (GetUpgradeInfoRestResponse) response;
                // Without upgrade info nothing further is done.
                UpgradeInfoResponse upgradeInfo = upgradeInfoRestResponse.getResponse();
                // A null payload ends the chain quietly, even for a non-silent check.
                if (null == upgradeInfo) {
                    return true;
                }

                VersionDTO versionDTO = upgradeInfo.getTargetVersion();
                byte forceFlag = upgradeInfo.getForceFlag();
                update(versionDTO, forceFlag);
                break;
            case REST_VERSION_URLS:
                GetVersionUrlsRestResponse versionUrlsRestResponse = (GetVersionUrlsRestResponse) response;
                VersionUrlResponse versionUrl = versionUrlsRestResponse.getResponse();

                if (null == versionUrl) {
                    return true;
                }


                // The dialog is skipped if the activity is gone or finishing, but the check time
                // is still saved.
                if (mActivity != null && !mActivity.isFinishing()) {
                    new VersionUpdateDialog(mActivity, mForced,
                            versionUrl.getInfoUrl(), versionUrl.getDownloadUrl(), this).show();
                }
                saveTime();
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String msg) {
        switch (request.getId()) {
            case REST_UPGRADE_INFO:
                if(mSilent)
                    break;
                // Error code 1 is reported as "no upgrade needed", and any other code as a failed
                // check. Errors on the URL request fall through with no toast.
                if(errorCode == 1)
                {
                    ToastManager.showToastShort(mActivity, R.string.version_upgrade_noneed);
                }
                else
                {
                    ToastManager.showToastShort(mActivity, R.string.version_upgrade_fail);
                }
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

    }
}
