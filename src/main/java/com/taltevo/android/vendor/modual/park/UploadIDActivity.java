/*
 * Final step of a parking card application: it shows a summary from the extras, lets the user pick
 * one ID photo, uploads it, then sends the card request with the photo's URI and opens the result
 * screen with the queue ranking. buildIntent writes the application data under the KEY_ constants,
 * and onCreate and onUploadComplete read the same keys back. mIdPhotoPath links the chooser result
 * to submit. The order is fixed: a pick must set the path before submit uploads, the upload's
 * completion builds and runs the card request, and that request's completion finishes this screen.
 */
package com.taltevo.android.vendor.modual.park;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.techpark.park.RequestParkingCardRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.parking.AttachmentDescriptor;
import com.taltevo.rest.parking.ParkingOwnerType;
import com.taltevo.rest.parking.RequestParkingCardCommand;
import com.taltevo.rest.parking.RequestParkingCardRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传身份证：月卡申请（半自动、智能模式）的资料经由此页提交，附上车主身份证照片。
 */
public class UploadIDActivity extends BaseFragmentActivity implements RestCallback, UploadRestCallback {
    /**
     * Ties the chooser's result to this screen; results with any other code go straight to super.
     */
    private static final int REQUEST_CODE_ID_PHOTO = 1;

    /**
     * Package-visible so the screen before this one can use the same keys and buildIntent.
     */
    static final String KEY_PARKING_LOT_ID = "parkingLotId";
    static final String KEY_ORGANIZATION_ID = "organizationId";
    static final String KEY_PLATE_NUMBER = "plateNumber";
    static final String KEY_ORGANIZATION_NAME = "organizationName";
    static final String KEY_CAR_SERIES_ID = "carSeriesId";
    static final String KEY_CAR_SERIES_NAME = "carSeriesName";
    static final String KEY_CAR_BRAND = "carBrand";
    static final String KEY_CAR_COLOR = "carColor";
    static final String KEY_FLOW_MODE = "flowMode";

    private TextView mTvIdPhoto;
    /**
     * Null until a photo is picked; submit refuses to upload while it is null, and a new pick
     * replaces it.
     */
    private String mIdPhotoPath;

    public static void actionActivity(Context context, long parkingLotId, Long organizationId, String plateNumber,
                                      String organizationName, long carSeriesId, String carSeriesName, String carBrand,
                                      String carColor, int flowMode) {
        context.startActivity(buildIntent(context, UploadIDActivity.class, parkingLotId, organizationId, plateNumber,
                organizationName, carSeriesId, carSeriesName, carBrand, carColor, flowMode));
    }

    /**
     * The card request's data as extras, shared with the agreement screen that comes before.
     */
    static Intent buildIntent(Context context, Class<?> clazz, long parkingLotId, Long organizationId, String plateNumber,
                              String organizationName, long carSeriesId, String carSeriesName, String carBrand,
                              String carColor, int flowMode) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(KEY_PARKING_LOT_ID, parkingLotId);
        // The organization is optional. When it is null the extra is left out, and
        // onUploadComplete tests hasExtra rather than a sentinel, so an id of 0 is still sent.
        if (null != organizationId) {
            intent.putExtra(KEY_ORGANIZATION_ID, organizationId.longValue());
        }
        intent.putExtra(KEY_PLATE_NUMBER, plateNumber);
        intent.putExtra(KEY_ORGANIZATION_NAME, organizationName);
        intent.putExtra(KEY_CAR_SERIES_ID, carSeriesId);
        intent.putExtra(KEY_CAR_SERIES_NAME, carSeriesName);
        intent.putExtra(KEY_CAR_BRAND, carBrand);
        intent.putExtra(KEY_CAR_COLOR, carColor);
        intent.putExtra(KEY_FLOW_MODE, flowMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_id);
        setTitle(getString(R.string.title_upload_id));

        // The summary shows the plate, organization name, brand and colour taken from the extras.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_plain)).setText(getString(R.string.park_apply_summary,
                CardRechargeActivity.nonNull(intent.getStringExtra(KEY_PLATE_NUMBER)),
                CardRechargeActivity.nonNull(intent.getStringExtra(KEY_ORGANIZATION_NAME)),
                CardRechargeActivity.nonNull(intent.getStringExtra(KEY_CAR_BRAND)),
                CardRechargeActivity.nonNull(intent.getStringExtra(KEY_CAR_COLOR))));
        mTvIdPhoto = (TextView) findViewById(R.id.tv_id_photo);
        mTvIdPhoto.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The chooser is asked for exactly one image.
                Intent chooser = new Intent(UploadIDActivity.this, ImageChooserActivity.class);
                chooser.putExtra(ImageChooserActivity.IMG_REQUEST_NUM, 1);
                startActivityForResult(chooser, REQUEST_CODE_ID_PHOTO);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled picks and null data are passed on unchanged, so the
        // earlier choice survives.
        if (requestCode != REQUEST_CODE_ID_PHOTO || resultCode != Activity.RESULT_OK || data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // The chooser returns its picks as a parcelable list under "files". Only the first item is
        // used, and an empty or missing list keeps the previous photo.
        ArrayList<Image> files = data.getParcelableArrayListExtra("files");
        if (files != null && !files.isEmpty()) {
            // The path feeds the upload, while the view shows only the file name.
            mIdPhotoPath = files.get(0).urlPath;
            mTvIdPhoto.setText(files.get(0).fileName);
        }
    }

    private void submit() {
        if (mIdPhotoPath == null) {
            ToastManager.showToastShort(this, R.string.park_no_id_photo);
            return;
        }
        // Progress is shown here because the upload reports through its own callback. It is hidden
        // by onUploadFailed, or later when the card request reaches DONE or QUIT.
        showProgress();
        UploadRequest upload = new UploadRequest(this, mIdPhotoPath, this);
        upload.setNeedCompress(true);
        upload.call();
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // The card request is built only after a successful upload, because its attachment needs
        // the URI the upload returned.
        Intent intent = getIntent();
        RequestParkingCardCommand command = new RequestParkingCardCommand();
        command.setOwnerType(ParkingOwnerType.COMMUNITY.getCode());
        command.setOwnerId(EntityHelper.getCurrentCommunityId());
        // The lot id is a primitive long extra and defaults to 0 when absent.
        command.setParkingLotId(intent.getLongExtra(KEY_PARKING_LOT_ID, 0));
        if (intent.hasExtra(KEY_ORGANIZATION_ID)) {
            command.setRequestorEnterpriseId(intent.getLongExtra(KEY_ORGANIZATION_ID, 0));
        }
        command.setPlateNumber(intent.getStringExtra(KEY_PLATE_NUMBER));
        command.setPlateOwnerEntperiseName(intent.getStringExtra(KEY_ORGANIZATION_NAME));
        // The owner's name comes from the cached user's nickname and the phone from the account in
        // LocalPreferences; neither comes from the extras.
        command.setPlateOwnerName(UserCacheSupport.get(this).getNickName());
        command.setPlateOwnerPhone(LocalPreferences.getAccount(this));
        // As on the application form: no series (id 0), name or brand is left off; the colour goes as it is.
        long carSeriesId = intent.getLongExtra(KEY_CAR_SERIES_ID, 0);
        if (carSeriesId != 0) {
            command.setCarSerieId(carSeriesId);
        }
        if (!TextUtils.isEmpty(intent.getStringExtra(KEY_CAR_SERIES_NAME))) {
            command.setCarSerieName(intent.getStringExtra(KEY_CAR_SERIES_NAME));
        }
        if (!TextUtils.isEmpty(intent.getStringExtra(KEY_CAR_BRAND))) {
            command.setCarBrand(intent.getStringExtra(KEY_CAR_BRAND));
        }
        command.setCarColor(intent.getStringExtra(KEY_CAR_COLOR));
        // A single attachment of content type "image" carries the URI from the upload response.
        AttachmentDescriptor idPhoto = new AttachmentDescriptor();
        idPhoto.setContentType("image");
        idPhoto.setContentUri(response.getResponse().getUri());
        List<AttachmentDescriptor> attachments = new ArrayList<>();
        attachments.add(idPhoto);
        command.setAttachments(attachments);

        // Progress is already showing from submit; this request's DONE or QUIT hides it.
        RequestParkingCardRequest cardRequest = new RequestParkingCardRequest(this, command);
        cardRequest.setRestCallback(this);
        executeRequest(cardRequest.call());
    }

    @Override
    public void onUploadFailed(UploadRequest request, String msg) {
        // The card request never starts after a failed upload, so no state callback would hide the
        // progress.
        hideProgress();
        ToastManager.showToastShort(this, msg);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A null ranking becomes the text "null" through String.valueOf.
        Integer ranking = ((RequestParkingCardRestResponse) response).getResponse().getRanking();
        ParkApplyResultActivity.actionActivity(this, String.valueOf(ranking));
        // Finishing removes this form from the back stack, so pressing back on the result screen
        // does not return here.
        finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING is not handled because submit already showed progress before the upload.
        if (state == RestRequestBase.RestState.DONE || state == RestRequestBase.RestState.QUIT) {
            hideProgress();
        }
    }
}
