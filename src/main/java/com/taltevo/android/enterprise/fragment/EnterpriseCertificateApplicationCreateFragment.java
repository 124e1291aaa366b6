/*
 * Runs the form inside FragmentLaunch. actionActivity packs the fragment's class name, title,
 * application type and community into the intent, and the fragment reads the type and community
 * back from its arguments. submit checks the name and builds the command, using the stored account
 * as the contact phone. It sends the request with this fragment as callback. State changes drive
 * the progress indicator, completion closes the host activity, and onRestError only returns false.
 */
package com.taltevo.android.enterprise.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.contact.CreateEnterpriseCertificateApplicationRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.enterprise.CreateEnterpriseCertificateApplicationCommand;

/**
 * Application to join a company in a community: a company the community does not list yet is
 * named (with its address) for the office to certify, with the user as its contact.
 */
public class EnterpriseCertificateApplicationCreateFragment extends BaseFragment implements RestCallback {

    /**
     * These keys are shared by actionActivity and the argument reads below, so renaming one side
     * breaks the other.
     */
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_COMMUNITY_ID = "key_community_id";
    public static final String KEY_COMMUNITY_NAME = "key_community_name";

    private EditText mEtName;
    private EditText mEtAddress;

    public static void actionActivity(Activity activity, int type, long communityId, String communityName) {
        Intent intent = new Intent(activity, FragmentLaunch.class);
        // FragmentLaunch creates the fragment from this class name. "displayName" becomes the
        // screen title.
        intent.putExtra("fragmentName", EnterpriseCertificateApplicationCreateFragment.class.getName());
        intent.putExtra("displayName", activity.getString(R.string.title_enterprise_apply));
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_COMMUNITY_ID, communityId);
        intent.putExtra(KEY_COMMUNITY_NAME, communityName);
        activity.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enterprise_certificate_apply, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_community)).setText(getArguments().getString(KEY_COMMUNITY_NAME));
        mEtName = (EditText) view.findViewById(R.id.et_enterprise_name);
        mEtAddress = (EditText) view.findViewById(R.id.et_enterprise_address);
        view.findViewById(R.id.btn_submit).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String name = mEtName.getText().toString().trim();
        // Only the name is required. An empty address is sent as an empty string.
        if (TextUtils.isEmpty(name)) {
            ToastManager.showToastShort(getActivity(), R.string.enterprise_apply_name_empty);
            return;
        }
        CreateEnterpriseCertificateApplicationCommand cmd = new CreateEnterpriseCertificateApplicationCommand();
        // getInt matches the int that actionActivity puts. Reading the key as another type would
        // return the default 0.
        cmd.setType(getArguments().getInt(KEY_TYPE));
        cmd.setCommunityId(getArguments().getLong(KEY_COMMUNITY_ID));
        cmd.setEnterpriseName(name);
        cmd.setAddress(mEtAddress.getText().toString().trim());
        // The contact phone is the account stored in LocalPreferences, not something entered in
        // the form.
        cmd.setContactPhone(LocalPreferences.getAccount(getActivity()));
        CreateEnterpriseCertificateApplicationRequest request = new CreateEnterpriseCertificateApplicationRequest(getActivity(), cmd);
        request.setRestCallback(this);
        // The call's outcome comes back through the three callbacks below.
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Any completed response counts as success: the toast shows and the host activity closes,
        // which also ends the form.
        ToastManager.showToastShort(getActivity(), R.string.enterprise_apply_done);
        getActivity().finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // The error is not handled here; only false is returned.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows progress. DONE and QUIT both hide it, so it clears whether the request
        // finishes or stops; other states change nothing.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }
}
