package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * 临时停车缴费：无月卡的车牌按次缴费。
 */
public class TempCardRechargeActivity extends BaseFragmentActivity {
    private static final String KEY_PARKING_LOT_ID = "parkingLotId";
    private static final String KEY_PLATE_NUMBER = "plateNumber";

    public static void actionActivity(Context context, Long parkingLotId, String plateNumber) {
        Intent intent = new Intent(context, TempCardRechargeActivity.class);
        intent.putExtra(KEY_PARKING_LOT_ID, parkingLotId);
        intent.putExtra(KEY_PLATE_NUMBER, plateNumber);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui2_activity_plain);
        setTitle(getString(R.string.w2ven_title_temp_recharge));
        ((TextView) findViewById(R.id.ui2_tv_plain)).setText(getString(R.string.w2ven_temp_fee_plate,
                CardRechargeActivity.nonNull(getIntent().getStringExtra(KEY_PLATE_NUMBER))));
    }
}
