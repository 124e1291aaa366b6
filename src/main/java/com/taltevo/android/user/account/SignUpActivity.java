/*
 * Runs phone-number sign-up: the user picks a region, enters a phone number, asks for a
 * verification code, then submits the code and a password to verify and log on. Asking for a code
 * calls signUp the first time, or after the phone or region changed, and resendVerificationCode
 * otherwise. Both start a 60-second countdown that locks the phone and region fields, and
 * updateButtonState reposts itself through timeHandler every 500 ms until the countdown ends.
 * Every request reports back through the RestCallback methods, which branch on the request id. The
 * sign-up token that commit and verifyAndLogon read from LocalPreferences is only read here, or
 * cleared to empty before a fresh signUp.
 */
package com.taltevo.android.user.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.events.user.LogonEvent;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.AppAgreementsRequest;
import com.taltevo.android.rest.user.ResendVerificationCodeRequest;
import com.taltevo.android.rest.user.SignUpRequest;
import com.taltevo.android.rest.user.VerifyAndLogonRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.tools.LoginUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.account.widget.SeePasswordToggleView;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.user.GetAppAgreementCommand;
import com.taltevo.rest.user.ResendVerificationCodeCommand;
import com.taltevo.rest.user.SignupCommand;
import com.taltevo.rest.user.VerifyAndLogonCommand;

import org.greenrobot.eventbus.EventBus;

public class SignUpActivity extends BaseFragmentActivity implements RestCallback {
    /**
     * Request code for the region picker; onActivityResult parses a region only when this code
     * comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE_REGION = 101;

    private View mTopLayout;
    private View mLayoutRegionCode;
    TextView mTvRegionCode;
    EditText mEtPhone;
    private SubmitButton mBtnSignUp;
    private EditText mEtVCode;
    private Button mBtnVcodeTrigger;
    private TextView mTvProtocal;
    private ImageView mIvEditPhone;
    private SeePasswordToggleView mSeePasswordToggleView;
    private EditText mEtPassword;
    /**
     * Stays null until a region is picked in onActivityResult; every request passes it unchanged
     * to LoginUtils.getRegionCode.
     */
    private RegionCodeDTO mCurrentRegion;
    /**
     * True once a code request has been sent and not rejected. It decides whether the trigger
     * button resends or starts a fresh sign-up, and which label appears when the countdown ends.
     */
    volatile boolean isVcodeRetry = false;

    private static final int REST_SIGN_UP = 1;
    private static final int REST_VERIFY = 2;
    private static final int REST_RESEND_VCODE = 3;
    private static final int REST_APP_AGREEMENT = 4;
    /**
     * Countdown length in milliseconds, 60000; just after start, timeRest is about 59999, so the
     * button first shows 59.
     */
    private static final long TIME_LIMT = 60 * 1000;

    /**
     * Region and phone of the last signUp call; isRegionOrPhoneModified compares the current input
     * against them.
     */
    private int mRegionToGetVCode = 0;
    private String mPhoneToGetVCode = "";

    /**
     * Moment the current countdown began. Setting it to 0, or moving it back by TIME_LIMT, makes
     * timeRest non-positive, so the next updateButtonState ends the countdown.
     */
    long startTime;

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, SignUpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_NAVIGATION exists only from API 19, so it is cleared only on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.activity_sign_up);
        LocalPreferences.offLine(this);
        initViews();
        // Listeners are attached after initViews because they use the EditText fields that
        // initViews looks up.
        initListeners();
    }


    private void initViews() {

        mTopLayout = findViewById(R.id.top_layout);
        // Top padding equal to the status bar height keeps the content below the status bar.
        mTopLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);

        mLayoutRegionCode = findViewById(R.id.layout_region_code);
        mTvRegionCode = (TextView) findViewById(R.id.tv_region_code);

        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtVCode = (EditText) findViewById(R.id.et_vcode);
        mEtPassword = (EditText) findViewById(R.id.et_password);

        mIvEditPhone = (ImageView) findViewById(R.id.iv_edit_phone);
        mBtnVcodeTrigger = (Button) findViewById(R.id.btn_vcode_triggle);
        mBtnSignUp = (SubmitButton) findViewById(R.id.btn_sign_up);
        mSeePasswordToggleView = (SeePasswordToggleView) findViewById(R.id.see_password_toggle_view);

        mSeePasswordToggleView.setEditText(mEtPassword);

        initProtocal();

        LoginUtils.configRegionPickerVisible(findViewById(R.id.layout_region_code), findViewById(R.id.iv_phone));

        //按钮状态初始化
        refreshVCodeButtonStatus();
        // Both buttons are refreshed once here because the text watchers are not attached yet;
        // with all fields empty, both start disabled.
        refreshSignUpButtonStatus();
    }


    //用户协议
    private void initProtocal() {
        mTvProtocal = (TextView) findViewById(R.id.tv_protocol);
        // The agreement text is HTML with the flavor name inserted, and Html.fromHtml turns its
        // links into URLSpans.
        mTvProtocal.setText(Html.fromHtml(getString(R.string.sign_up_checkbox_contract, getString(R.string.flavor_vi))));
        mTvProtocal.setMovementMethod(LinkMovementMethod.getInstance());
        mTvProtocal.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // 设置新的点击事件监听
        CharSequence text = mTvProtocal.getText();
        // Link spans are replaced only when the stored text is Spannable; otherwise the original
        // URLSpans stay and open their own targets.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) mTvProtocal.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans drops every span copied from the text, URLSpans and any other formatting
            // alike, so only the ProtocolUrlSpans added below remain.
            style.clearSpans();
            for (URLSpan url : urls) {
                ProtocolUrlSpan protocolUrlSpan = new ProtocolUrlSpan();
                // Each new span covers exactly the range of the link it replaces, so tapping that
                // text calls getAgreements instead of following the href.
                style.setSpan(protocolUrlSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            mTvProtocal.setText(style);
        }
    }

    //供重新设置协议的点击事件
    private class ProtocolUrlSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            getAgreements();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link color and underline first, and the two calls below
            // then override both.
            super.updateDrawState(ds);
            // 重新设置字体颜色
            ds.setColor(Color.parseColor("#f58f3e"));
            // 去掉下滑线
            ds.setUnderlineText(false);
        }
    }

    private void initListeners() {
        setOnClickListener(R.id.imagebutton_back);
        setOnClickListener(R.id.iv_edit_phone);
        setOnClickListener(R.id.layout_region_code);
        setOnClickListener(R.id.btn_vcode_triggle);
        setOnClickListener(R.id.btn_sign_up);

        // A phone change affects both buttons, while code and password changes go through
        // mTextWatcher, which only touches the sign-up button.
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
                refreshSignUpButtonStatus();

            }
        });

        mEtVCode.addTextChangedListener(mTextWatcher);
        mEtPassword.addTextChangedListener(mTextWatcher);

    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Dispatches clicks by view id for the views registered in initListeners.
            switch (v.getId()) {
                case R.id.imagebutton_back:
                    finish();
                    break;
                case R.id.iv_edit_phone:
                    // Moving the start back by the full limit ends the countdown at once. For
                    // example, a start at t=0 and a tap at t=20 s give timeRest = -60 + 60 - 20 =
                    // -20 s. Setting the label to vcode_get first makes the unlocked button read
                    // "get" rather than "retry".
                    startTime -= TIME_LIMT;
                    mRetryHintResId = R.string.vcode_get;
                    updateButtonState();
                    mEtPhone.requestFocus();
                    mEtPhone.setSelection(mEtPhone.length());
                    break;
                case R.id.layout_region_code:
                    ChoiceCountryAndRegionActivity.actionActivityForResult(SignUpActivity.this, REQUEST_CODE_REGION);
                    break;
                case R.id.btn_vcode_triggle:
                    // The phone format check is applied only when the shown region code is
                    // China's.
                    if (LoginUtils.isChinaRegion(mTvRegionCode.getText().toString())) {
                        if (!LoginUtils.checkPhone(mEtPhone)) {
                            return;
                        }
                    }

                    // A resend is sent only if a code was already requested for this exact region
                    // and phone. Otherwise the stored token is cleared and a fresh signUp starts.
                    if (isVcodeRetry && !isRegionOrPhoneModified()) {
                        resendVerificationCode();
                    } else {
                        LocalPreferences.saveToken(SignUpActivity.this, "");
                        signUp();
                    }

                    break;
                case R.id.btn_sign_up:
                    commit();
                    break;

                case R.id.tv_protocol:
                    getAgreements();
                    break;
            }
        }
    };

    private void setOnClickListener(int id) {
        findViewById(id).setOnClickListener(mMildClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; any other result returns without calling super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REGION:
                    if (data == null) {
                        return;
                    }
                    String regionJSONStr = data.getStringExtra("region_json");
                    // The picker returns the region as JSON in the "region_json" extra; the label
                    // then shows its region code.
                    mCurrentRegion = GsonHelper.fromJson(regionJSONStr, RegionCodeDTO.class);
                    mTvRegionCode.setText(mCurrentRegion.getRegionCode());
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);

            }
        }
    }

    //按钮状态
    private void refreshVCodeButtonStatus() {
        // Enabled exactly when the phone text is non-empty; updateButtonState overrides this while
        // a countdown runs.
        if (mEtPhone == null) {
            mBtnVcodeTrigger.setEnabled(false);
        } else if (!Utils.isNullString(mEtPhone.getText().toString())) {
            mBtnVcodeTrigger.setEnabled(true);
        } else {
            mBtnVcodeTrigger.setEnabled(false);
        }
    }

    /**
     * Enabled only when phone, code and password are all non-empty; any empty or missing field
     * disables the button.
     */
    private void refreshSignUpButtonStatus() {
        if (mEtPhone == null) {
            mBtnSignUp.updateState(SubmitButton.STATE_DISABLED);
        } else if (Utils.isNullString(mEtPhone.getText().toString())) {
            mBtnSignUp.updateState(SubmitButton.STATE_DISABLED);
        } else if (mEtVCode == null) {
            mBtnSignUp.updateState(SubmitButton.STATE_DISABLED);
        } else if (Utils.isNullString(mEtVCode.getText().toString())) {
            mBtnSignUp.updateState(SubmitButton.STATE_DISABLED);
        } else if (mEtPassword == null) {
            mBtnSignUp.updateState(SubmitButton.STATE_DISABLED);
        } else if (Utils.isNullString(mEtPassword.getText().toString())) {
            mBtnSignUp.updateState(SubmitButton.STATE_DISABLED);
        } else {
            mBtnSignUp.updateState(SubmitButton.STATE_ENABLED);
        }

    }

    /**
     * startTimer runs before the request, so the countdown starts and the old code is cleared even
     * if the resend later fails.
     */
    final void resendVerificationCode() {
        startTimer();
        ResendVerificationCodeCommand command = new ResendVerificationCodeCommand();
        command.setSignupToken(LocalPreferences.getToken(this));
        // Every command built in this class carries the same namespace id.
        command.setNamespaceId(999987);
        command.setRegionCode(LoginUtils.getRegionCode(mCurrentRegion));
        ResendVerificationCodeRequest request = new ResendVerificationCodeRequest(this, command);
        request.setId(REST_RESEND_VCODE);
        request.setRestCallback(this);
        executeRequest(request.call());
        // If the resend fails, onRestError leaves this flag true and only ends the countdown, so
        // the next tap resends again.
        isVcodeRetry = true;
    }

    /**
     * Checks run in this order: phone non-empty, China phone format, code non-empty, password via
     * LoginUtils, then stored token. The first failure stops the commit before any request is
     * sent.
     */
    final void commit() {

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

        if (!LoginUtils.checkPassword(mEtPassword)) {
            return;
        }
        // An empty token means no code was issued since it was last cleared, so verifying cannot
        // proceed.
        if (Utils.isNullString(LocalPreferences.getToken(this))) {
            ToastManager.showToastShort(this, R.string.toast_vcode_needed);
            return;
        }

        verifyAndLogon();

    }

    /**
     * Region and phone are recorded before the request is sent, and isVcodeRetry is set before any
     * reply arrives. An error or an empty-token reply resets the flag so the next tap starts a
     * fresh signUp.
     */
    final void signUp() {

        String phone = mEtPhone.getText().toString();
        startTimer();
        mRegionToGetVCode = LoginUtils.getRegionCode(mCurrentRegion);
        mPhoneToGetVCode = phone;
        SignupCommand command = new SignupCommand();
        command.setType("mobile");
        command.setToken(phone);//手机号
        command.setIfExistsThenOverride(0);//0表示不覆盖
        command.setChannel_id((long) StaticUtils.getTrackPid());
        command.setNamespaceId(999987);
        command.setRegionCode(LoginUtils.getRegionCode(mCurrentRegion));

        SignUpRequest request = new SignUpRequest(this, command);
        request.setId(REST_SIGN_UP);
        request.setRestCallback(this);
        executeRequest(request.call());
        isVcodeRetry = true;
    }

    final void getAgreements() {
        GetAppAgreementCommand command = new GetAppAgreementCommand();
        command.setNamespaceId(999987);
        AppAgreementsRequest request = new AppAgreementsRequest(this, command);
        request.setId(REST_APP_AGREEMENT);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * The password is sent only as the SHA-256 digest from EncryptUtils, and request.cache
     * receives the phone number and that same digest.
     */
    private void verifyAndLogon() {
        VerifyAndLogonCommand command = new VerifyAndLogonCommand();
        command.setSignupToken(LocalPreferences.getToken(this));
        command.setVerificationCode(mEtVCode.getText().toString());
        command.setInitialPassword(EncryptUtils.digestSHA256(mEtPassword.getText().toString()));
        command.setDeviceIdentifier(LocalPreferences.getDeviceID(this));
        command.setNamespaceId(999987);
        command.setRegionCode(LoginUtils.getRegionCode(mCurrentRegion));
        VerifyAndLogonRequest request = new VerifyAndLogonRequest(this, command);
        request.cache(mEtPhone.getText().toString(), command.getInitialPassword());
        request.setId(REST_VERIFY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void startTimer() {
        // Clearing the code field fires mTextWatcher, which disables the sign-up button until a
        // new code is typed.
        mEtVCode.setText("");
        startTime = System.currentTimeMillis();
        updateButtonState();//调用timeHandler
    }

    /**
     * Created while the activity is constructed, so the Handler uses the looper of the thread that
     * built it, and the countdown runnable runs there too.
     */
    Handler timeHandler = new Handler();


    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            updateButtonState();
        }
    };


    /**
     * Label shown after a countdown when isVcodeRetry is true. Each running countdown resets it to
     * vcode_retry, so the edit-phone override lasts only until the next countdown.
     */
    int mRetryHintResId = R.string.vcode_retry;

    final void updateButtonState() {
        // Returning early while finishing stops the self-reposting runnable chain.
        if (isFinishing())
            return;

        // Example: 12.3 s after start, timeRest = 60000 - 12300 = 47700, and the button reads 47.
        long timeRest = startTime + TIME_LIMT - System.currentTimeMillis();
        if (timeRest > 0) {
            mLayoutRegionCode.setEnabled(false);
            mEtPhone.setEnabled(false);
            mIvEditPhone.setVisibility(View.VISIBLE);
            // Integer division truncates, and polling every 500 ms keeps the shown second within
            // half a second of the real one.
            mBtnVcodeTrigger.setText(String.valueOf(timeRest / 1000));
            mBtnVcodeTrigger.setEnabled(false);
            // While time remains, the next check is scheduled; the chain stops once the else
            // branch runs.
            timeHandler.postDelayed(timeRunnable, 500);
            mRetryHintResId = R.string.vcode_retry;
        } else {
            mLayoutRegionCode.setEnabled(true);
            mEtPhone.setEnabled(true);
            mIvEditPhone.setVisibility(View.GONE);
            mBtnVcodeTrigger.setEnabled(true);
            if (isVcodeRetry) {
                mBtnVcodeTrigger.setText(mRetryHintResId);
            } else {
                mBtnVcodeTrigger.setText(R.string.vcode_get);
            }
        }

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_SIGN_UP:
                // The sign-up response is read as a plain string token. An empty token means no
                // code was sent, so the retry flag is cleared, and the debug toast appears only in
                // debuggable builds.
                String token = ((StringRestResponse) response).getResponse();
                if (TextUtils.isEmpty(token)) {
                    isVcodeRetry = false;
                    if (StaticUtils.isDebuggable()) {
                        ToastManager.showToastShort(this, R.string.toast_sign_up_token_null);
                    }
                } else {
                    ToastManager.showToastLong(this, getString(R.string.vcode_has_send, LoginUtils.getPhoneWithRegionCode(mCurrentRegion, mEtPhone.getText().toString())));
                }
                break;

            case REST_VERIFY:
                mBtnSignUp.updateState(SubmitButton.STATE_ENABLED);
                // On successful verification, a logon event is posted and a boolean preference is
                // set. MainActivity then opens, and finish removes this screen from the back
                // stack.
                EventBus.getDefault().post(new LogonEvent(3));
                LocalPreferences.saveBoolean(this, "pref_key_need_show_verify_alert_on_main", true);
                MainActivity.actionActivity(this);
                finish();
                break;

            case REST_RESEND_VCODE:
                ToastManager.showToastLong(this, getString(R.string.vcode_has_send, LoginUtils.getPhoneWithRegionCode(mCurrentRegion, mEtPhone.getText().toString())));
                break;

            case REST_APP_AGREEMENT:
                // The agreement URL is read from the request object after completion and opened
                // through UrlHandler.
                String url = ((AppAgreementsRequest) request).getUrl();
                UrlHandler.redirect(this, url);
                break;


            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
        switch (request.getId()) {
            case REST_RESEND_VCODE:
                // A failed resend ends the countdown at once by zeroing startTime, and keeps
                // isVcodeRetry so the next tap still resends.
                startTime = 0;
                updateButtonState();
                break;

            case REST_SIGN_UP:
                // A failed sign-up also clears isVcodeRetry, so the next tap starts a fresh signUp
                // instead of resending on a missing token.
                isVcodeRetry = false;
                startTime = 0;
                updateButtonState();
                break;

            case REST_VERIFY:
                mBtnSignUp.updateState(SubmitButton.STATE_ENABLED);
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            // The verify request shows progress in the sign-up button, and every other request
            // shows the waiting dialog.
            case RUNNING:
                // Only the verify request shows progress inside the sign-up button;
                // every other request uses the waiting dialog.
                if (request.getId() == REST_VERIFY) {
                    mBtnSignUp.updateState(SubmitButton.STATE_RUNNING);
                } else {
                    showWaitingDialog();
                }
                break;
            // QUIT and DONE are handled alike, so the button or dialog is restored whether the
            // request ends or stops.
            case QUIT:
            case DONE:
                if (request.getId() == REST_VERIFY) {
                    mBtnSignUp.updateState(SubmitButton.STATE_ENABLED);
                } else {
                    hideProgress();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Before any signUp the stored values are 0 and "", so any non-empty phone counts as modified,
     * although isVcodeRetry is still false then anyway.
     */
    final boolean isRegionOrPhoneModified() {
        int region = LoginUtils.getRegionCode(mCurrentRegion);
        String phone = mEtPhone.getText().toString();
        return (mRegionToGetVCode != region) || !mPhoneToGetVCode.equals(phone);
    }

    /**
     * Shared watcher for the code and password fields; it only refreshes the sign-up button, since
     * those fields do not affect the code button.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            refreshSignUpButtonStatus();

        }
    };


}
