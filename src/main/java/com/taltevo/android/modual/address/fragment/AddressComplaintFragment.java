/*
 * Launched by action with an address id. The submit button trims the typed reason and refuses an
 * empty one with a toast. A filled reason goes out as a ComplainAddressCommand through
 * ComplainAddressRequest, with this fragment as its callback. Progress shows while the request
 * runs and hides once it is done or quit. On success a toast is shown and the hosting activity
 * finishes.
 */
package com.taltevo.android.modual.address.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.address.ComplainAddressRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.ComplainAddressCommand;

/**
 * 地址申诉：对地址的审核结果提出申诉，写明理由后提交，地址重新进入审核。
 */
public class AddressComplaintFragment extends BaseFragment implements RestCallback {

    public static final String KEY_ADDRESS_ID = "key_address_id";

    private EditText mEtContent;

    /**
     * Uses startActivity rather than startActivityForResult, so the caller gets no result back
     * from this screen.
     */
    public static void action(Activity activity, long addressId) {
        Intent intent = new Intent(activity, FragmentLaunch.class);
        intent.putExtra("fragmentName", AddressComplaintFragment.class.getName());
        intent.putExtra("displayName", activity.getString(R.string.title_address_complaint));
        intent.putExtra(KEY_ADDRESS_ID, addressId);
        activity.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_address_complaint, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtContent = (EditText) view.findViewById(R.id.et_complaint_content);
        view.findViewById(R.id.btn_submit).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // The text is trimmed, so a reason made only of spaces counts as empty.
        String content = mEtContent.getText().toString().trim();
        if (content.isEmpty()) {
            ToastManager.showToastShort(getActivity(), R.string.address_complaint_empty);
            return;
        }
        ComplainAddressCommand cmd = new ComplainAddressCommand();
        // The id is read from the fragment's arguments under KEY_ADDRESS_ID. If the key is
        // missing, Bundle.getLong gives 0.
        cmd.setAddressId(getArguments().getLong(KEY_ADDRESS_ID));
        cmd.setContent(content);
        ComplainAddressRequest request = new ComplainAddressRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ToastManager.showToastShort(getActivity(), R.string.address_complaint_done);
        // Finishing the host activity closes the screen once the complaint is accepted.
        getActivity().finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Returns false and shows no message of its own.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows progress. DONE and QUIT both hide it, so it goes away whether the request
        // completes or is dropped. Other states change nothing.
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
