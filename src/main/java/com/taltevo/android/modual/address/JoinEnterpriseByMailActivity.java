/*
 * Lets the user enter an email and looks up organizations linked to it within the community passed
 * in by actionActivity. The email is checked locally first, and only then is a
 * ListOrganizationsByEmailRequest sent, with the submit button held in its running state until a
 * callback arrives. An empty result opens the certificate application screen, a non-empty one
 * passes the serialized response to ChooseRelationEnterpriseActivity, and a missing list shows a
 * toast. The tv_click link opens the same application screen directly and skips the lookup.
 */
package com.taltevo.android.modual.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.enterprise.fragment.EnterpriseCertificateApplicationCreateFragment;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.address.rest.ListOrganizationsByEmailRequest;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.tools.ValidatorUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.ListOrganizationsByEmailCommand;
import com.taltevo.rest.organization.ListOrganizationsByEmailRestResponse;
import com.taltevo.rest.organization.OrganizationDTO;

import java.util.List;

/**
 * 根据邮箱 查找可认证的组织
 */

public class JoinEnterpriseByMailActivity extends BaseFragmentActivity{

    /**
     * Extra keys written by actionActivity and read back by parseArguments, so the two must stay
     * in step.
     */
    private static final String INTENT_COMMUNITY_ID = "community_id";
    private static final String INTENT_COMMUNITY_NAME = "community_name";

    /**
     * 邮箱输入框
     */
    CleanableEditText mEditText;
    /**
     * 下一步
     */
    private SubmitButton mNextStepBtn;

    /**
     * Set to the newest instance on every onCreate and cleared when that instance finishes.
     */
    public static JoinEnterpriseByMailActivity instance;
    private TextView mTvClick;

    /**
     * The context must be an Activity, because it is cast to one for the transition animation
     * after the start call.
     */
    public static void actionActivity(Context context, long communityId, String communityName) {
        Intent intent = new Intent(context, JoinEnterpriseByMailActivity.class);
        intent.putExtra(INTENT_COMMUNITY_ID, communityId);
        intent.putExtra(INTENT_COMMUNITY_NAME, communityName);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    /**
     * Filled only by parseArguments; without extras they keep 0 and null and are sent on as they
     * are.
     */
    long mCommunityId;
    String mCommunityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_enterprise_by_mail);
        // Overwritten on every creation, so it points at the newest instance even if an older one
        // is still alive.
        instance = this;
        setTitle("加入公司");
        parseArguments();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when this is still the stored instance and is really finishing; a destroy
        // during recreation leaves the field for the next onCreate to overwrite.
        if (instance == this && isFinishing()) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 获取传下来数据
     */
    private void parseArguments() {
        // No extras means an early return, so the community id stays 0 and the name stays null.
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            return;
        }
        mCommunityId = bundle.getLong(INTENT_COMMUNITY_ID, 0);
        mCommunityName = bundle.getString(INTENT_COMMUNITY_NAME);
    }

    private void initView() {
        mEditText = (CleanableEditText) findViewById(R.id.et_mail);
        mNextStepBtn = (SubmitButton) findViewById(R.id.btn_nextstep);
        mTvClick = (TextView) findViewById(R.id.tv_click);
        // The text is trimmed first, so leading or trailing spaces never reach the format check or
        // the request.
        mNextStepBtn.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // 获取邮箱
                String email = mEditText.getText().toString().trim();
                // 验证邮箱
                verifyMail(email, mCommunityId);
            }
        });
        mTvClick.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // Same target and arguments as the empty-result path of verifyMail, with 1 passed
                // through unchanged.
                EnterpriseCertificateApplicationCreateFragment.actionActivity(JoinEnterpriseByMailActivity.this,1,mCommunityId,mCommunityName);
            }
        });
    }

    /**
     * 验证邮箱
     *
     * @param mail
     */
    final void verifyMail(final String mail, final long communityId) {
        // Both checks run before the button changes state, so a rejected entry toasts and leaves
        // the button enabled.
        if (Utils.isNullString(mail)) {
            ToastManager.showToastShort(this, "邮箱输入不能为空");
            return;
        }
        boolean isEmail = ValidatorUtil.isEmail(mail);
        if (!isEmail) {
            ToastManager.showToastShort(this, "请输入正确的邮箱");
            return;
        }
        // STATE_RUNNING is held while the request runs. Both the completion and error callbacks set
        // it back to STATE_ENABLED, so any new exit path after sending must do the same.
        mNextStepBtn.updateState(SubmitButton.STATE_RUNNING);
        ListOrganizationsByEmailCommand cmd = new ListOrganizationsByEmailCommand();
        cmd.setEmail(mail);
        cmd.setCommunityId(communityId);
        ListOrganizationsByEmailRequest request = new ListOrganizationsByEmailRequest(this, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Reset before the null check so that the early return below cannot leave the
                // button stuck in its running state.
                mNextStepBtn.updateState(SubmitButton.STATE_ENABLED);
                if(request == null || response == null){
                    return false;
                }
                // The cast relies on this request always producing this response type.
                ListOrganizationsByEmailRestResponse restResponse = (ListOrganizationsByEmailRestResponse) response;
                if (restResponse != null && restResponse.getResponse() != null) {
                    List<OrganizationDTO> list = restResponse.getResponse();
                    // With zero organizations the user goes to the application screen. With, say,
                    // two, the whole response is serialized to JSON and handed over together with
                    // the email.
                    if (list.size() == 0) {
                        EnterpriseCertificateApplicationCreateFragment.actionActivity(JoinEnterpriseByMailActivity.this,1,mCommunityId,mCommunityName);
                    }else {
                        String result = GsonHelper.toJson(response);
                        ChooseRelationEnterpriseActivity.actionActivity(JoinEnterpriseByMailActivity.this, mail, result);
                    }
                    return true;
                }
                // Reached only when the response carries no list at all, as opposed to an empty
                // one.
                ToastManager.showToastShort(JoinEnterpriseByMailActivity.this, "未查到与该邮箱关联的企业");
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }

            @Override
            public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
                // Resets the button on failure, matching the completion path.
                mNextStepBtn.updateState(SubmitButton.STATE_ENABLED);
                return false;
            }
        });
        // The callbacks above run only after this dispatch, so the button stays running until one
        // of them fires.
        executeRequest(request.call());
    }
}
