/*
 * Signs the user up to one activity that arrives as ActivityDTO JSON. onCreate parses the extra
 * and fills the four text rows. It picks the hint from the activity's confirm flag and wires the
 * confirm button to signUp. signUp sends a SignUpRequest with this screen as its callback. The
 * request's state changes then toggle the button and the progress display, and on completion the
 * screen shows a toast, sets RESULT_OK and finishes.
 */
package com.taltevo.android.modual.activity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.activity.ActivityConstants;
import com.taltevo.android.rest.activity.SignUpRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivitySignupCommand;

/**
 * Shows what the user signs up to (subject, time, place, text) and signs up on confirm. The
 * screen closes with RESULT_OK once the server has taken the sign-up.
 */
public class ActivityConfirmSignUpActivity extends BaseFragmentActivity implements ActivityConstants, RestCallback {
    /**
     * Parsed once in onCreate. signUp reads its activity id, which onCreate has already checked is
     * not null.
     */
    private ActivityDTO activityDTO;
    /**
     * Kept in a field so onRestStateChanged can disable it while a request runs.
     */
    private View btnConfirm;

    public static void actionActivity(Activity activity, String json) {
        Intent intent = new Intent(activity, ActivityConfirmSignUpActivity.class);
        intent.putExtra(KEY_ACTIVITY_JSON, json);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_sign_up);
        setTitle(getString(R.string.activity_enroll));

        activityDTO = GsonHelper.fromJson(getIntent().getStringExtra(KEY_ACTIVITY_JSON), ActivityDTO.class);
        // Without a parsed activity or its id there is nothing to sign up to, so the screen
        // closes. The return keeps the rest of onCreate from reading a null activity.
        if (activityDTO == null || activityDTO.getActivityId() == null) {
            finish();
            return;
        }
        setText(R.id.tv_activity_subject, activityDTO.getSubject());
        setText(R.id.tv_activity_time, activityDTO.getStartTime());
        setText(R.id.tv_activity_location, activityDTO.getLocation());
        setText(R.id.tv_activity_content, activityDTO.getContent());
        ((TextView) findViewById(R.id.tv_activity_confirm_hint)).setText(isYes(activityDTO.getConfirmFlag())
                ? R.string.activity_enroll_need_confirm_hint : R.string.activity_enroll_hint);

        btnConfirm = findViewById(R.id.btn_activity_enroll_confirm);
        btnConfirm.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                signUp();
            }
        });
    }

    private void setText(int id, String text) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
        // Empty or null text hides the row, so an activity without a location, for example, shows
        // no blank location line.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static boolean isYes(Byte flag) {
        // The null check must come first because == against FLAG_YES unboxes the Byte, and
        // unboxing null throws. A flag of 1 gives true; null or any other value gives false.
        return flag != null && flag == FLAG_YES;
    }

    private void signUp() {
        ActivitySignupCommand cmd = new ActivitySignupCommand();
        cmd.setActivityId(activityDTO.getActivityId());
        // The command carries only the activity id. The user comes from the request and session,
        // not from this screen.
        SignUpRequest request = new SignUpRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ToastManager.showToastShort(this, getString(R.string.activity_enroll_success));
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
                // Disabling the button while the request runs keeps a second tap from sending a
                // second sign-up. DONE and QUIT enable it again once the request has ended.
                btnConfirm.setEnabled(false);
                showProgress();
                break;
            case DONE:
            case QUIT:
                btnConfirm.setEnabled(true);
                hideProgress();
                break;
            default:
                break;
        }
    }
}
