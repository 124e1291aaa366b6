/*
 * Runs the sign-in screen: on creation it asks for a fixed set of runtime permissions if any of
 * six permission groups is missing, then initData either forwards a signed-in user to the main
 * screen, shows the first-run guidance when guidance assets exist, or builds the form. Taps are
 * routed through one click listener, and edits to the phone and password fields re-evaluate
 * whether the sign-in button is enabled. A sign-in tap validates the fields, sends a LogonRequest
 * with a SHA-256 digest of the password, and the RestCallback methods drive the button state and
 * what follows. The resume flag links onResume to the keyboard layout listener, and
 * mIsFromTourist, read from the launch intent, decides the close button, the hang-out link and
 * where success leads.
 */
package com.taltevo.android.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.DeveloperOptionsActivity;
import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.events.user.LogonEvent;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.LogonRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.sdk.widget.explosionfield.ExplosionCallback;
import com.taltevo.android.sdk.widget.explosionfield.ExplosionField;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.services.SyncActivitiesService;
import com.taltevo.android.support.common.Vendor;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.tools.LoginUtils;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.account.widget.SeePasswordToggleView;
import com.taltevo.android.vendor.main.AppGuidanceActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.user.LogonCommand;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录
 */
public class LogonActivity extends BaseFragmentActivity implements RestCallback, PermissionUtils.PermissionListener {

    /**
     * Intent extra marking a launch through fromTourist; parseArguments reads it into
     * mIsFromTourist, defaulting to false.
     */
    private static final String KEY_FROM_TOURIST = "key_from_tourist";
    private int mDevOptionsTapCount;

    /**
     * Starts the screen as the root of a fresh task, so the activities that were below it are
     * cleared and back leaves the app from here.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, LogonActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Same fresh-task launch as actionActivity, but flags the launch as coming from a tourist,
     * which shows the close button, hides the hang-out link and makes a successful sign-in
     * relaunch the app.
     */
    public static void fromTourist(Context context) {
        Intent intent = new Intent(context, LogonActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(KEY_FROM_TOURIST, true);
        context.startActivity(intent);
    }

    /**
     * Finishes this screen on a LogonEvent with state 3, the same value onRestComplete posts after
     * a successful sign-in; other states and null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogonEvent(LogonEvent event) {
        if (event == null) {
            return;
        }
        if (3 != event.state) {
            return;
        }
        // Skips a second finish call when the activity is already on its way out.
        if (isFinishing()) {
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is started before the permission check, so it runs even while the permission
        // dialog is still up.
        SyncActivitiesService.startService(this);
        // Each branch checks one permission group and, if it is missing, asks for the same full
        // list of nine permissions at once; initData runs here only when all six groups are
        // already granted, otherwise it waits for the grant or deny callback.
        if(!PermissionUtils.hasPermissionForLocation(this)){
            String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                    "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.RECORD_AUDIO"};
            PermissionUtils.requestPermissions(this, permissions, null,null,0);
        } else if(!PermissionUtils.hasPermissionForStorage(this)){
            String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                    "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.RECORD_AUDIO"};
            PermissionUtils.requestPermissions(this, permissions, null,null,0);
        } else if(!PermissionUtils.hasPermissionForPhone(this)){
            String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                    "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.RECORD_AUDIO"};
            PermissionUtils.requestPermissions(this, permissions, null,null,0);
        } else if(!PermissionUtils.hasPermissionForCamera(this)){
            String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                    "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.RECORD_AUDIO"};
            PermissionUtils.requestPermissions(this, permissions, null,null,0);
        }else if(!PermissionUtils.hasPermissionForContacts(this)){
            String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                    "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.RECORD_AUDIO"};
            PermissionUtils.requestPermissions(this, permissions, null,null,0);
        }else if(!PermissionUtils.hasPermissionForAudio(this)){
            String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                    "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.RECORD_AUDIO"};
            PermissionUtils.requestPermissions(this, permissions, null,null,0);
        } else {
            initData();
        }
    }

    /**
     * Granting and denying do the same thing: the device id is refreshed from the IMEI, read now
     * that the phone permission may be held, and the screen is built, so a denial never blocks
     * sign-in.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        VolleyTrigger.setDeviceId(StaticUtils.getIMEI());
        initData();
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        VolleyTrigger.setDeviceId(StaticUtils.getIMEI());
        initData();
    }

    /**
     * PermissionUtils consumes results for the requests it made and reports them through the
     * listener callbacks above; anything it does not handle goes to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The fields are null until initViews runs, and it never runs when initData forwarded
        // elsewhere, hence the null checks.
        if(null != mEtPhone)
            mEtPhone.clearFocus();
        if(null != mEtPassword)
            mEtPassword.clearFocus();

        // Tells the global layout listener to ignore its next callback, the layout pass that
        // follows resuming.
        resume = true;
    }

    private void initData() {
        // A stored session skips the form entirely; the intent data is passed on so a link the app
        // was opened with still reaches the main screen.
        if (LocalPreferences.isLoggedIn(this)) {
            // 已经登录了
            // A link the app was opened with (the manifest's VIEW filters) goes on to the main screen.
            MainActivity.actionActivity(this, getIntent().getData());
            finish();
        } else {
            // The first-run flag defaults to true, so a missing preference counts as a first
            // launch.
            if (!LocalPreferences.getBoolean(this, "pref_key_first_time_open", true)) {
                // 不是第一次启动
            } else {
                // 是第一次启动，所以我们要检测一下有没有引导图片，有的话打开使用引导特性
                try {
                    // A null or empty guidance asset folder clears the flag and falls through to
                    // the form; a non-empty one hands over to the guidance screen and returns
                    // without clearing the flag here.
                    String[] fileList = getAssets().list("guidance");
                    if (null == fileList) {
                        // 当前没有引导图片
                        LocalPreferences.saveBoolean(this, "pref_key_first_time_open", false);
                    } else {
                        if (fileList.length <= 0) {
                            // 没有引导图片
                            LocalPreferences.saveBoolean(this, "pref_key_first_time_open", false);
                        } else {
                            // 有引导图
                            AppGuidanceActivity.actionActivity(this);
                            finish();
                            return;
                        }
                    }
                } catch (IOException e) {
                    // On an I/O error the flag is left set, so the asset folder is checked again
                    // on the next launch, and the form is still shown this time.
                    e.printStackTrace();
                }
            }
            // 清除导航栏半透明标志
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            } else {
                // Only clears the flag on API 19 and later, where translucent navigation exists.
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            setContentView(R.layout.activity_account_sign_in);
            // Must run before initViews, which reads mIsFromTourist to show the close button and
            // hide the hang-out link.
            parseArguments();
            initViews();
            initListeners();
        }
    }

    private void parseArguments() {
        if (null == getIntent()) {
            return;
        }
        // A launch without the extra, such as through actionActivity, leaves the tourist mode off.
        mIsFromTourist = getIntent().getBooleanExtra(KEY_FROM_TOURIST, false);
    }

    private void initViews() {
        // Attached here because toDevOptions later animates the tapped view through it.
        mExplosionField = ExplosionField.attach2Window(this);
        mTopLayout = findViewById(R.id.top_layout);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        } else {
            // Pushes the top content down by the status bar height so it is not drawn under the
            // status bar on API 19 and later.
            mTopLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        }
        mImageClose = (ImageView) findViewById(R.id.iv_close);
        mImageClose.setVisibility(mIsFromTourist ? View.VISIBLE: View.GONE);
        mImageLogo = (ImageView) findViewById(R.id.img_logo);
        // getIdentifier returns 0 when no drawable of that name exists; the logo then keeps
        // whatever the layout sets.
        int resInt = getResources().getIdentifier("ic_account_launcher", "drawable", getPackageName());
        if(0 == resInt) {
        } else {
            mImageLogo.setImageResource(resInt);
        }
        // 游客从外部进来时隐藏逛一逛
        mTvHangOut = (TextView)findViewById(R.id.tv_hangout);
        mTvHangOut.setVisibility(mIsFromTourist ? View.GONE : View.VISIBLE);
        mTvRegionCode = (TextView) findViewById(R.id.tv_region_code);
        mEtPhone = (EditText)findViewById(R.id.et_phone);
        mEtPassword = (EditText)findViewById(R.id.et_password);
        mBtnSignIn = (SubmitButton)findViewById(R.id.btn_sign_in);
        mSeePasswordToggleView = (SeePasswordToggleView)findViewById(R.id.see_password_toggle_view);
        mSeePasswordToggleView.setEditText(mEtPassword);
        // Removes the window background drawable, so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);

        TextView copyrightView = (TextView) findViewById(R.id.tv_copyright);
        copyrightView.setText(Vendor.copyright());

        // 恢复上次登录的账号
        String lastLoginAccount = LocalPreferences.getString(this, "pref_key_last_logon_account", "");
        if(!TextUtils.isEmpty(lastLoginAccount)) {
            mEtPhone.setText(lastLoginAccount);
            mEtPhone.clearFocus();
            mEtPassword.requestFocus();
        }

        LoginUtils.configRegionPickerVisible(findViewById(R.id.layout_region_code), findViewById(R.id.iv_phone));

        // Sets the button's initial state before any text watcher exists; with an empty form this
        // disables it.
        refreshSignUpButtonStatus();
    }

    private void initListeners() {
        // The six ids here all go through the mild click listener, which dispatches on view id in
        // onMildClick.
        setOnClickListener(R.id.iv_close);
        setOnClickListener(R.id.layout_region_code);
        setOnClickListener(R.id.btn_sign_in);
        setOnClickListener(R.id.tv_password_forgetten);
        setOnClickListener(R.id.tv_regist);
        setOnClickListener(R.id.tv_hangout);

        // One watcher serves both fields, since either edit can change whether the button may be
        // enabled.
        mEtPhone.addTextChangedListener(mTextWatcher);
        mEtPassword.addTextChangedListener(mTextWatcher);

        initKeyBoardListener();

        findViewById(R.id.img_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDevOptions(view);
            }
        });

        findViewById(R.id.tv_copyright).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDevOptions(view);
            }
        });
    }

    private void setOnClickListener(int id) {
        findViewById(id).setOnClickListener(mMildClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the region picker result is handled here; all other request codes go to the base
        // class.
        switch (requestCode) {
            case REQUEST_CODE_REGION:
                // A cancelled or empty result keeps the previous region and its label.
                if (data == null) {
                    return;
                }
                if (resultCode != RESULT_OK) {
                    return;
                }

                String json = data.getStringExtra("region_json");
                // The picked region comes back as JSON and replaces mCurrentRegion, which logon
                // later reads; the label shows its code, which check uses to decide whether the
                // China phone-number rule applies.
                mCurrentRegion = GsonHelper.fromJson(json, RegionCodeDTO.class);
                mTvRegionCode.setText(mCurrentRegion.getRegionCode());
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * Request code tying the region picker launch in the click listener to its result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_REGION = 101;
    private TextView mTvHangOut;
    private TextView mTvRegionCode;
    private EditText mEtPhone;
    private EditText mEtPassword;
    private SubmitButton mBtnSignIn;
    private ImageView mImageClose;
    private ImageView mImageLogo;
    private View mTopLayout;
    private SeePasswordToggleView mSeePasswordToggleView;
    private ExplosionField mExplosionField;
    /**
     * Stays null until a region is picked, so logon passes null to LoginUtils.getRegionCode when
     * the user never opened the picker.
     */
    private RegionCodeDTO mCurrentRegion;

    /**
     * Shared click handler for the close button, region picker, sign-in, forgotten password,
     * sign-up and hang-out views.
     */
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close : {
                    finish();
                    break;
                }
                case R.id.layout_region_code: {
                    ChoiceCountryAndRegionActivity.actionActivityForResult(LogonActivity.this, REQUEST_CODE_REGION);
                    break;
                }
                case R.id.btn_sign_in : {
                    // Hides the keyboard before validation, so any toast from check is not hidden
                    // behind it.
                    hideSoftInputFromWindow();

                    if(!check()) {
                        return;
                    }

                    logon();
                    break;
                }
                case R.id.tv_password_forgetten : {
                    PasswordForgottenActivity.actionActivity(LogonActivity.this);
                    break;
                }
                case R.id.tv_regist : {
                    SignUpActivity.actionActivity(LogonActivity.this);
                    break;
                }
                case R.id.tv_hangout : {
                    // Opens the main screen without a session and without finishing this one.
                    MainActivity.actionActivity(LogonActivity.this);
                    break;
                }
            }
        }
    };

    /**
     * Returns false at the first failing rule, in this order: empty phone, China-region phone
     * format, empty password; fillinPassword runs first so a debug password counts as entered.
     */
    final boolean check() {
        fillinPassword();

        if(TextUtils.isEmpty(mEtPhone.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_phone);
            return false;
        }

        // The phone format is checked only when the region label is a China region; other regions
        // only need a non-empty number.
        if (LoginUtils.isChinaRegion(mTvRegionCode.getText().toString())) {
            if (!LoginUtils.checkPhone(mEtPhone)) {
                return false;
            }
        }

        if(TextUtils.isEmpty(mEtPassword.getText())) {
            ToastManager.showToastShort(this, R.string.sign_in_no_password);
            return false;
        }
        return true;
    }

    private void fillinPassword() {
        // Acts only in debuggable builds and only when a phone is entered and the password is
        // blank; a typed password is never overwritten.
        if(!StaticUtils.isDebuggable()) {
            return;
        }

        if(Utils.isNullString(mEtPhone.getText().toString())) {
            return;
        }

        if(!Utils.isNullString(mEtPassword.getText().toString())) {
            return;
        }

        mEtPassword.setText("123456");
    }

    /**
     * Builds the command from the current fields and sends it; results come back through
     * onRestComplete, onRestError and onRestStateChanged because this activity is set as the
     * request's callback.
     */
    final void logon() {
        LogonCommand cmd = new LogonCommand();
        cmd.setUserIdentifier(mEtPhone.getText().toString());
        // Only the SHA-256 digest of the typed password is put in the command, never the plain
        // text.
        cmd.setPassword(EncryptUtils.digestSHA256(mEtPassword.getText().toString()));
        cmd.setDeviceIdentifier(LocalPreferences.getDeviceID(this));
        cmd.setNamespaceId(999987);
        // mCurrentRegion may still be null here if no region was picked.
        cmd.setRegionCode(LoginUtils.getRegionCode(mCurrentRegion));
        LogonRequest request = new LogonRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Returns the button from its running state before leaving this screen.
        mBtnSignIn.updateState(SubmitButton.STATE_ENABLED);

        // Announces the sign-in with state 3, which onLogonEvent reacts to by finishing.
        EventBus.getDefault().post(new LogonEvent(3));
        // 从外部进入，登录完成之后重新启动app
        if (mIsFromTourist) {
            // A tourist sign-in relaunches the app through its launcher intent with CLEAR_TOP
            // instead of opening the main screen directly, and does not call finish here.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }

        MainActivity.actionByLogon(this);
        finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        // Any failed sign-in marks the local session offline and re-enables the button; returning
        // false reports that this callback did not fully handle the error.
        LocalPreferences.offLine(this);

        mBtnSignIn.updateState(SubmitButton.STATE_ENABLED);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only RUNNING shows the busy state; IDEL, DONE and QUIT all re-enable the button, so a
        // request that quits never leaves it stuck.
        switch (state) {
        case IDEL:
            mBtnSignIn.updateState(SubmitButton.STATE_ENABLED);
            break;
        case RUNNING:
            mBtnSignIn.updateState(SubmitButton.STATE_RUNNING);
            break;
        case DONE:
        case QUIT:
            mBtnSignIn.updateState(SubmitButton.STATE_ENABLED);
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Posts the EXIT authorization event before the normal back handling finishes the screen.
        EventBus.getDefault().post(new AuthChangedEvent(AuthorizationState.EXIT.code));
        super.onBackPressed();
    }

    /**
     * Debuggable builds return at once and never disable the button, which, together with
     * fillinPassword, allows a sign-in tap with an empty password field.
     */
    private void refreshSignUpButtonStatus() {
        if(StaticUtils.isDebuggable()) {
            return;
        }

        // The button stays disabled while either field is missing or blank, and is enabled only
        // when both hold text.
        if(null == mEtPhone) {
            mBtnSignIn.updateState(SubmitButton.STATE_DISABLED);
        } else if(Utils.isNullString(mEtPhone.getText().toString())) {
            mBtnSignIn.updateState(SubmitButton.STATE_DISABLED);
        } else if(null == mEtPassword) {
            mBtnSignIn.updateState(SubmitButton.STATE_DISABLED);
        } else if(Utils.isNullString(mEtPassword.getText().toString())){
            mBtnSignIn.updateState(SubmitButton.STATE_DISABLED);
        } else {
            mBtnSignIn.updateState(SubmitButton.STATE_ENABLED);
        }
    }

    /**
     * Only afterTextChanged does work, re-running the button rule after each edit to either field.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            refreshSignUpButtonStatus();
        }
    };

    /**
     * Each tap adds one; on the sixth tap the count exceeds 5, resets to 0, and the tapped view
     * explodes before developer options open, so taps 1 to 5 do nothing visible.
     */
    private void toDevOptions(View view) {
        mDevOptionsTapCount++;
        if (mDevOptionsTapCount > 5) {
            mDevOptionsTapCount = 0;
            mExplosionField.explode(view, new ExplosionCallback() {
                @Override
                public void onExplosionEnd() {
                    DeveloperOptionsActivity.action(LogonActivity.this);
                }
            });
        }
    }

    /**
     * Set in onResume and cleared by the layout listener after it skips one callback.
     */
    private boolean resume = false;

    /**
     * 添加软键盘弹出监听, 弹出时隐藏Logo
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            /**
             * containerView: 根布局
             */
            if(resume){// onResume 之后跳过一次布局回调
                resume = false;
                return;
            }

            View containerView = getWindow().getDecorView().findViewById(android.R.id.content);
            View logoView = findViewById(R.id.layout_image_logo);
            logoView.setVisibility(SmileyUtils.isKeyboardShown(containerView) ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * Read by initViews and onRestComplete; parseArguments sets it before initViews runs.
     */
    private boolean mIsFromTourist = false;

    /**
     * Registers the logo listener on the content view's tree observer; called only from
     * initListeners, after setContentView, so R.id.layout_image_logo can be found.
     */
    private void initKeyBoardListener(){
        ViewTreeObserver observer = getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver();
        observer.addOnGlobalLayoutListener(mOnGlobalLayoutListener);//Register an observer
    }

}
