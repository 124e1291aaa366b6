/*
 * Lets the user change their password using three fields: old password, new password and a
 * confirmation of the new one. A submit comes from either the menu's OK item or the done action on
 * the confirm field, and both paths run check before modifyRequest. modifyRequest puts only
 * SHA-256 digests of the old and new passwords into the command, shows a waiting dialog while the
 * request runs, and closes the screen when it succeeds.
 */
package com.taltevo.android.user.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.rest.user.SetPasswordRequest;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.tools.ValidatorUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.SetPasswordCommand;

public class PasswordModifyActivity extends BaseFragmentActivity {


    private EditText etPasswd;

    private EditText etPasswdNew;

    private EditText etPasswdNewCfm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_password_modify);
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_modify_password, menu);
        return true;
    }

    /**
     * The OK item is consumed even when validation fails, so the base class never handles it;
     * other items fall through to the base class.
     */
    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_user_modify_ok) {
            if(!check()){
                return true;
            }
            modifyRequest();
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    private void initView(){
        etPasswd = (EditText) this.findViewById(R.id.et_passwd);
        etPasswdNew = (EditText) this.findViewById(R.id.et_passwd_new);
        etPasswdNewCfm = (EditText) this.findViewById(R.id.et_passwd_new_cfm);
        setListener();
        // The new password field gets a limit of 20 here, while the minimum of 6 is enforced in
        // check.
        ValidatorUtil.lengthFilter(this, etPasswdNew, 20, getString(R.string.toast_sign_in_password_error));
    }

    private void setListener(){
        etPasswdNewCfm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either action id counts as a submit; returning false in every case leaves the
                // editor's default handling in place.
                if(actionId == R.id.modified || actionId == EditorInfo.IME_ACTION_DONE){
                    if(check()){
                        modifyRequest();
                    }
                }
                return false;
            }
        });
    }

    /**
     * The rules run in order and stop at the first failure, so at most one field shows an error.
     * Example: old password "abc" and new password "12345" fail at the length rule, since 5 < 6,
     * and the confirm field is not examined.
     */
    private boolean check(){
        boolean isOk = true;
        if (TextUtils.isEmpty(etPasswd.getText())) {
            etPasswd.setError(getString(R.string.toast_sign_in_passwd));
            isOk = false;
        }else if(TextUtils.isEmpty(etPasswdNew.getText())){
            etPasswdNew.setError(getString(R.string.toast_sign_in_passwd_confirm));
            isOk = false;
        } else if(etPasswdNew.getText().length() < 6){
            etPasswdNew.setError(getString(R.string.toast_sign_in_password_error));
            isOk = false;
        }else if(TextUtils.isEmpty(etPasswdNewCfm.getText())){
            // An empty confirmation fails without setting an error on any field.
            isOk = false;
        } else if (!etPasswdNew.getText().toString().equals(etPasswdNewCfm.getText().toString())) {
            etPasswdNewCfm.setError(getString(R.string.toast_sign_in_passwd_unconherence));
            isOk = false;
        }
        return isOk;
    }


    private void modifyRequest() {
        SetPasswordCommand cmd = new SetPasswordCommand();
        // Only the digests go into the command; the plain text of neither password is sent.
        cmd.setOldPassword(EncryptUtils.digestSHA256(etPasswd.getText().toString()));
        cmd.setNewPassword(EncryptUtils.digestSHA256(etPasswdNew.getText().toString()));

        SetPasswordRequest request = new SetPasswordRequest(PasswordModifyActivity.this, cmd);
        request.setRestCallback(new RestCallback(){
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase result) {
                // Success closes the activity; on error the screen stays open so the user can
                // correct the fields and submit again.
                finish();
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errMessage) {
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
                // The waiting dialog opens on RUNNING and is hidden on both DONE and QUIT, so a
                // failed request does not leave it on screen.
                switch (restState) {
                    case RUNNING:
                        showWaitingDialog();
                        break;

                    case DONE:
                    case QUIT:
                        hideProgress();
                        break;

                    default:
                        break;
                }
            }
        });
        executeRequest(request.call());
    }

}
