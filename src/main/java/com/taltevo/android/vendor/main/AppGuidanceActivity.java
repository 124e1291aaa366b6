/*
 * Shows a swipeable set of guidance images loaded from the app's assets, with a phone-and-password
 * sign-in form that fades in on the last page. onCreate loads the images first; if none are found
 * it opens LogonActivity and stops, otherwise initViews and initListeners wire up the pager, the
 * form and a keyboard listener. Typing in either field re-evaluates whether the submit button is
 * enabled, and tapping it runs check and then logon, which sends a LogonRequest whose state
 * callbacks switch the button between running and enabled. A successful response posts a
 * LogonEvent, opens MainActivity and finishes, and a LogonEvent with state 3 received on the bus
 * also closes this screen.
 */
package com.taltevo.android.vendor.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.taltevo.android.support.common.Vendor;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.tools.LoginUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.account.ChoiceCountryAndRegionActivity;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.user.account.PasswordForgottenActivity;
import com.taltevo.android.user.account.SignUpActivity;
import com.taltevo.android.user.account.widget.SeePasswordToggleView;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.user.LogonCommand;

import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于展示一些启动项指导
 * 
 */
public class AppGuidanceActivity extends BaseFragmentActivity implements RestCallback {
	
	/**
	 * Asset folder whose files become the pager pages, in the order the asset listing returns
	 * them; an empty folder sends the user straight to LogonActivity.
	 */
	public static final String ASSETS_GUIDANCE_DIR = "guidance";

	private ViewPager mPager;
	/**
	 * One entry per guidance page, or null when the folder is empty or unreadable, which onCreate
	 * treats as no guidance. The adapter's page count and the last-page test both come from its
	 * length.
	 */
	private BitmapDrawable[] mGuidanceImages;
	private MyPagerAdapter mAdapter;
	/**
	 * Holds the sign-in form and links; it is shown only on the last page, or at once when there
	 * is a single page, and always through options.
	 */
	private RelativeLayout layoutOptions;
	
	/**
	 * Set only from the region picker result; logon itself reads just the phone text.
	 */
	private RegionCodeDTO mCurrentRegion;
	
	private EditText mEtPhone;
	private EditText mEtPassword;
	private SubmitButton mBtnSignIn;
	private SeePasswordToggleView mSeePasswordToggleView;
	private TextView mTvRegionCode;
	private ImageView imgLogo;
	/**
	 * Shared by every view registered through setOnClickListener, so each id handled below must
	 * also be listed in initListeners to take effect.
	 */
	private MildClickListener mMildClickListener = new MildClickListener() {
		
		@Override
		public void onMildClick(View v) {
			switch (v.getId()) {
			case R.id.img_logo:
			case R.id.tv_copyright:
				toDevOptions(v);
				break;
			// The keyboard is hidden only after check passes, so on a validation failure the user
			// stays in the field with the toast shown.
			case R.id.btn_sign_in:
				if (!AppGuidanceActivity.this.check()) {
					return;
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				if (focus != null) {
					imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				AppGuidanceActivity.this.logon();
				break;
			// The picked region comes back in onActivityResult under REQUEST_CODE_REGION.
			case R.id.tv_region_code:
				ChoiceCountryAndRegionActivity.actionActivityForResult(AppGuidanceActivity.this,REQUEST_CODE_REGION);
				break;
			case R.id.tv_password_forgetten:
				PasswordForgottenActivity.actionActivity(AppGuidanceActivity.this);
				break;
			case R.id.tv_regist:
				SignUpActivity.actionActivity(AppGuidanceActivity.this);
				break;
			case R.id.tv_hangout:
				MainActivity.actionActivity(AppGuidanceActivity.this);
				break;
			default:
				break;
			}
		}
	};

	public static void actionActivity(Activity activity) {
		Intent intent = new Intent(activity, AppGuidanceActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_guidance);

		// Cleared before the asset check, so the flag is saved even when this screen immediately
		// hands off to LogonActivity.
		LocalPreferences.saveBoolean(this, "pref_key_first_time_open", false);

		loadDataFromAssets();
		// With no images there is nothing to page through, so it returns before any view lookup,
		// since initViews reads mGuidanceImages.length.
		if (mGuidanceImages == null || mGuidanceImages.length == 0) {
			LogonActivity.actionActivity(this);
			finish();
			return;
		}

		initViews();
		initListeners();
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLogonEvent(LogonEvent logonEvent) {
		if (logonEvent == null) {
			return;
		}else {		
			// 3 is the state value onRestComplete posts; the isFinishing check avoids a second
			// finish when onRestComplete has already called it.
			if ( 3 == logonEvent.state){
				if (isFinishing()) {
					return;
				}
				finish();
			}
		}

	};
	@Override
	public void onBackPressed() {
		// Posted before super, so subscribers learn that the user left the auth flow while this
		// activity is still alive.
		EventBus.getDefault().post(new AuthChangedEvent(AuthorizationState.EXIT.code));
	
		super.onBackPressed();
	}


	@Override
	protected void onResume() {
		super.onResume();
        //let the et lose focus
        if (mEtPhone != null){
        	mEtPhone.clearFocus();
        }
        
        if (mEtPassword != null){
        	mEtPassword.clearFocus();
        }
        // Tells the global layout listener to ignore the next layout pass, which comes from
        // resuming rather than from a keyboard change.
        resume = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped here for every request code, so super only ever
		// sees successful results.
		if(resultCode != Activity.RESULT_OK)
			return;
		
		switch(requestCode){

		case REQUEST_CODE_REGION:
			if(data == null)
				break;
			String regionJson = data.getStringExtra("region_json");
			// The picker returns the region as JSON in the "region_json" extra; its code replaces
			// the region label's text, which check later reads to decide whether to validate the
			// phone format.
			mCurrentRegion = GsonHelper.fromJson(regionJson, RegionCodeDTO.class);
			mTvRegionCode.setText(mCurrentRegion.getRegionCode());
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void initViews() {
		mPager = (ViewPager) findViewById(R.id.pager);
		imgLogo = (ImageView) findViewById(R.id.img_logo);
		// The logo drawable is looked up by name at run time; if no resource has that name, the
		// layout's own image stays.
		int resId = getResources().getIdentifier("ic_account_launcher", "drawable", getPackageName());
		if (resId != 0)
			imgLogo.setImageResource(resId);
		layoutOptions = (RelativeLayout) findViewById(R.id.layout_options);
		layoutOptions.setVisibility(View.GONE);
		mTvRegionCode = (TextView)findViewById(R.id.tv_region_code);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mSeePasswordToggleView = (SeePasswordToggleView) findViewById(R.id.see_password_toggle_view);
        mSeePasswordToggleView.setEditText(mEtPassword);
        mBtnSignIn = (SubmitButton) findViewById(R.id.btn_sign_in);
		TextView tvCopyright = (TextView) findViewById(R.id.tv_copyright);
		tvCopyright.setText(Vendor.copyright());
		// With a single page there is no swipe to the last page to reveal the form, so it is shown
		// right away; with several pages it stays hidden until onPageSelected reaches the last
		// index.
		if(mGuidanceImages.length > 1) {
			options(false);
		}else {
			options(true);
		}
		
		mAdapter = new MyPagerAdapter(this);
		mPager.setAdapter(mAdapter);
		
		// Attached once here and reused by toDevOptions for the explosion animation.
		explosionField = ExplosionField.attach2Window(this);
		LoginUtils.configRegionPickerVisible(findViewById(R.id.layout_region_code),findViewById(R.id.iv_phone));
		// Sets the button's initial state before any text is typed.
		refreshSignUpButtonStatus();
	}
	private ExplosionField explosionField;
	private void initListeners() {
		setOnClickListener(R.id.img_logo);
		setOnClickListener(R.id.tv_region_code);
		setOnClickListener(R.id.btn_sign_in);
		setOnClickListener(R.id.tv_password_forgetten);
		setOnClickListener(R.id.tv_regist);
		setOnClickListener(R.id.tv_copyright);
		setOnClickListener(R.id.tv_hangout);

		// Both fields share one watcher, so an edit in either one re-checks both.
		mEtPhone.addTextChangedListener(mTextWatcher);
		mEtPassword.addTextChangedListener(mTextWatcher);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            public void onPageSelected(int position) {
            	// Example: with 4 images only position 3 shows the form; swiping back to 2 hides
            	// it again and cancels any pending fade-in.
            	if (position == mGuidanceImages.length - 1){
            		options(true);
            	}else{
            		options(false);
            	}
            }
            public void onPageScrollStateChanged(int state) { }
        });
        
        initKeyBoardListener();
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			refreshSignUpButtonStatus();

		}
	};
	private void setOnClickListener(int id) {
		findViewById(id).setOnClickListener(mMildClickListener);
	}

	/**
	 * Debuggable builds leave the button state as it is; otherwise the button is disabled while
	 * either field is empty and enabled once both have text.
	 */
	private void refreshSignUpButtonStatus(){
		if (StaticUtils.isDebuggable()){
			return;
		}
		if (mEtPhone == null){
			mBtnSignIn.updateState(SubmitButton.STATE_DISABLED);
		}else if (Utils.isNullString(mEtPhone.getText().toString())){
			mBtnSignIn.updateState(SubmitButton.STATE_DISABLED);
		}else if (mEtPassword == null){
			mBtnSignIn.updateState(SubmitButton.STATE_DISABLED);
		}else if (Utils.isNullString(mEtPassword.getText().toString())){
			mBtnSignIn.updateState(SubmitButton.STATE_DISABLED);
		}else{
			mBtnSignIn.updateState(SubmitButton.STATE_ENABLED);
		} 
	}
	private boolean resume = false;
	private int mDevOptionsTapCount;

    final void toDevOptions(View view){
        mDevOptionsTapCount++;
        if (mDevOptionsTapCount > 5){
            mDevOptionsTapCount = 0;
			explosionField.explode(view, new ExplosionCallback() {
				@Override
				public void onExplosionEnd() {
					DeveloperOptionsActivity.action(AppGuidanceActivity.this);
				}
			});
        }
    }

	/**
	 * One drawable per asset file, in the order the asset listing returns; an empty or null
	 * listing leaves mGuidanceImages null.
	 */
	private void loadDataFromAssets() {
		try {
			// An IOException from the listing is printed and leaves mGuidanceImages null, the same
			// as an empty folder.
			String files[] = getAssets().list(ASSETS_GUIDANCE_DIR);
			if (files == null) {
			} else if (files.length > 0) {
				mGuidanceImages = new BitmapDrawable[files.length];
				for (int i = 0; i < files.length; i++) {
					// getDrawable returns null for a file it cannot open, so an entry in the array
					// may be null.
					mGuidanceImages[i] = getDrawable(ASSETS_GUIDANCE_DIR + "/" + files[i]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null if the asset cannot be opened or read; the stream is closed in every case.
	 */
	private BitmapDrawable getDrawable(String file) {
		InputStream is = null;
		try {
			is = getAssets().open(file);
			// The bitmap is decoded inside the constructor, so closing the stream in finally after
			// the drawable is built does not affect the drawable.
			return new BitmapDrawable(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	class MyPagerAdapter extends PagerAdapter {

		private Context context;

		public MyPagerAdapter(Context mContext) {
			context = mContext;
		}

		@Override
		public int getCount() {
			return mGuidanceImages.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object passed in is the view that instantiateItem returned, which also serves as
			// the page key.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(context, R.layout.pager_item_app_guidance, null);

			ImageView item = (ImageView) view.findViewById(R.id.pager_item);
			BitmapDrawable drawable = mGuidanceImages[position];
			item.setImageBitmap(drawable.getBitmap());
			view.setTag(drawable);
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}

	}

	/**
	 * Main-thread handler used only for the delayed fade-in, so hiding the form can cancel that
	 * fade-in with removeCallbacksAndMessages.
	 */
	private final Handler mOptionsHandler = new Handler();

	private void options(boolean show) {
		if(show) {
			// The form appears after 300 ms; a hide call within that window cancels it, so a quick
			// swipe away from the last page never reveals it.
			mOptionsHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					layoutOptions.setAnimation(AnimationUtils.loadAnimation(AppGuidanceActivity.this, R.anim.fade_in));
					layoutOptions.setVisibility(View.VISIBLE);
				}
			}, 300);
		}else {
			// Clears every pending show; otherwise a show posted on the last page could still run
			// after the user swiped back.
			mOptionsHandler.removeCallbacksAndMessages(null);
			layoutOptions.setVisibility(View.GONE);
		}
	}
	private void fillinPassword(){
		// Only in debuggable builds, and only when a phone number is typed and the password is
		// empty, does this put a fixed password into the field, which also fires the text watcher.
		if ( !StaticUtils.isDebuggable()){
			return;
		}
		if ( Utils.isNullString( mEtPhone.getText().toString())){
			return;
		}
		if ( !Utils.isNullString( mEtPassword.getText().toString())){
			return;
		}
		mEtPassword.setText("123456");
	}
	
	private static final int REQUEST_CODE_REGION = 101;

	/**
	 * check phone and password while click
	 */
	 final boolean check() {
		// Runs first so that a password filled in this way passes the empty-password check below.
		fillinPassword();
		/* phone number not null */
		if (TextUtils.isEmpty(mEtPhone.getText())) {
			ToastManager.showToastShort(this, R.string.sign_up_no_phone);
			return false;
		}
		// The phone format is validated only when the region label's code counts as China; for
		// other regions any non-empty phone is accepted.
		if ( LoginUtils.isChinaRegion(mTvRegionCode.getText().toString())){
			if ( !LoginUtils.checkPhone(mEtPhone)){
				return false;
			}
		}
		if (TextUtils.isEmpty(mEtPassword.getText())) {
			ToastManager.showToastShort(this, R.string.sign_in_no_password);
			return false;
		}
		
		return true;
	}
	
	/* log in */
	 final void logon() {
		LogonCommand cmd = new LogonCommand();
		cmd.setUserIdentifier(mEtPhone.getText().toString());
		// Only the SHA-256 digest of the typed password is placed in the command, while the
		// identifier is the phone text exactly as typed.
		cmd.setPassword(EncryptUtils.digestSHA256(mEtPassword.getText().toString()));
		cmd.setDeviceIdentifier(LocalPreferences.getDeviceID(this));
		cmd.setNamespaceId(999987);
		LogonRequest request = new LogonRequest(this, cmd);
		// With this activity as the callback, the request's state changes reach onRestStateChanged
		// and its result reaches onRestComplete or onRestError.
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		// Announces success with state 3 before navigating, and re-enables the button before the
		// screen finishes.
		EventBus.getDefault().post(new LogonEvent(3));
		mBtnSignIn.updateState(SubmitButton.STATE_ENABLED);
		MainActivity.actionByLogon(this);
		finish();
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
		// On failure the local session is marked offline and the button is re-enabled so the user
		// can try again.
		LocalPreferences.offLine(this);
		mBtnSignIn.updateState(SubmitButton.STATE_ENABLED);
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		switch (state){
		case IDEL:
			mBtnSignIn.updateState(SubmitButton.STATE_ENABLED);
			break;
		// STATE_RUNNING is used only while the request runs; every other reported state sets it
		// back to STATE_ENABLED.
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
	
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		public void onGlobalLayout() {
			// The first layout pass after onResume is skipped and the flag cleared; every later
			// pass hides the logo area while the keyboard is open and shows it again once the
			// keyboard is closed.
			if(resume) {
				resume = false;
			}else {
				Activity activity = AppGuidanceActivity.this;
				View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
				View layoutImageLogo = activity.findViewById(R.id.layout_image_logo);
				layoutImageLogo.setVisibility(SmileyUtils.isKeyboardShown(rootView) ? View.GONE : View.VISIBLE);
			}
		}
	};  
	/**
	 * Called once from initListeners; the listener then fires on every layout change of the
	 * content view, including the keyboard opening and closing.
	 */
	private void initKeyBoardListener() {
		// 获取activity的根视图
		Activity activity = AppGuidanceActivity.this;
		View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		// 监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变

		rootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
	}
}
