package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * 上传身份证：月卡申请（半自动、智能模式）的资料经由此页提交。
 */
public class UploadIDActivity extends BaseFragmentActivity {
    static final String KEY_PARKING_LOT_ID = "parkingLotId";
    static final String KEY_ORGANIZATION_ID = "organizationId";
    static final String KEY_PLATE_NUMBER = "plateNumber";
    static final String KEY_ORGANIZATION_NAME = "organizationName";
    static final String KEY_CAR_SERIES_ID = "carSeriesId";
    static final String KEY_CAR_SERIES_NAME = "carSeriesName";
    static final String KEY_CAR_BRAND = "carBrand";
    static final String KEY_CAR_COLOR = "carColor";
    static final String KEY_FLOW_MODE = "flowMode";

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
        setContentView(R.layout.ui2_activity_plain);
        setTitle(getString(R.string.ui3_title_upload_id));
    }
}
