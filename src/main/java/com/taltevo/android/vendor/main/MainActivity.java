/*
 * Hosts the app's home screen. onCreate sets up a fully transparent toolbar and a status bar
 * background, then prepare decides whether data must be initialized: a failed last sync, a version
 * code newer than the one saved at last logon, or no login all require it. prepare then checks
 * disk space, creates folders, checks for updates, and handles a notification, a scheme link or an
 * ad. dataInitialDispatch then shows either DataInitialFragment or, through onDataInitialDone,
 * MainFragment. Account completion may be required first. Scrolling on the home tab drives the
 * alpha of the toolbar, divider and status bar background together.
 */
package com.taltevo.android.vendor.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.ads.Ads;
import com.taltevo.android.ads.AdsRepo;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.scheme.SchemeController;
import com.taltevo.android.app.version.VersionChecker;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.CacheUtil;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.events.webview.JsCallbackEvent;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.router.Router;
import com.taltevo.android.services.BizPreProcessService;
import com.taltevo.android.services.OfflineAppsUpgradeService;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.AccountInfoCompleteActivity;
import com.taltevo.android.user.account.DataInitialFragment;
import com.taltevo.android.vendor.main.fragment.MainFragment;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.user.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseFragmentActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Extra that marks a start right after logon; adsDisplay reads it to skip the ad.
     */
    private static final String KEY_ACTION_BY_LOGON = "key_action_by_logon";
    /**
     * These key strings match the literals that launchFromNotificationBar reads.
     */
    public static final String KEY_ACTION_DATA = "action_Data";
    public static final String KEY_ACTION_TYPE = "action_Type";
    public static final String KEY_CLASS_NAME = "key_class_name";

    public static void actionActivity(Context context) {
        actionActivity(context, null);
    }

    /**
     * With a link (a uri that SchemeController answers, or null), which prepare() hands on.
     */
    public static void actionActivity(Context context, Uri data) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setData(data);
        // With CLEAR_TOP and SINGLE_TOP, a running instance is brought forward and gets
        // onNewIntent, and the activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // False, so adsDisplay may still open the ad.
        intent.putExtra(KEY_ACTION_BY_LOGON, false);
        context.startActivity(intent);
    }

    public static void actionByLogon(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // True, so adsDisplay skips the ad after logon.
        intent.putExtra(KEY_ACTION_BY_LOGON, true);
        context.startActivity(intent);
    }

    /**
     * Holds the DataInitialFragment last put into R.id.content.
     */
    private Fragment fragment;
    /**
     * Stays null until onDataInitialDone commits MainFragment; recordToolBarAlpha checks for that.
     */
    private MainFragment mainFragment;

    /**
     * Sent to AccountInfoCompleteActivity; onActivityResult either continues loading or exits on
     * its result.
     */
    private static final int REQUEST_CODE_ACCOUNT_INFO = 101;

    private View mStatusBarBg; //状态栏
    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private View mToolbarDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        mStatusBarBg = findViewById(R.id.status_bar_bg);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarDivider = findViewById(R.id.view_toolbar_divider);
        // Starts fully transparent (alpha 0). This needs all three views found above, since
        // updateToolbarAlpha touches each background.
        updateToolbarAlpha(0);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);//不显示toolbar的标题
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);//left
        setSupportHomeButtonFinish(false);

        initStatusBackground();

        // Runs after setContentView, because the fragments it commits go into R.id.content.
        prepare();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // initStatusBackground sizes the status bar background only on KitKat and up, so below
        // that it is hidden.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
        }else{
            mStatusBarBg.setVisibility(View.GONE);
        }

        TaltevoApp.getMessageManual();//同步离线消息
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent that carries a class-name extra counts as a notification launch. An
        // intent that carries only action extras is forwarded and still reaches SchemeController.
        if (!launchFromNotificationBar(intent)) {
            // A link that arrives while the app runs (LogonActivity hands it on).
            SchemeController.handleIntent(this, intent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1001 passes the returned extras to DataInitialFragment, or finishes the activity if
        // cancelled. The account code reruns onDataInitialDone on success. Code 999 is passed on
        // as a JsCallbackEvent over EventBus.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK && data != null) {
                    syncCurrentCommunity(data.getExtras());
                } else {
                    exit();
                }
                break;
            case REQUEST_CODE_ACCOUNT_INFO:
                if (resultCode == RESULT_OK) {
                    onDataInitialDone();
                } else {
                    exit();
                }
                break;
            case 999:
                EventBus.getDefault().post(new JsCallbackEvent(requestCode, resultCode, data));
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean mNeedInitialize = false; //是否初始化数据

    public void prepare() {
        // 判断是否需要初始化数据
        if (LocalPreferences.getBoolean(this,"pref_key_initial_sync_failed",true)){
            //上次数据初始化失败，需要重新初始化
            mNeedInitialize = true;
        }else if (StaticUtils.getVersionCode() > LocalPreferences.getInt(TaltevoApp.getContext(),"pref_key_latest_logon_version",1)){
            //先检测版本
            //之前的版本号
            mNeedInitialize = true;
        }else if (!LocalPreferences.isLoggedIn(this)){
            //未登录成功
            mNeedInitialize = true;
        }else{
            // Reached only when the last sync succeeded, the version is unchanged and the user is
            // logged in.
            mNeedInitialize = false;
        }

        checkDisk();

        FileManager.createRootFile(getApplicationContext());//创建文件夹
        //checkUp 对话框，需要扩展
        VersionChecker.checkUp(this, true);

        Intent intent = getIntent();
        // The scheme may be null when the activity was started without a link.
        ELog.d(TAG, intent.getScheme());

        // A notification or a handled link takes priority; the ad is considered only when neither
        // applies.
        if (launchFromNotificationBar(intent)) {

        } else if(SchemeController.handleIntent(this, intent)){
        }else {
            // dataInitialDispatch below runs in all three cases, so the home is built even under a
            // screen that a notice or link opened.
            adsDisplay();//广告启动页
        }
        // The home is built under the screen a notice or a link opened too, for the way back.
        dataInitialDispatch();//跳转首页
    }

    // 沉浸式状态栏
    private void initStatusBackground() {
        // 透明状态栏
        StatusBarCompat.translucentStatusBar(this, true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        } else {
            // Gives the background view the status bar's height, so it fills the area behind the
            // translucent status bar.
            AppBarLayout.LayoutParams layoutParams = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getStatusBarHeight(this));
            mStatusBarBg.setLayoutParams(layoutParams);
        }
    }

    //数据初始化分发
    public void dataInitialDispatch(){
        // Whichever branch runs, both background services are started afterward.
        if(mNeedInitialize){
            dataInitial();
        }else {
            onDataInitialDone();
        }
        //启动更新快应用数据包的service
        BizPreProcessService.startService(this);
        //启动快应用版本更新
        OfflineAppsUpgradeService.upgradeBiz(this);
    }

    //数据初始化页面
    public void dataInitial() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

        // A new fragment is created each time, and replace drops whatever held R.id.content.
        // commitAllowingStateLoss lets the commit go ahead even after state was saved, as when
        // called from onActivityResult.
        fragment = Fragment.instantiate(this, DataInitialFragment.class.getName());
        fragmentTransaction.replace(R.id.content, fragment, DataInitialFragment.class.getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    //加载主页
    public void onDataInitialDone() {
        UserInfo userInfo = UserCacheSupport.get(this);
        if(LocalPreferences.isLoggedIn(this)){
            //已登录，检查登录信息是否完善
            if (userInfo == null) {
                // A missing user record or an empty nickname sends the user to account completion,
                // and return leaves the content unchanged until the result comes back.
                AccountInfoCompleteActivity.request(this, REQUEST_CODE_ACCOUNT_INFO);
                return;
            }
            if(TextUtils.isEmpty(userInfo.getNickName())){
                AccountInfoCompleteActivity.request(this, REQUEST_CODE_ACCOUNT_INFO);
                return;
            }
        }else{
            //未登录，直接跳转
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

        mainFragment = (MainFragment) Fragment.instantiate(this, MainFragment.class.getName());
        fragmentTransaction.replace(R.id.content, mainFragment, MainFragment.class.getName());
        fragmentTransaction.commitAllowingStateLoss();

        // Success is recorded only after MainFragment is committed, so the next prepare can skip
        // initialization while the login and version stay the same.
        LocalPreferences.saveBoolean(this,"pref_key_initial_sync_failed", false);
        LocalPreferences.saveInt(this,"pref_key_latest_logon_version", StaticUtils.getVersionCode());
    }

    public void syncCurrentCommunity(Bundle data) {
        // Relies on DataInitialFragment being present under its class-name tag, the tag that
        // dataInitial uses.
        DataInitialFragment df = (DataInitialFragment) getSupportFragmentManager().findFragmentByTag(DataInitialFragment.class.getName());
        df.setCurrentCommunity(data);
    }

    public void exit() {
        finish();
    }

    /**检查磁盘
     *
     */
    private void checkDisk() {
        long diskFreeSize = CacheUtil.diskFreeToUse();
        // A value of exactly 0 gives the no-storage toast; anything below 10 * 1024 * 1024 =
        // 10485760 gives the short-on-storage one.
        if (diskFreeSize == 0) {
            ToastManager.showToastShort(this,R.string.no_storage_hint);
        } else if (diskFreeSize < 10 * 1024 * 1024) {
            ToastManager.showToastShort(this,R.string.short_on_storage_hint);
        }
    }

    //响应push广播
    private boolean launchFromNotificationBar(Intent intent) {
        if (intent == null) {
            return false;
        }

        boolean launchByNotify = false;
        String className = intent.getStringExtra("key_class_name");//是否跳转界面
        if (null != className) {
            launchByNotify = true;
            // Copying the whole intent keeps its data and extras for the target class, with
            // back-to-note set to false.
            Intent toIntent = new Intent(intent);
            toIntent.setClassName(this, intent.getStringExtra("key_class_name"));
            toIntent.putExtra("back-to-note", false);
            startActivity(toIntent);
        } else {
            //通知合并
            if (intent.hasExtra("action_Type")) {
                // Both extras are required. The type is read as a byte, defaulting to the NONE
                // code, and is forwarded with an empty string as the third argument.
                if (intent.hasExtra("action_Data")) {
                    byte actionType = intent.getByteExtra("action_Type", ActionType.NONE.getCode());
                    String actionData = intent.getStringExtra("action_Data");
                    ELog.d(TAG, "actionType = " + actionType + "  actionData = " + actionData);
                    DispatchingController.forward(this, actionType, "", actionData);
                }
            }
        }
        // True only in the class-name branch.
        return launchByNotify;
    }

    @Override
    protected void onDestroy() {
        // Clears the image loader's cache when this activity is destroyed.
        RequestManager.clearCache();
        super.onDestroy();
    }

    public Toolbar getToolbar(){
        return mToolbar;
    }

    /**根据滑动的高度，改变ToolBar透明度
     * @param scrollDistance
     */
    public int updateToolbarAlphaByDistance(Fragment fragment, int scrollDistance) {
        // For example, with a banner height of 200 and a scroll of 50, alpha is 255 * 0.25 =
        // 63.75, truncated to 63. At a scroll of 200 or more it stays 255.
        int bannerHeight = (int) getResources().getDimension(R.dimen.launchpad_banner_height);
        int alpha = 255;
        if (scrollDistance >= bannerHeight) {
            alpha = 255;
        } else {
            alpha = (int) (255 * ((float) scrollDistance / bannerHeight));
        }

        //当前tab是首页，才设置透明度
        if (getMainFragment().isCurrentTab(fragment)) {
            updateToolbarAlpha(alpha);
        }
        return alpha;
    }


    public void updateToolbarAlpha(int alpha){
       // The toolbar, divider and status bar background always get the same alpha, so they fade as
       // one bar.
       mToolbar.getBackground().setAlpha(alpha);
       mToolbarDivider.getBackground().setAlpha(alpha);
       mStatusBarBg.getBackground().setAlpha(alpha);
    }

    /**保存ToolBar透明度
     * @param tabId
     * @param alpha
     */
    public void recordToolBarAlpha(int tabId, int alpha) {
        // Nothing is recorded before onDataInitialDone has created the main fragment.
        if(mainFragment == null){
            return;
        }
        if(!(mainFragment instanceof MainFragment)){
            return;
        }
        mainFragment.recordAlpha(tabId, alpha);
    }

    public MainFragment getMainFragment() {
        return mainFragment;
    }

    private void adsDisplay(){
        AdsRepo repo = Ads.get(this);
        // The ad route opens only when an ad exists, the start did not come from logon, and the
        // user is logged in.
        if(repo == null){
            //没有广告
        }else if(getIntent().getBooleanExtra(KEY_ACTION_BY_LOGON, false)){
            //登录后进入，不显示广告
        }else if(!LocalPreferences.isLoggedIn(this)){
            //未登录，不显示广告
        }else{
            Router.open(repo.route);
        }
        // The preload route opens on every call, whether or not an ad was shown.
        Router.open(this, "zl://internal/ads/preload");
    }
}
