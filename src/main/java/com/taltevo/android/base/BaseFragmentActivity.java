/*
 * Base activity that sets up the action bar, tracks lifecycle for analytics and the client
 * connection, and reacts to app-wide authorization changes. Auth events arrive through EventBus,
 * are queued on mMainHandler with a 200 ms delay so only the latest survives, and then
 * authStatusChanged either re-logs in by token, shows a kick-off dialog, checks access, or logs
 * out. It also offers shared progress-dialog helpers and request execution tagged with this
 * activity so onDestroy can cancel them. It routes fragment-started activity results back to the
 * fragment and filters repeated menu clicks.
 */
package com.taltevo.android.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.Constant;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.message.conversation.MessageSnapshotMaker;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.rest.user.LogonByTokenRequest;
import com.taltevo.android.tools.NotificationUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.LogonByTokenCommand;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类
 */
public class BaseFragmentActivity extends AppCompatActivity implements Constant {
    private static final String TAG = BaseFragmentActivity.class.getSimpleName();

    /**
     * Filled from the "displayName" intent extra in parseArguments; null when the extra is absent.
     */
    protected String mActionBarTitle;
    /**
     * When true, which is the default, the home/up item finishes the activity before the click
     * filter runs.
     */
    protected boolean mSupportHomeMenuFinish = true;
    protected ProgressDialog mProgressDialog;
    /**
     * Created in the constructor with no explicit looper, so it binds to the looper of the thread
     * that constructs the activity.
     */
    Handler mMainHandler;
    /**
     * Menu item id mapped to the time in ms of the last click passed to onOptionsItemMildSelected.
     */
    private Map<Integer, Long> mClickTimeMap;
    /**
     * Only one caller is held, so the most recent fragment to start an activity receives the next
     * result, after which it is cleared.
     */
    private Fragment mFragmentCaller;

    /**
     * Bundle keys for the deferred auth message; the state travels as its int code because a
     * Bundle cannot hold the enum directly.
     */
    private static final String KEY_AUTH_STATE = "state";
    private static final String KEY_AUTH_DESC = "desc";
    private static final int MSG_CODE_AUTH_STATUS_CHANGED = 1;

    public BaseFragmentActivity() {
        mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CODE_AUTH_STATUS_CHANGED:
                        Bundle data = msg.getData();

                        if (data != null) {
                            AuthorizationState state = AuthorizationState.fromCode(data.getInt(KEY_AUTH_STATE));
                            String desc = data.getString(KEY_AUTH_DESC);
                            authStatusChanged(state, desc);
                        }

                        // Drops any auth message still queued, so one delivered change is not
                        // followed by a stale duplicate.
                        mMainHandler.removeMessages(MSG_CODE_AUTH_STATUS_CHANGED);
                        break;
                    default:
                        break;
                }
            }
        };
        mClickTimeMap = new HashMap<Integer, Long>();
    }

    /**
     * Runs on the main thread and ignores events while this window lacks focus, so only the
     * foreground activity reacts. Each accepted event replaces the pending one and is handled 200
     * ms later. For example, INVALID followed 100 ms later by KICK_OFF results in only KICK_OFF
     * being handled. Any exception while building the message is printed and the event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthStatusChangedEvent(AuthChangedEvent event) {
        if (null != event) {
            try {
                AuthorizationState state = AuthorizationState.fromCode(event.status);
                String desc = event.desc;
                if (null == mMainHandler || !hasWindowFocus()) {
                    return;
                }

                Bundle data = new Bundle();
                data.putInt(KEY_AUTH_STATE, state.code);
                data.putString(KEY_AUTH_DESC, desc);

                Message msg = new Message();
                msg.what = MSG_CODE_AUTH_STATUS_CHANGED;
                msg.setData(data);
                if (null == mMainHandler) {
                    return;
                }
                mMainHandler.removeMessages(MSG_CODE_AUTH_STATUS_CHANGED);
                mMainHandler.sendMessageDelayed(msg, 200);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.doAnalysis();

        parseArguments();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.sdk_color_002)));
            getSupportActionBar().setElevation(1.0f);
        }

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with disconnect(false) in onPause, so the client connection is requested only
        // while the activity is in the foreground.
        TaltevoApp.getNetHelper().updateState();
        TaltevoApp.getClientController().connect();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
        // Dismissing here keeps a dialog from staying attached to a window that is going to the
        // background.
        hideProgressDialog();
        TaltevoApp.getClientController().disconnect(false);
    }

    @Override
    protected void onDestroy() {
        mProgressDialog = null;
        // Unregistering and clearing the queued message keep authStatusChanged from running after
        // destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null != mMainHandler) {
            mMainHandler.removeMessages(MSG_CODE_AUTH_STATUS_CHANGED);
        }
        // Cancels image and REST requests that were registered with this activity as their owner.
        RequestManager.cancelAll(this);
        RestRequestManager.cancelAll(this);
        super.onDestroy();
    }

    protected void setSupportHomeButtonFinish(boolean enable) {
       mSupportHomeMenuFinish = enable;
    }

    /**
     * Records the fragment and starts the activity through the activity's own
     * startActivityForResult; onActivityResult then hands the result to the stored fragment.
     */
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        mFragmentCaller = fragment;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFragmentCaller != null) {
            mFragmentCaller.onActivityResult(requestCode, resultCode, data);
            mFragmentCaller = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void showProgress() {
        showProgress(getString(R.string.waiting));
    }

    /**
     * A null title shows nothing. The single dialog instance is reused, and each call replaces its
     * message.
     */
    public void showProgress(String title) {
        if (null == title) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(title);
        mProgressDialog.show();
    }

    public void showWaitingDialog() {
        // Delegates with a fixed message type whose text comes from Utils.getProgressDialogMsg.
        showProgressDialog(7);
    }

    public void showProgressDialog(int messageType) {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(Utils.getProgressDialogMsg(messageType));
        mProgressDialog.show();
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void hideProgress() {
        hideProgressDialog();
    }

    public void executeRequest(Request request) {
        // Passing this activity ties the request to it, so RestRequestManager.cancelAll in
        // onDestroy can cancel it.
        RestRequestManager.addRequest(request, this);
    }

    public void executeRequest(Object command, RestCallback callback, int requestId) {
        RestConfigs.executeCommand(this, command, callback, requestId, this);
    }

    private void parseArguments() {
        mActionBarTitle = getIntent().getStringExtra("displayName");
    }

    public void setTitle(String title) {
        if (getSupportActionBar() == null) {
            return;
        }

        // Titles that Utils.isNullString rejects leave the current action bar title unchanged.
        if (Utils.isNullString(title)) {
            return;
        }

        getSupportActionBar().setTitle(title);
    }

    /**
     * 隐藏虚拟键盘
     */
    public void hideSoftInputFromWindow() {
        // Returns quietly when the service, a focused view or its window token is missing.
        // HIDE_NOT_ALWAYS leaves a keyboard open that the user forced open explicitly.
        InputMethodManager imm = (InputMethodManager) TaltevoApp.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = getCurrentFocus();
        if (view == null) {
            return;
        }
        IBinder binder = view.getWindowToken();
        if (binder == null) {
            return;
        }
        imm.hideSoftInputFromWindow(binder,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * SUCCESS does nothing. IDLE runs an access check. INVALID retries logon with the stored
     * token. KICK_OFF shows a blocking dialog. EXIT logs out. Nothing happens when the state is
     * null or the activity is finishing.
     */
    final void authStatusChanged(AuthorizationState state, final String desc) {
        if (null == state || isFinishing()) {
            return;
        }

        switch (state) {
            case SUCCESS:
                break;
            case IDLE:
                AccessController.verify(this, Access.AUTH);
                break;
            case INVALID:
                LogonByTokenCommand cmd = new LogonByTokenCommand();
                cmd.setLoginToken(LocalPreferences.getToken(this));
                cmd.setNamespaceId(999987);
                LogonByTokenRequest request = new LogonByTokenRequest(this, cmd);
                request.setRestCallback(new RestCallback() {
                    @Override
                    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                        // This SUCCESS event comes back through onAuthStatusChangedEvent and ends
                        // in the no-op SUCCESS case.
                        EventBus.getDefault().post(new AuthChangedEvent(AuthorizationState.SUCCESS.code));
                        return true;
                    }

                    @Override
                    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                        // When token logon fails, the app clears the message notification, session
                        // id and login state, opens the logon screen and closes this activity.
                        NotificationUtils.cancelNotification(BaseFragmentActivity.this, MessageSnapshotMaker.NOTIFICATION_ID);
                        StaticUtils.setSessionId("");
                        LocalPreferences.offLine(BaseFragmentActivity.this);
                        LogonActivity.actionActivity(BaseFragmentActivity.this);
                        finish();
                        return true;
                    }

                    @Override
                    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

                    }
                });
                // Routed through executeRequest so the logon request is cancelled if this activity
                // is destroyed first.
                executeRequest(request.call());
                break;
            case KICK_OFF:
                // When there is neither a logged-in state nor a stored token, the user is already
                // logged out, so no dialog is shown.
                if (!LocalPreferences.isLoggedIn(BaseFragmentActivity.this) && Utils.isNullString(LocalPreferences.getToken(BaseFragmentActivity.this))) {
                    return;
                }
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.prompt_dialog_title)
                        .setMessage(desc)
                        .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Unlike the EXIT path, confirming leaves the session id as it is
                                // and does not finish this activity.
                                NotificationUtils.cancelNotification(BaseFragmentActivity.this, MessageSnapshotMaker.NOTIFICATION_ID);
                                LocalPreferences.offLine(BaseFragmentActivity.this);
                                LogonActivity.actionActivity(BaseFragmentActivity.this);
                            }
                        })
                        .create();
                // The dialog cannot be cancelled, so the confirm button is the only way to dismiss
                // it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                break;
            case EXIT:
                // Skipped on the logon screen itself, so it does not relaunch and finish itself.
                if (!(this instanceof LogonActivity)) {
                    NotificationUtils.cancelNotification(this, MessageSnapshotMaker.NOTIFICATION_ID);
                    StaticUtils.setSessionId("");
                    LocalPreferences.offLine(this);
                    LogonActivity.actionActivity(this);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is handled before the click filter, so it always finishes at once.
        if (mSupportHomeMenuFinish) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
                default:
                    break;
            }
        }

        // The map entry is updated only when a click is dispatched. For example, clicks on one
        // item at 1000, 1200 and 1350 ms dispatch at 1000 and 1350, because 1350 − 1000 = 350 >
        // 300, while 1200 falls through to super. A first click compares against 0 and always
        // dispatches.
        long currentTime = System.currentTimeMillis();
        long lastOptionTime;
        if (mClickTimeMap.containsKey(item.getItemId()) &&
                mClickTimeMap.get(item.getItemId()) != null) {
            lastOptionTime = mClickTimeMap.get(item.getItemId());
        } else {
            lastOptionTime = 0L;
        }
        // 300毫秒内重复点击同一菜单项时不再分发
        if(currentTime - lastOptionTime > 300) {
            mClickTimeMap.put(item.getItemId(), currentTime);
            return onOptionsItemMildSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Subclasses override this to handle menu items that pass the click filter; the default false
     * reports the item as not consumed.
     */
    public boolean onOptionsItemMildSelected(MenuItem item) {
        return false;
    }
}
