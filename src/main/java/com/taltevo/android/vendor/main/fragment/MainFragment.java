package com.taltevo.android.vendor.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentDelayer;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.message.session.SessionFragment;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.plugin.accesscontrol.controller.ShakeController;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.AccountDashBoardDialog;
import com.taltevo.android.sdk.widget.promotion.PromotionDialog;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.vendor.main.ComboType;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.adapter.MainFragmentPagerAdapter;
import com.taltevo.android.vendor.main.adapter.MainPagerHelper;
import com.taltevo.android.vendor.main.view.CurrentAccountInfoView;
import com.taltevo.android.vendor.modual.search.SearchActivity;
import com.taltevo.rest.group.GroupMemberStatus;

public class MainFragment extends BaseFragment implements TaltevoApp.OnContextChangedListener, PermissionUtils.PermissionListener {
    private static final String TAG = MainFragment.class.getSimpleName();
    private static final int MSG_REFRESH_ADDRESS_HINT = 0;
    private static final int MSG_NEW_HINT = 2;
    private static final int DELAY_MSG = 200;

    public interface OnCurrentPageListener {
        void onCurrentPageClick();
    }

    private ViewPager mViewPager;
    private ChangeNotifier mChangeNotifier;

    private MainFragmentPagerAdapter mViewPagerAdapter;
    private MainPagerHelper mTabs;
    private int mHintCount = 0;
    private int mCurrentTabIndex = 0;
    private int mToolbarCurrentAlpha = 0;

    private MainActivity mMainActivity;

    private SparseArray<OnCurrentPageListener> mOnCurrentPageListeners = new SparseArray<>();

    private LinearLayout networkStateLayout;
    private PromotionDialog mPromotionDialog;

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        int previousPositionOffSetPixels = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final int screenWidth = DensityUtils.getScreenWidth(getActivity());
            if(positionOffsetPixels - previousPositionOffSetPixels > 0) {
                if(mViewPager.getCurrentItem() == position && positionOffsetPixels == 0) {
                    setToolBarAlpha(mViewPagerAdapter.getToolBarAlpha(position));
                    previousPositionOffSetPixels = positionOffsetPixels;
                    return;
                }
                if(mViewPagerAdapter.getToolBarAlpha(position + 1) != mViewPagerAdapter.getToolBarAlpha(position)) {
                    int currentAlpha = (int) (positionOffsetPixels*1.0f/screenWidth*
                            (mViewPagerAdapter.getToolBarAlpha(position + 1) - mViewPagerAdapter.getToolBarAlpha(position)
                            ));
                    setToolBarAlpha(mViewPagerAdapter.getToolBarAlpha(position) + currentAlpha);
                }
            } else if(positionOffsetPixels - previousPositionOffSetPixels < 0) {
                if(mViewPager.getCurrentItem() == position && positionOffsetPixels == 0) {
                    setToolBarAlpha(mViewPagerAdapter.getToolBarAlpha(position));
                    previousPositionOffSetPixels = positionOffsetPixels;
                    return;
                }
                if(mViewPagerAdapter.getToolBarAlpha(position + 1) != mViewPagerAdapter.getToolBarAlpha(position)) {
                    int currentAlpha = (int) ((screenWidth - positionOffsetPixels)*1.0f/screenWidth*
                            (mViewPagerAdapter.getToolBarAlpha(position) - mViewPagerAdapter.getToolBarAlpha(position + 1)
                            ));
                    setToolBarAlpha(mViewPagerAdapter.getToolBarAlpha(position + 1) + currentAlpha);
                }

            }
            previousPositionOffSetPixels = positionOffsetPixels;
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentTabIndex = position;
            MainFragment.this.onPageSelected(position);
            setToolBarAlpha(mViewPagerAdapter.getToolBarAlpha(position));
            if(MainFragment.this.getSupportActionBar() == null)
                return;
            if(mViewPagerAdapter.isShowActionBar(position)) {
                MainFragment.this.getSupportActionBar().show();
            } else {
                MainFragment.this.getSupportActionBar().hide();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    CurrentAccountInfoView mCurrentInfoDisplayView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TaltevoApp.bindContext(this);
        mChangeNotifier = new ChangeNotifier(this.getActivity(), new Uri[] {
                CacheProvider.CacheUri.CONVERSATION_MESSAGE
        }, mContentListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        mTabs = (MainPagerHelper) view.findViewById(R.id.left_main_tabs);
        mViewPager = (ViewPager)view.findViewById(R.id.left_main_view_pager);
        networkStateLayout = (LinearLayout)view.findViewById(R.id.net_state);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMainActivity = (MainActivity) getActivity();

        networkStateLayout.setOnClickListener(mMildClickListener);

        initToolBar();

        mViewPagerAdapter = new MainFragmentPagerAdapter(this.getActivity(), getChildFragmentManager());
        mMainActivity.updateToolbarAlpha(mViewPagerAdapter.getToolBarAlpha(0));

        mViewPager.setOffscreenPageLimit(MainFragmentPagerAdapter.getOffScreenPageLimit());
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(MainFragmentPagerAdapter.getDefaultSection());
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mTabs.init(getActivity());
        mTabs.setViewPager(mViewPager);
        mTabs.setTabInterpreter(new MainPagerHelper.TabInterpreter() {
            @Override
            public void onUpdate(int index) {
                MainFragment.this.onPageSelected(index);
            }

            @Override
            public void onCurrentTabClick(int index) {
                if(mOnCurrentPageListeners == null)
                    return;
                if(mOnCurrentPageListeners.get(index) == null)
                    return;
                mOnCurrentPageListeners.get(index).onCurrentPageClick();
            }
        });


        if(mViewPagerAdapter.getCount() > 1) {
            mTabs.setVisibility(View.VISIBLE);
        }

        bindPromotions();

        if(SharedPreferenceManager.getShakeConfig(getContext())) {
            ShakeController.getInstance().initialize(getContext());
        }

        showNeedVerifyDialog();
    }

    public void recordAlpha(int index, int alpha) {
        mViewPagerAdapter.setToolbarAlphas(index, alpha);
        if(index != mCurrentTabIndex)
            return;
        mToolbarCurrentAlpha = alpha;
        getActivity().invalidateOptionsMenu();
    }

    private void setToolBarAlpha(int alpha) {
        mMainActivity.updateToolbarAlpha(alpha);
        mToolbarCurrentAlpha = alpha;
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();

        if(mCurrentTabIndex == MainFragmentPagerAdapter.getSectionPosition(ComboType.ACCOUNT.getClazz()))
            inflater.inflate(R.menu.menu_main_account, menu);
        else inflater.inflate(R.menu.menu_main, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_alert);
        MenuItem qrCodeItem = menu.findItem(R.id.menu_action_qrcode);
        MenuItem settingItem = menu.findItem(R.id.menu_settings);
        MenuItem searchItem = menu.findItem(R.id.menu_action_search);

        mCurrentInfoDisplayView.getView().setBackgroundColor(Color.TRANSPARENT);

        if(mToolbarCurrentAlpha > 0x7f) {
            mCurrentInfoDisplayView.setStyle(CurrentAccountInfoView.Style.GREY);
            if(null == qrCodeItem)
                ;
            else
                qrCodeItem.setIcon(R.drawable.ic_option_qr_scan_grey);
            if(null == settingItem)
                ;
            else
                settingItem.setIcon(R.drawable.ic_menu_setting_grey);
            if(null == searchItem)
                ;
            else
                searchItem.setIcon(R.drawable.ic_search_grey);

            if(mHintCount > 0) {
                menuItem.setIcon(R.drawable.ic_option_session_grey_with_new);
            } else {
                menuItem.setIcon(R.drawable.ic_option_session_grey);
            }

            if(MainFragmentPagerAdapter.getSectionPosition(ComboType.LAUNCHPAD.getClazz()) == mViewPager.getCurrentItem()) {
                mMainActivity.updateToolbarAlpha(Integer.MAX_VALUE);
            }
        } else {
            mCurrentInfoDisplayView.setStyle(CurrentAccountInfoView.Style.WHITE);

            if(MainFragmentPagerAdapter.getSectionPosition(ComboType.LAUNCHPAD.getClazz()) == mViewPager.getCurrentItem()) {
                if(null == qrCodeItem)
                    ;
                else
                    qrCodeItem.setIcon(R.drawable.ic_option_qr_scan_index);
                if(null == searchItem)
                    ;
                else
                    searchItem.setIcon(R.drawable.ic_option_search_index);

                if(mHintCount > 0) {
                    if(null == menuItem)
                        ;
                    else
                        menuItem.setIcon(R.drawable.ic_option_session_index_with_new);
                } else {
                    if(null == menuItem)
                        ;
                    else
                        menuItem.setIcon(R.drawable.ic_option_session_index);
                }

                mCurrentInfoDisplayView.getView().setBackgroundResource(R.drawable.bg_company_name);

            } else {
                if(null == qrCodeItem)
                    ;
                else
                    qrCodeItem.setIcon(R.drawable.ic_option_qr_scan);
                if(null == settingItem)
                    ;
                else
                    settingItem.setIcon(R.drawable.ic_menu_setting);
                if(null == searchItem)
                    ;
                else
                    searchItem.setIcon(R.drawable.ic_search);
                if(mHintCount > 0) {
                    menuItem.setIcon(R.drawable.ic_option_session_with_new);
                } else {
                    menuItem.setIcon(R.drawable.ic_option_session);
                }
            }
        }
    }

    private boolean checkCameraPermission(Context context) {
        boolean hasPermission = false;
        if (!PermissionUtils.hasPermissionForCamera(context)) {
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_CAMERA, null, null, 0);
        } else {
            hasPermission = true;
            CaptureActivity.actionActivity(getActivity());
        }
        return hasPermission;
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        CaptureActivity.actionActivity(getActivity());
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        boolean mark = false;
        if (!AccessController.verify(getActivity(),
                Access.AUTH)) {
            mark = super.onOptionsItemMildSelected(item);
        } else {
            switch (item.getItemId()) {
                case R.id.menu_settings:
                    FragmentLaunch.launch(getActivity(), SettingsFragment.class);
                    mark = true;
                    break;
                case R.id.menu_action_search:
                    SearchActivity.actionActivity(getContext());
                    mark = true;
                    break;
                case R.id.menu_action_qrcode:
                    mark = checkCameraPermission(getContext());
                    break;
                case R.id.menu_alert:
                    FragmentLaunch.launch(getActivity(), SessionFragment.class);
                    mark = true;
                    break;
                default:
                    mark = super.onOptionsItemMildSelected(item);
                    break;
            }
        }
        return mark;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(null == mMainHandler)
            ;
        else {
            mMainHandler.removeMessages(MSG_NEW_HINT);
            mMainHandler.sendEmptyMessageDelayed(MSG_NEW_HINT, DELAY_MSG);
            mMainHandler.removeMessages(MSG_REFRESH_ADDRESS_HINT);
            mMainHandler.sendEmptyMessageDelayed(MSG_REFRESH_ADDRESS_HINT, DELAY_MSG);
        }
        mChangeNotifier.register();

        TaltevoApp.getNetHelper().updateState();
        TaltevoApp.getNetHelper().addWeakListener(mNetStateListener);

        if(SharedPreferenceManager.getShakeConfig(getContext())) {
            ShakeController.getInstance().onResume();
        }
    }

    @Override
    public void onPause() {
        TaltevoApp.getNetHelper().removeWeakListener(mNetStateListener);
        if(SharedPreferenceManager.getShakeConfig(getContext())) {
            ShakeController.getInstance().onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if(null == mChangeNotifier)
            ;
        else
            mChangeNotifier.unregister();
        if(null == mMainHandler)
            ;
        else
            mMainHandler.removeCallbacksAndMessages(null);
        mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        if(SharedPreferenceManager.getShakeConfig(getContext())) {
            ShakeController.getInstance().onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == 20001 && isAdded()) {
                mMainHandler.sendEmptyMessage(MSG_REFRESH_ADDRESS_HINT);
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initToolBar() {
        mCurrentInfoDisplayView = new CurrentAccountInfoView(this.getActivity(), new CurrentAccountInfoView.OnClick() {
            @Override
            public void onClick() {
                if (!AccessController.verify(getActivity(), Access.AUTH)) {
                    return;
                }
                AccountDashBoardDialog accountDashBoardDialog = new AccountDashBoardDialog(getActivity(), mViewPagerAdapter.getCount() == 1);
                accountDashBoardDialog.show();
            }
        });

        View toolBarView = mMainActivity.getToolbar().findViewWithTag(CurrentAccountInfoView.VIEW_TAG);
        if(null == toolBarView)
            ;
        else
            mMainActivity.getToolbar().removeView(toolBarView);
        mMainActivity.getToolbar().addView(mCurrentInfoDisplayView.getView());
    }

    private void onPageSelected(int index) {
        newHint(index, false);
    }

    private MildClickListener mMildClickListener= new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            TaltevoApp.getNetHelper().updateState();
        }
    };

    private ChangeNotifier.ContentListener mContentListener = new ChangeNotifier.ContentListener() {
        @Override
        public void onContentDirty(Uri uri) {
            if(CacheProvider.CacheUri.CONVERSATION_MESSAGE.equals(uri)) {
                mMainHandler.removeMessages(MSG_NEW_HINT);
                mMainHandler.sendEmptyMessageDelayed(MSG_NEW_HINT, DELAY_MSG);
            }
        }
    };

    Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_REFRESH_ADDRESS_HINT) {
                if(!isAdded())
                    return;
                if(null == mCurrentInfoDisplayView)
                    return;
                mCurrentInfoDisplayView.update();
                mMainHandler.removeMessages(MSG_NEW_HINT);
                mMainHandler.sendEmptyMessageDelayed(MSG_NEW_HINT, DELAY_MSG);
            }
            else if(msg.what == MSG_NEW_HINT) {
                updateAlerts();
            }
        }
    };

    final void updateAlerts() {
        mHintCount = TaltevoApp.getUserMessageApp().getUnreadCount();
        if(!isAdded())
            return;
        if(isDetached())
            return;
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onContextChanged() {
        if(!isAdded())
            return;
        mMainHandler.sendEmptyMessage(MSG_REFRESH_ADDRESS_HINT);
    }

    private NetHelper.NetStateListener mNetStateListener = new NetHelper.NetStateListener() {

        @Override
        public void onStateChange(boolean hasDataConnnected) {
        }
    };

    private void newHint(int index, boolean update) {
        if(null == mTabs)
            return;
        mTabs.setHint(index, update);
    }

    private void bindPromotions() {
        if(null == mPromotionDialog) {
            mPromotionDialog =  new PromotionDialog(getActivity());
        }
        if(isFinishing())
            return;
        mPromotionDialog.bindPromotions();
    }

    public void registOnCurrentPageListener(int index, OnCurrentPageListener onCurrentPageListener) {
        if (index < 0)
            return;
        if (onCurrentPageListener == null)
            return;
        mOnCurrentPageListeners.put(index, onCurrentPageListener);
    }

    /**
     * 校验当前 Tab
     * @param fragment
     */
    public boolean isCurrentTab(Fragment fragment){
        if(fragment == null) {
            return false;
        }
        Fragment f = mViewPagerAdapter.getItem(mCurrentTabIndex);
        if(f == null){
            return false;
        }
        if(f instanceof FragmentDelayer){
            f = ((FragmentDelayer)f).getFragment();
            if(f == null){
                return false;
            }
        }

        if(f == fragment){
            return true;
        }else {
            return false;
        }
    }

    private void showNeedVerifyDialog() {
        boolean showNeedVerifyAlert = LocalPreferences.getBoolean(getActivity(), "pref_key_need_show_verify_alert_on_main", false);
        if(!showNeedVerifyAlert){
            return;
        }
        GroupMemberStatus tempStatus = EntityHelper.getGroupMemberStatus();
        if (tempStatus != null){
            ELog.d(TAG, "group member status = "+tempStatus.getCode());
        }
        if(tempStatus == null || tempStatus.getCode() == GroupMemberStatus.INACTIVE.getCode()){
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(getResources().getString(R.string.prompt_dialog_title))
                            .setMessage(getResources().getString(R.string.access_need_verify))
                            .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!AccessController.verify(getActivity(), Access.AUTH)) {
                                        return;
                                    }
                                    AllAddressFragment.actionActivity(getActivity());
                                }
                            }).create();
            dialog.show();
            LocalPreferences.saveBoolean(getActivity(), "pref_key_need_show_verify_alert_on_main", false);
        }
    }
}
