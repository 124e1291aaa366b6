/*
 * Runs the settings screen: notification voice and vibration switches, the shake-to-open-door
 * switch, cache clearing, update check, feedback, about page and logout. actionActivity starts the
 * FragmentLaunch host with this class name and the two shake flags as extras. onCreateView calls
 * parseParams before initViews, because initViews uses those flags to decide whether the shake row
 * is shown and how its switch starts. The shake switch saves its state and uploads it through
 * uploadShakeStatus, which keeps one upload at a time using isRequesting and request. Logout goes
 * through a bottom dialog, a logoff request and then the local cleanup in doExit.
 */
package com.taltevo.android.vendor.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.version.VersionChecker;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.MessageSnapshotMaker;
import com.taltevo.android.plugin.accesscontrol.controller.ShakeController;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.LogonOffRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.tools.NotificationUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.AboutUsActivity;
import com.taltevo.android.vendor.main.fragment.rest.UpdateShakeOpenDoorRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.user.UpdateShakeOpenDoorCommand;

import java.util.ArrayList;

public class SettingsFragment extends BaseFragment {

    SwitchCompat mVoice;
    SwitchCompat mVibration;
    SwitchCompat mShake;
    private TextView mVersion;

    private BottomDialog mBottomDialog;

    /**
     * Starting shake switch state from the arguments, compared against TrueOrFalseFlag.FALSE in
     * initViews; it reads 0 when the key is missing.
     */
    private byte mShakeStatus;
    /**
     * True from the start of an upload until either callback runs; a new toggle checks it to
     * decide whether the previous request must be cancelled.
     */
    private boolean isRequesting = false;
    private UpdateShakeOpenDoorRequest request;

    private static final String EXTRA_SHOW_SHAKE = "show_shake";//门禁摇一摇入口是否开放 (1:开放，0：不开放)
    private static final String EXTRA_SHAKE_STATUS = "shake_status";//摇一摇开门开关(1：打开，0：关闭)

    /**
     * Whether the shake row is offered; when it equals the FALSE code, the row and its divider are
     * hidden.
     */
    private byte mShowShake;

    public SettingsFragment() {
    }

    /**
     * The two bytes are stored under the same keys that parseParams reads back, so the key
     * constants must stay shared.
     */
    public static void actionActivity(Context context,byte showShake, byte shakeOpenDoor) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", SettingsFragment.class.getName());
        intent.putExtra(EXTRA_SHOW_SHAKE, showShake);
        intent.putExtra(EXTRA_SHAKE_STATUS, shakeOpenDoor);
        context.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.left_setting);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        parseParams();
        initViews(view);

        return view;
    }

    /**
     * Each key defaults to 0 when it is absent; with no bundle at all, both fields keep the byte
     * default of 0.
     */
    private void parseParams() {
        Bundle bundle = getArguments();
        if (bundle != null){
            mShowShake = bundle.getByte(EXTRA_SHOW_SHAKE, (byte) 0);
            mShakeStatus = bundle.getByte(EXTRA_SHAKE_STATUS, (byte) 0);
        }
    }

    private void initViews(View view) {
        view.findViewById(R.id.layout_voice).setOnClickListener(mMildClickListener);
        view.findViewById(R.id.layout_vibration).setOnClickListener(mMildClickListener);
        view.findViewById(R.id.layout_accesscontrol).setOnClickListener(mMildClickListener);
        view.findViewById(R.id.layout_clear_cache).setOnClickListener(mMildClickListener);
        view.findViewById(R.id.layout_check_update).setOnClickListener(mMildClickListener);
        view.findViewById(R.id.layout_feedback).setOnClickListener(mMildClickListener);
        view.findViewById(R.id.layout_about_us).setOnClickListener(mMildClickListener);
        view.findViewById(R.id.tv_exit).setOnClickListener(mMildClickListener);

        mVoice = (SwitchCompat)view.findViewById(R.id.switch_voice);
        mVibration = (SwitchCompat)view.findViewById(R.id.switch_vibration);
        mShake = (SwitchCompat) view.findViewById(R.id.switch_accesscontrol_shake);
        mVersion = (TextView)view.findViewById(R.id.text_version);

        // The saved values are applied before the shake listener is attached, so restoring the
        // stored state here does not trigger an upload.
        mVoice.setChecked(SharedPreferenceManager.getNotificationVoice(getActivity()));
        mVibration.setChecked(SharedPreferenceManager.getNotificationVibraton(getActivity()));
        mShake.setChecked(SharedPreferenceManager.getShakeConfig(getActivity()));

        mVersion.setText(getString(R.string.app_version, StaticUtils.getVersionName()));

        // CompoundButton calls this only when the checked state actually changes, from a tap on
        // the row or from a setChecked call made later in this method.
        mShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is written before the upload, so the local setting follows the
                // switch even if the server call fails.
                SharedPreferenceManager.saveShakeConfig(getActivity(), isChecked);

                //上传客户端的摇一摇开关
                uploadShakeStatus((byte) (isChecked ? 1 : 0));

                //开启时初始化摇一摇探测
                if(isChecked){
                    // Turning the switch off does nothing further here; only turning it on
                    // initialises ShakeController.
                    ShakeController.getInstance().initialize(getContext());
                }
            }
        });

        // When the row is shown, the argument value overrides the saved preference. If the two
        // differ, this setChecked fires the listener above, which overwrites the preference and
        // uploads the value again.
        if(TrueOrFalseFlag.FALSE.getCode() == mShowShake){
            view.findViewById(R.id.layout_accesscontrol).setVisibility(View.GONE);
            view.findViewById(R.id.line_accesscontrol).setVisibility(View.GONE);
        }else{
            view.findViewById(R.id.layout_accesscontrol).setVisibility(View.VISIBLE);
            if(TrueOrFalseFlag.FALSE.getCode() == mShakeStatus) mShake.setChecked(false);
            else mShake.setChecked(true);
        }

    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // The voice and vibration switches have no listener, so these branches flip them and
            // persist the new value themselves. The shake branch only flips its switch and relies
            // on the listener to save and upload.
            switch (v.getId()){
                case R.id.layout_voice:
                    mVoice.setChecked(!mVoice.isChecked());
                    SharedPreferenceManager.saveNotificationVoice(getActivity(), mVoice.isChecked());
                    break;
                case R.id.layout_vibration:
                    mVibration.setChecked(!mVibration.isChecked());
                    SharedPreferenceManager.saveNotificationVibration(getActivity(), mVibration.isChecked());
                    break;
                case R.id.layout_accesscontrol:
                    mShake.setChecked(!mShake.isChecked());
                    break;
                case R.id.layout_clear_cache:
                    showProgress();
                    // The constructor submits the job itself, and the progress shown just before
                    // is hidden in onFutureDone.
                    new ClearCacheJob();
                    break;
                case R.id.layout_check_update:
                    requestVersionCode();
                    break;
                case R.id.layout_feedback:
                    ForumActivity.actionActivity(getActivity(), ForumHelper.getFeedbackForumId(),ForumActivity.DefinedForumCase.FEEDBACK);
                    break;
                case R.id.layout_about_us:
                    AboutUsActivity.action(getActivity());
                    break;
                case R.id.tv_exit:
                    // Tapping exit while not logged in does nothing.
                    if(!LocalPreferences.isLoggedIn(getActivity()))
                        break;
                    handleExit();
                    break;
            }
        }
    };

    /**
     * Acts as both the background job and its own completion listener, so constructing an instance
     * is enough to start it.
     */
    class ClearCacheJob implements ThreadPool.Job, FutureListener<Boolean> {

        public ClearCacheJob(){
            TaltevoApp.getThreadPool().submit(this, this, true);
        }

        @Override
        public Object run(ThreadPool.JobContext jobContext) {
            // The FileManager result becomes the future's Boolean; a false result hides the
            // progress without showing the success toast.
            return FileManager.ClearCache(getActivity());
        }

        @Override
        public void onFutureDone(Future<Boolean> future) {
            hideProgress();
            if (!future.get())
                return;

            ToastManager.showToastShort(getActivity(), R.string.toast_clear_catch_success);
        }
    }

    /**
     * The dialog is built on the first call and reused afterwards; its only item, id 0, starts the
     * logoff.
     */
    final void handleExit(){
        if (null == mBottomDialog) {
            ArrayList<BottomDialogItem> items = new ArrayList<>();
            items.add(new BottomDialogItem(0, R.string.others_main_exit, BottomDialogItem.ItemStyle.STYLE_RED));
            mBottomDialog = new BottomDialog(getActivity(), items, new BottomDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem item) {
                    switch (item.id) {
                        case 0:
                            logonOffRequest();
                            break;
                    }
                }
            });
            mBottomDialog.setMessage(R.string.others_activity_exit_msg);
        }
        mBottomDialog.show();
    }

    /**
     * The logoff request is queued and doExit runs at once, without waiting for the server's
     * reply.
     */
    private void logonOffRequest(){
        LogonOffRequest request = new LogonOffRequest(getActivity());
        executeRequest(request.call());
        doExit();

    }

    final void requestVersionCode(){
        VersionChecker.checkUp(getActivity(), false);
    }

    /**
     * Local logout order: clear the notification with id MessageSnapshotMaker.NOTIFICATION_ID, mark the user offline, empty the
     * session id, then open the logon screen and close this activity.
     */
    private void doExit(){
        // Each step uses getActivity(), so the activity is finished last, after the logon screen
        // has been started.
        NotificationUtils.cancelNotification(getActivity(), MessageSnapshotMaker.NOTIFICATION_ID);
        LocalPreferences.offLine(getActivity());
        StaticUtils.setSessionId("");
        LogonActivity.actionActivity(getActivity());
        getActivity().finish();
    }

    /**
     * Only the most recent toggle should reach the server. For example, switching on and then
     * quickly off cancels the pending upload of 1, so only 0 is sent.
     */
    private void uploadShakeStatus(byte status){
        if(isRequesting){
            if(request != null){
                request.cancel();
            }
        }
        // Set before the new request is built, so a toggle arriving before either callback runs
        // will cancel this request.
        isRequesting = true;

        UpdateShakeOpenDoorCommand cmd = new UpdateShakeOpenDoorCommand();
        cmd.setShakeOpenDoor(status);

        request = new UpdateShakeOpenDoorRequest(getContext(), cmd);

        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Both callbacks clear the flag, so a later toggle starts fresh without cancelling
                // anything.
                isRequesting = false;
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                isRequesting = false;
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });
        // The field is replaced with each call, so a later toggle only ever cancels the latest
        // request.
        executeRequest(request.call());
    }
}
