/*
 * Collects a nickname and sends it to the server as a set-user-info command; when the request
 * completes, it writes the same nickname into the cached UserInfo and closes with RESULT_OK.
 * submit() stores the trimmed nickname in mNickName because onRestComplete takes it from there,
 * not from the response. The progress indicator follows the request's state: it shows while the
 * request runs and hides when the request is done or quit.
 */
package com.taltevo.android.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.user.SetUserInfoRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.SetUserInfoCommand;
import com.taltevo.rest.user.UserInfo;

/**
 * Asks a logged-in user without a nickname for one. The nickname is saved on the server and in the
 * user cache, then RESULT_OK lets the caller go on; leaving with back gives RESULT_CANCELED.
 */
public class AccountInfoCompleteActivity extends BaseFragmentActivity implements RestCallback {
    /**
     * Id set on the only request this screen sends; the callbacks never check it.
     */
    private static final int REST_SET_USER_INFO = 1;

    private EditText mEtNickName;
    /**
     * Nickname of the request in flight, read by onRestComplete; it is set only once the empty
     * check has passed.
     */
    private String mNickName;

    /**
     * The caller gets RESULT_OK or RESULT_CANCELED for requestCode in its onActivityResult.
     */
    public static void request(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AccountInfoCompleteActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info_complete);
        setTitle(getString(R.string.title_account_info_complete));

        mEtNickName = (EditText) findViewById(R.id.et_nickname);
        findViewById(R.id.btn_submit).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimmed so that a name made only of spaces counts as empty: "   " becomes "" and is
        // refused with a toast, and no request is sent.
        String nickName = mEtNickName.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastManager.showToastShort(this, R.string.nickname_empty);
            return;
        }
        // Stored before the request is sent, so the completion callback finds it.
        mNickName = nickName;
        SetUserInfoCommand cmd = new SetUserInfoCommand();
        cmd.setNickName(nickName);
        SetUserInfoRequest request = new SetUserInfoRequest(this, cmd);
        request.setId(REST_SET_USER_INFO);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cache gets the nickname too, so the caller's check finds it on its next look.
        UserInfo userInfo = UserCacheSupport.get(this);
        // With no cached user, a new UserInfo holding just the nickname is cached.
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        userInfo.setNickName(mNickName);
        UserCacheSupport.update(this, userInfo);
        // The result is set only after the cache update, so the caller sees the nickname when it
        // resumes.
        setResult(RESULT_OK);
        finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
            default:
                break;
        }
    }
}
