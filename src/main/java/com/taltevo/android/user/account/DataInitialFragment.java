/*
 * Shows a looping loading animation while it runs a chain of REST requests that prepare data
 * before the main screen opens. init chooses between the logged-in scene list and the tourist
 * scene list. Every response arrives in onRestComplete, which reads the request id and starts the
 * next step: scenes, then user info, then namespace detail, then initializeDone, which hands
 * control to MainActivity. If no valid scene remains after caching, the user is sent to pick a
 * community, and setCurrentCommunity later resumes the chain at user info. Any request error shows
 * a dialog offering retry or logout, and a successful auth change event reruns init.
 */
package com.taltevo.android.user.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.SceneCache;
import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.message.conversation.ConversationUtils;
import com.taltevo.android.modual.address.CommunityChooseActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.namespace.GetNamespaceDetailRequest;
import com.taltevo.android.rest.user.GetUserInfoRequest;
import com.taltevo.android.rest.user.ListScenesByCommunityIdRequest;
import com.taltevo.android.rest.user.ListTouristRelatedScenesRequest;
import com.taltevo.android.rest.user.ListUserRelatedScenesRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.namespace.GetNamespaceDetailCommand;
import com.taltevo.rest.ui.organization.SetCurrentCommunityForSceneCommand;
import com.taltevo.rest.ui.user.UserListUserRelatedScenesRestResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 数据初始化，设置园区，获取用户信息，(根据用户信息在内存中初始化聊天信息，)启动主页面
 */

public class DataInitialFragment extends BaseFragment implements RestCallback {

    private static final String TAG = DataInitialFragment.class.getName();

    /**
     * Each request is tagged with one of these ids so that onRestComplete, which serves all five
     * requests through one callback, can tell which step just finished.
     */
    private static final int REST_LOAD_SCENES = 1;
    private static final int REST_SET_CURRENT_COMMUNITY = 2;
    private static final int REST_GET_USER_INFO = 3;
    private static final int REST_GET_NAMESPACE_DETAIL = 4;
    private static final int REST_LOAD_SCENES_IN_TOURIST_MODE = 5;

    /**
     * Stays null until onCreateView inflates the layout, so init and initializeDone check it
     * before use.
     */
    private LottieAnimationView mLavLoading;

    /**
     * Null events and any status other than SUCCESS are ignored; a successful auth change restarts
     * the whole chain from the scene list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogonByTokenSuccess(AuthChangedEvent event) {

        if (event == null) {
            return;
        }
        if (event.status != AuthorizationState.SUCCESS.code) {
            return;
        }
        init();
    }

    public DataInitialFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_launchpad_loading, container, false);
        mLavLoading = (LottieAnimationView) view.findViewById(R.id.animation_loading);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs here rather than in onCreateView, so the animation view is already assigned
        // when it starts playing.
        init();
    }

    private void init() {

        if (mLavLoading != null) {
            mLavLoading.setVisibility(View.VISIBLE);
            mLavLoading.setAnimation("lottie/loading.json");
            mLavLoading.loop(true);
            mLavLoading.playAnimation();
        }

        // Logged-in users fetch their related scenes and go on to user info and namespace detail;
        // anyone else fetches the tourist list, which finishes directly after caching.
        if (LocalPreferences.isLoggedIn(getContext())) {
            loadScenes();//加载用户场景列表
        } else {
            loadScenesInTouristMode();
        }
        // The default conversation snapshot is generated on both paths and does not wait for the
        // requests to finish.
        ConversationUtils.generateDefaultSnapshot(getActivity());
    }

    /**
     * 游客模式加载场景列表
     */
    private void loadScenesInTouristMode() {
        ListTouristRelatedScenesRequest request = new ListTouristRelatedScenesRequest(getContext());
        request.setId(REST_LOAD_SCENES_IN_TOURIST_MODE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 加载场景列表
     */
    private void loadScenes() {
        ListUserRelatedScenesRequest request = new ListUserRelatedScenesRequest(getContext());
        request.setId(REST_LOAD_SCENES);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 从界面选择小区
     */
    private void requireCommunity() {
        // Opens the community picker for a result with request code 1001; no request is sent, so
        // the chain pauses until setCurrentCommunity is called.
        CommunityChooseActivity.actionActivityForResult(getActivity(), 1001, null);
    }

    /**
     * Used after scenes load or a community is set; its completion triggers the namespace request.
     */
    private void getUserInfo() {
        GetUserInfoRequest request = new GetUserInfoRequest(getActivity());
        request.setId(REST_GET_USER_INFO);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 获取域空间信息
     */
    private void getNamespaceDetailRequest(){
        GetNamespaceDetailCommand cmd = new GetNamespaceDetailCommand();
        // The namespace id is a fixed value and is not taken from preferences or the cached
        // scenes.
        cmd.setNamespaceId(999987);
        GetNamespaceDetailRequest request = new GetNamespaceDetailRequest(getActivity(), cmd);
        request.setId(REST_GET_NAMESPACE_DETAIL);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * param must not be null, and a missing key_community_id gives 0 from getLong. On completion
     * the response is not read and the chain resumes at getUserInfo.
     */
    public void setCurrentCommunity(Bundle param) {
        SetCurrentCommunityForSceneCommand cmd = new SetCurrentCommunityForSceneCommand();
        cmd.setCommunityId(param.getLong("key_community_id"));
        ListScenesByCommunityIdRequest request = new ListScenesByCommunityIdRequest(getActivity(), cmd);
        request.setId(REST_SET_CURRENT_COMMUNITY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Each case starts the next request, so only one request of the chain is in flight at a
        // time.
        switch (request.getId()) {
            case REST_SET_CURRENT_COMMUNITY: {
                getUserInfo();
                break;
            }
            case REST_LOAD_SCENES: {
                if (response == null) {//无场景数据才跳转到选园区
                    requireCommunity();
                    break;
                }

                //更新场景数据
                UserListUserRelatedScenesRestResponse listUserRelatedScenesRestResponse = (UserListUserRelatedScenesRestResponse) response;
                SceneCache.update(getContext(), listUserRelatedScenesRestResponse.getResponse());

                if (!SceneHelper.isValid()) {
                    requireCommunity();
                    break;
                }
                getUserInfo();
                break;
            }
            case REST_GET_USER_INFO:
                getNamespaceDetailRequest();
                break;
            case REST_GET_NAMESPACE_DETAIL:
                initializeDone();
                break;
            case REST_LOAD_SCENES_IN_TOURIST_MODE: {
                //游客模式更新场景数据
                UserListUserRelatedScenesRestResponse listUserRelatedScenesRestResponse = (UserListUserRelatedScenesRestResponse) response;
                SceneCache.update(getContext(), listUserRelatedScenesRestResponse.getResponse());
                initializeDone();
            }

        }
        // true is returned for every id, including ones no case matches.
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

    }

    /**
     * Last step of each path; the hand-off happens only when the host is MainActivity, otherwise
     * the fragment stays on the loading view.
     */
    private void initializeDone() {
        if (mLavLoading != null) {
            mLavLoading.loop(true);
        }
        if (!(getActivity() instanceof MainActivity)) {
            return;
        }
        ((MainActivity) getActivity()).onDataInitialDone();
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errMessage) {

        // The flag is saved before the dialog appears, and nothing here clears it on a later
        // successful retry.
        LocalPreferences.saveBoolean(getActivity(), "pref_key_initial_sync_failed", true);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.prompt_dialog_title)
                .setMessage(R.string.account_initial_failed)
                .setNegativeButton(R.string.button_exit_to_logon, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit logs the user out, resets scene state and closes the host activity.
                        LocalPreferences.offLine(getActivity());
                        SceneHelper.reset(null);
                        getActivity().finish();
                    }
                })
                .setPositiveButton(R.string.button_retry, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry reruns init, so the chain starts again from the scene list rather
                        // than from the step that failed.
                        init();
                    }
                }).create();
        dialog.show();
        return false;
    }
}
