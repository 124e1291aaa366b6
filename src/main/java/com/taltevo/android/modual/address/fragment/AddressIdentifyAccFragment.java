/*
 * Runs two requests in a row. First the chosen proof picture is uploaded, and only when that
 * upload completes is an UploadFamilyProofCommand sent with the family id and the uploaded file's
 * URI. Progress is shown before the upload and stays up until the upload fails or the second
 * request is done or quit. The picture comes from ImageChooserActivity, which is asked for a
 * single image. Submitting before one is chosen only shows a toast.
 */
package com.taltevo.android.modual.address.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.family.UploadFamilyProofRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.family.UploadFamilyProofCommand;

import java.util.ArrayList;

/**
 * 家庭认证：为审核中的家庭地址选一张证明照片，上传后提交审核。
 */
public class AddressIdentifyAccFragment extends BaseFragment implements RestCallback, UploadRestCallback {

    public static final String KEY_FAMILY_ID = "key_family_id";
    private static final int REQUEST_CODE_PROOF = 1;

    private TextView mTvProof;
    /**
     * Local path of the chosen picture. It stays null until a picture is picked, and submit checks
     * exactly that.
     */
    private String mProofPath;

    public static void action(Activity activity, long familyId) {
        Intent intent = new Intent(activity, FragmentLaunch.class);
        intent.putExtra("fragmentName", AddressIdentifyAccFragment.class.getName());
        intent.putExtra("displayName", activity.getString(R.string.title_address_identify));
        intent.putExtra(KEY_FAMILY_ID, familyId);
        activity.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_address_identify, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvProof = (TextView) view.findViewById(R.id.tv_proof);
        mTvProof.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                Intent intent = new Intent(getActivity(), ImageChooserActivity.class);
                // Asks the chooser for one picture. The result handler keeps only the first one in
                // any case.
                intent.putExtra(ImageChooserActivity.IMG_REQUEST_NUM, 1);
                startActivityForResult(intent, REQUEST_CODE_PROOF);
            }
        });
        view.findViewById(R.id.btn_submit).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, a cancelled chooser and an empty result are all ignored, and any
        // earlier choice stays in place.
        if (requestCode != REQUEST_CODE_PROOF || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<Image> files = data.getParcelableArrayListExtra("files");
        if (files != null && !files.isEmpty()) {
            // Only the first image counts. Its path is kept for the upload, and its file name
            // replaces the prompt text.
            mProofPath = files.get(0).urlPath;
            mTvProof.setText(files.get(0).fileName);
        }
    }

    private void submit() {
        if (mProofPath == null) {
            ToastManager.showToastShort(getActivity(), R.string.address_identify_no_proof);
            return;
        }
        showProgress();
        // The upload reports back through onUploadComplete or onUploadFailed on this fragment, not
        // through RestCallback.
        UploadRequest upload = new UploadRequest(getActivity(), mProofPath, this);
        upload.setNeedCompress(true);
        upload.call();
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // Runs only after the upload has succeeded. The progress shown in submit stays up across
        // both requests.
        UploadFamilyProofCommand cmd = new UploadFamilyProofCommand();
        cmd.setFamilyId(getArguments().getLong(KEY_FAMILY_ID));
        // The proof command carries the server URI of the uploaded picture, not the local path.
        cmd.setProofResourceUri(response.getResponse().getUri());
        UploadFamilyProofRequest proofRequest = new UploadFamilyProofRequest(getActivity(), cmd);
        proofRequest.setRestCallback(this);
        executeRequest(proofRequest.call());
    }

    @Override
    public void onUploadFailed(UploadRequest request, String msg) {
        // The second request never starts on this path, so progress must be hidden here directly.
        // The upload's own message is shown as is.
        hideProgress();
        ToastManager.showToastShort(getActivity(), msg);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ToastManager.showToastShort(getActivity(), R.string.address_identify_done);
        getActivity().finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress is hidden only on DONE or QUIT. RUNNING needs no showProgress because submit
        // has already shown it.
        if (state == RestRequestBase.RestState.DONE || state == RestRequestBase.RestState.QUIT) {
            hideProgress();
        }
    }
}
