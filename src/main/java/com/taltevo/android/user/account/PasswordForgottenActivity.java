/*
 * Runs a two-step password reset. Step one takes a phone number and an optional region, requests
 * an SMS verification code and checks it with the server. When the check succeeds, the first
 * layout is hidden and the second is shown, where a new password is entered twice and sent as a
 * SHA-256 digest. All three REST requests report back to this activity, and the callbacks tell
 * them apart by request id. After each code request, a 60-second countdown based on startTime and
 * a Handler that re-posts itself every 500 ms locks the phone field and the region picker, while
 * text watchers keep Next and Done in step with their fields.
 */
package com.taltevo.android.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.user.CheckVerifyCodeRequest;
import com.taltevo.android.rest.user.ResendByVerifyCodeByIdentifierRequest;
import com.taltevo.android.rest.user.ResetPasswordRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.tools.LoginUtils;
import com.taltevo.android.tools.SmsContentHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.account.widget.SeePasswordToggleView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.user.CheckVerifyCodeCommand;
import com.taltevo.rest.user.ResendVerificationCodeByIdentifierCommand;
import com.taltevo.rest.user.ResetPasswordCommand;

/**
 * Acts as the callback for every request it sends and as the SMS listener, so any reply can end
 * the countdown or move between the two step layouts.
 */
public class PasswordForgottenActivity extends BaseFragmentActivity implements RestCallback, SmsContentHelper.OnSmsReceived {

    /**
     * Request code for the region picker; only results carrying this code are parsed as a region
     * in onActivityResult.
     */
    private static final int REQUEST_CODE_REGION = 101;
    /**
     * Countdown length in milliseconds (60 000). Both the lock check in updateButtonState and the
     * early expiry by the edit-phone icon use it.
     */
    private static final long TIME_LIMT = 60 * 1000;

    /**
     * Ids set on each request so the shared callbacks can tell the code send, the reset and the
     * code check apart.
     */
    private static final int REST_GET_VCODE = 1;
    private static final int REST_RESET_PASSWORD = 2;
    private static final int REST_CHECK_VERIFY_CODE = 3;


    View mLayoutFirstStep;
    View mLayoutSecondStep;
    EditText mEtPhone;
    private EditText mEtVCode;
    private EditText mEtPasswd;
    private EditText mEtPasswdCfm;
    private ImageView mIvEditPhone;
    private TextView mBtnVcodeTrigger;
    private SubmitButton mBtnNextStep;
    private SubmitButton mBtnDone;
    private TextView mTvRegionCode;
    private RegionCodeDTO mCurrentRegion;
    private SeePasswordToggleView mSeePasswordToggleView;
    private SeePasswordToggleView mSeePasswordToggleViewConfirm;
    private View mLayoutRegionCode;
    private View mTopLayout;

    /**
     * Picks the label shown once the countdown ends: retry when true, get when false. The code
     * button sets it true and the edit-phone icon sets it false.
     */
    volatile boolean mResendVcode = true;
    /**
     * Wall-clock millis of the last code request. A countdown is active while startTime +
     * TIME_LIMT is in the future, so 0 means none.
     */
    long startTime;

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, PasswordForgottenActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_forgotten);
        initViews();
        initListeners();
    }

    private void initViews() {
        mTopLayout = findViewById(R.id.top_layout);
        // Pads the top layout by the status bar height so its content starts below the status bar.
        int statusBarHeight = DensityUtils.getStatusBarHeight(this);
        mTopLayout.setPadding(0, statusBarHeight, 0, 0);
        mLayoutFirstStep = findViewById(R.id.layout_first_step);
        mLayoutSecondStep = findViewById(R.id.layout_second_step);
        mLayoutRegionCode = findViewById(R.id.layout_region_code);
        mTvRegionCode = (TextView) findViewById(R.id.tv_region_code);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtVCode = (EditText) findViewById(R.id.et_vcode);
        mEtPasswd = (EditText) findViewById(R.id.et_password);
        mEtPasswdCfm = (EditText) findViewById(R.id.et_password_cfm);
        mIvEditPhone = (ImageView) findViewById(R.id.iv_edit_phone);
        mBtnVcodeTrigger = (TextView) findViewById(R.id.btn_vcode_triggle);
        mBtnNextStep = (SubmitButton) findViewById(R.id.btn_next_step);
        mBtnDone = (SubmitButton) findViewById(R.id.btn_done);
        mSeePasswordToggleView = (SeePasswordToggleView) findViewById(R.id.see_password_toggle_view);
        mSeePasswordToggleView.setEditText(mEtPasswd);
        mSeePasswordToggleViewConfirm = (SeePasswordToggleView) findViewById(R.id.see_password_toggle_view_confirm);
        mSeePasswordToggleViewConfirm.setEditText(mEtPasswdCfm);

        LoginUtils.configRegionPickerVisible(findViewById(R.id.layout_region_code), findViewById(R.id.iv_phone));

        // Runs the three refreshes once, so the initial button states follow the fields' initial
        // text before any watcher fires.
        refreshVCodeButtonStatus();
        refreshNextStepButtonStatus();
        refreshDoneButtonStatus();
    }

    private void initListeners() {
        setOnClickListener(R.id.imagebutton_back);
        setOnClickListener(R.id.iv_edit_phone);
        setOnClickListener(R.id.layout_region_code);
        setOnClickListener(R.id.btn_vcode_triggle);
        setOnClickListener(R.id.btn_next_step);
        setOnClickListener(R.id.btn_done);

        // The phone watcher refreshes both the code button and Next, because Next also needs a
        // non-empty phone.
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshVCodeButtonStatus();
                refreshNextStepButtonStatus();
            }
        });
        // The code field only affects Next. Both password fields share one watcher because Done
        // depends on both of them.
        mEtVCode.addTextChangedListener(mTextWatcher);
        mEtPasswd.addTextChangedListener(mPasswordTextWatcher);
        mEtPasswdCfm.addTextChangedListener(mPasswordTextWatcher);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK return early, so they never reach super.onActivityResult either.
        if(resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_REGION:
                if (data == null) {
                    break;
                }
                // The picker returns the region as JSON under "region_json". The parsed DTO feeds
                // the code request and the toast, and the displayed code decides whether the China
                // phone check applies.
                String jsonString = data.getStringExtra("region_json");
                mCurrentRegion = GsonHelper.fromJson(jsonString, RegionCodeDTO.class);
                mTvRegionCode.setText(mCurrentRegion.getRegionCode());
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Every clickable view shares one MildClickListener that dispatches on the view id.
     */
    private void setOnClickListener(int id) {
        findViewById(id).setOnClickListener(mMildClickListener);
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.imagebutton_back:
                    // In step two, back returns to step one instead of finishing, and the phone
                    // and code text are kept.
                    if (mLayoutSecondStep.getVisibility() == View.VISIBLE) {
                        mLayoutSecondStep.setVisibility(View.GONE);
                        mLayoutFirstStep.setVisibility(View.VISIBLE);
                    } else
                        finish();
                    break;
                case R.id.iv_edit_phone:
                    // Expire the countdown so the phone number can be edited again
                    startTime -= TIME_LIMT;
                    // Moving startTime back by a full TIME_LIMT makes the gap negative at once.
                    // For example, 40 000 ms left becomes -20 000, so updateButtonState unlocks
                    // the phone, hides this icon and shows the get label.
                    mResendVcode = false;
                    updateButtonState();
                    mEtPhone.requestFocus();
                    mEtPhone.setSelection(mEtPhone.length());
                    break;
                case R.id.btn_vcode_triggle:
                    // A press of this button counts as a resend, so the label reads retry once
                    // this countdown ends.
                    mResendVcode = true;
                    getVcode();
                    break;
                case R.id.layout_region_code:
                    ChoiceCountryAndRegionActivity.actionActivityForResult(PasswordForgottenActivity.this, REQUEST_CODE_REGION);
                    break;
                case R.id.btn_next_step:
                    nextStep();
                    break;
                case R.id.btn_done:
                    resetPassword();
                    break;
            }
        }
    };

    /**
     * Checks that the phone is non-empty, and for a China region code that it passes
     * LoginUtils.checkPhone, before anything starts. The countdown begins before the request is
     * sent, and a failure in onRestError sets startTime to 0 to release the lock.
     */
    final void getVcode() {
        if (TextUtils.isEmpty(mEtPhone.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_phone);
            return;
        }

        if (LoginUtils.isChinaRegion(mTvRegionCode.getText().toString())) {
            if (!LoginUtils.checkPhone(mEtPhone)) {
                return;
            }
        }

        // startTimer clears the code field, and through its watcher that disables Next until a new
        // code is typed.
        startTimer();

        ResendVerificationCodeByIdentifierCommand cmd = new ResendVerificationCodeByIdentifierCommand();
        cmd.setIdentifier(mEtPhone.getText().toString());
        cmd.setRegionCode(LoginUtils.getRegionCode(mCurrentRegion));
        ResendByVerifyCodeByIdentifierRequest request = new ResendByVerifyCodeByIdentifierRequest(this, cmd);
        request.setId(REST_GET_VCODE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Repeats the same phone checks as getVcode, because the phone can be edited again once the
     * countdown ends. It then requires a non-empty code before asking the server to check it.
     */
    final void nextStep() {
        if (TextUtils.isEmpty(mEtPhone.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_phone);
            return;
        }

        if (LoginUtils.isChinaRegion(mTvRegionCode.getText().toString())) {
            if (!LoginUtils.checkPhone(mEtPhone)) {
                return;
            }
        }

        if (TextUtils.isEmpty(mEtVCode.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_vcode);
            return;
        }

        checkVerifyCode();
    }

    private void checkVerifyCode() {
        CheckVerifyCodeCommand cmd = new CheckVerifyCodeCommand();
        // The phone text is sent as the identifier token. Unlike the code request, no region code
        // is added here.
        cmd.setIdentifierToken(mEtPhone.getText().toString());
        cmd.setVerifyCode(mEtVCode.getText().toString());

        CheckVerifyCodeRequest request = new CheckVerifyCodeRequest(this, cmd);
        request.setId(REST_CHECK_VERIFY_CODE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * LoginUtils.checkForgotPasswd guards the two password fields. The refresh logic only ensures
     * they are non-empty, and whether they match is left to this check.
     */
    final void resetPassword() {
        if (!LoginUtils.checkForgotPasswd(mEtPasswd, mEtPasswdCfm)) {
            return;
        }

        final ResetPasswordCommand cmd = new ResetPasswordCommand();
        cmd.setIdentifierToken(mEtPhone.getText().toString());
        // Only the SHA-256 digest of the new password is put in the command, never the typed text.
        cmd.setNewPassword(EncryptUtils.digestSHA256(mEtPasswd.getText().toString()));
        ResetPasswordRequest request = new ResetPasswordRequest(this, cmd);
        request.setId(REST_RESET_PASSWORD);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Dispatches on the request id and returns true for every id.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_RESET_PASSWORD:
                // On success, the Done button is re-enabled, a toast is shown and the screen
                // finishes.
                mBtnDone.updateState(SubmitButton.STATE_ENABLED);
                ToastManager.showToastShort(PasswordForgottenActivity.this, getString(R.string.txt_account_modified_password_success));
                finish();
                break;
            case REST_GET_VCODE:
                // The toast shows the phone together with its region prefix, taken from
                // mCurrentRegion.
                ToastManager.showToastLong(this, getString(R.string.vcode_has_send, LoginUtils
                        .getPhoneWithRegionCode((mCurrentRegion), mEtPhone.getText().toString())));


                break;
            case REST_CHECK_VERIFY_CODE:
                // Done is refreshed before step two is shown, so it matches any password text left
                // from an earlier visit to that step.
                refreshDoneButtonStatus();
                mLayoutFirstStep.setVisibility(View.GONE);
                mLayoutSecondStep.setVisibility(View.VISIBLE);
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMsg) {
        // Each failure undoes its own side effect. A failed code send sets startTime to 0, which
        // ends the countdown and unlocks the phone at once.
        switch (request.getId()) {
            case REST_RESET_PASSWORD:
                mBtnDone.updateState(SubmitButton.STATE_ENABLED);
                break;
            case REST_GET_VCODE:
                startTime = 0;
                updateButtonState();
                break;
            case REST_CHECK_VERIFY_CODE:
                mBtnDone.updateState(SubmitButton.STATE_ENABLED);
                break;
        }
        // Returns false for every request id, unlike onRestComplete, which returns true.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Reset and code-check requests show their busy state on their own SubmitButton. The code
        // send uses the shared progress indicator instead.
        switch (state) {
            // While running, the check and the reset each show busy on their own button. Any other
            // id, which here means the code send, shows the shared progress.
            case RUNNING:
                switch (request.getId()) {
                    case REST_CHECK_VERIFY_CODE:
                        mBtnNextStep.updateState(SubmitButton.STATE_RUNNING);
                        break;
                    case REST_RESET_PASSWORD:
                        mBtnDone.updateState(SubmitButton.STATE_RUNNING);
                        break;
                    default:
                        showProgress();
                        break;
                }
                break;
            // QUIT and DONE are handled alike, so a request that ends either way restores its
            // button or hides the progress.
            case QUIT:
            case DONE:
                switch (request.getId()) {
                    case REST_CHECK_VERIFY_CODE:
                        mBtnNextStep.updateState(SubmitButton.STATE_ENABLED);
                        break;
                    case REST_RESET_PASSWORD:
                        mBtnDone.updateState(SubmitButton.STATE_ENABLED);
                        break;
                    default:
                        hideProgress();
                        break;
                }
                break;
        }
    }

    @Override
    public void onSmsReceived() {
        // A received SMS ends the countdown early by setting startTime to 0, so the phone and the
        // code button are enabled again.
        startTime = 0;
        updateButtonState();
    }


    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshNextStepButtonStatus();
        }
    };

    private TextWatcher mPasswordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshDoneButtonStatus();
        }
    };

    /**
     * Clears any old code, stamps the start time and runs the first tick. That tick schedules the
     * rest of the countdown.
     */
    private void startTimer() {
        mEtVCode.setText("");
        startTime = System.currentTimeMillis();
        updateButtonState();
    }

    /**
     * Created with the activity, so its runnable runs on the thread that built it. onPause and
     * onResume remove and re-post the runnable.
     */
    Handler timeHandler = new Handler();
    Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            updateButtonState();
        }
    };

    /**
     * Computes how many milliseconds are left and either locks the inputs or unlocks them. The
     * label uses integer seconds, so a gap of 59 999 ms shows 59 and 999 ms shows 0. While the gap
     * is positive it re-posts itself every 500 ms. Once the gap reaches zero or less it stops
     * posting, which ends the loop. The isFinishing check stops the loop after finish.
     */
    final void updateButtonState() {
        if(isFinishing())
            return;
        long gap = startTime + TIME_LIMT - System.currentTimeMillis();
        if (gap > 0) {
            mLayoutRegionCode.setEnabled(false);
            mEtPhone.setEnabled(false);
            mIvEditPhone.setVisibility(View.VISIBLE);
            mBtnVcodeTrigger.setText(String.valueOf(gap / 1000));
            mBtnVcodeTrigger.setClickable(false);
            mBtnVcodeTrigger.setEnabled(false);
            // Ticking every half second keeps the whole-second label from skipping a value between
            // ticks.
            timeHandler.postDelayed(timeRunnable, 500);
        } else {
            mLayoutRegionCode.setEnabled(true);
            mEtPhone.setEnabled(true);
            mIvEditPhone.setVisibility(View.GONE);
            mBtnVcodeTrigger.setClickable(true);
            mBtnVcodeTrigger.setEnabled(true);
            if (mResendVcode)
                mBtnVcodeTrigger.setText(R.string.vcode_retry);
            else mBtnVcodeTrigger.setText(R.string.vcode_get);
        }

    }

    @Override
    protected void onResume() {
        // Restarts the tick loop only if a countdown is still active. Any pending post is removed
        // first so two loops never run at once.
        if (startTime + TIME_LIMT - System.currentTimeMillis() > 0) {
            if(timeHandler != null) {
                timeHandler.removeCallbacks(timeRunnable);
                timeHandler.post(timeRunnable);
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops the tick loop while paused, and onResume restarts it from the wall clock, so the
        // time spent paused still counts.
        if(timeHandler != null)
            timeHandler.removeCallbacks(timeRunnable);
        super.onPause();
    }

    /**
     * Enables the code button only for non-empty phone text. updateButtonState also sets the
     * button's enabled state, so whichever of the two runs last decides it.
     */
    private void refreshVCodeButtonStatus() {
        if (mEtPhone == null) {
            mBtnVcodeTrigger.setEnabled(false);
        } else if (!Utils.isNullString(mEtPhone.getText().toString())) {
            mBtnVcodeTrigger.setEnabled(true);
        } else {
            mBtnVcodeTrigger.setEnabled(false);
        }
    }

    /**
     * Next is enabled only when both the phone and the code are non-empty. Otherwise it is
     * disabled.
     */
    private void refreshNextStepButtonStatus() {
        if (mEtPhone == null) {
            mBtnNextStep.updateState(SubmitButton.STATE_DISABLED);
        } else if (Utils.isNullString(mEtPhone.getText().toString())) {
            mBtnNextStep.updateState(SubmitButton.STATE_DISABLED);
        } else if (mEtVCode == null) {
            mBtnNextStep.updateState(SubmitButton.STATE_DISABLED);
        } else if (!Utils.isNullString(mEtVCode.getText().toString())) {
            mBtnNextStep.updateState(SubmitButton.STATE_ENABLED);
        } else {
            mBtnNextStep.updateState(SubmitButton.STATE_DISABLED);
        }
    }

    /**
     * Done is enabled only when both password fields are non-empty. Whether they match is
     * checked later, in resetPassword.
     */
    private void refreshDoneButtonStatus() {
        // Each null check comes before the text read it guards. Only the last branch, with both
        // fields non-empty, enables Done.
        if (mEtPasswd == null) {
            mBtnDone.updateState(SubmitButton.STATE_DISABLED);
        } else if (Utils.isNullString(mEtPasswd.getText().toString())) {
            mBtnDone.updateState(SubmitButton.STATE_DISABLED);
        } else if (mEtPasswdCfm == null) {
            mBtnDone.updateState(SubmitButton.STATE_DISABLED);
        } else if (!Utils.isNullString(mEtPasswdCfm.getText().toString())) {
            mBtnDone.updateState(SubmitButton.STATE_ENABLED);
        } else {
            mBtnDone.updateState(SubmitButton.STATE_DISABLED);
        }
    }

}
