/*
 * Shows the temporary parking fee for one plate in one lot and lets the user pay it.
 * actionActivity passes the lot id and the plate. onCreate hides the list of the shared layout,
 * shows the plate, disables the pay button and requests the fee for the current community.
 * onRestComplete keeps the fee in mFee, rewrites the text with plate, entry time, minutes and
 * price, and only then enables the button. The button's click passes that text and price to
 * EnterPayAmountFragment as a parking order.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.modual.bill.EnterPayAmountFragment;
import com.taltevo.android.pay.PayConstant;
import com.taltevo.android.rest.techpark.park.GetParkingTempFeeRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.parking.GetParkingTempFeeCommand;
import com.taltevo.rest.parking.GetParkingTempFeeRestResponse;
import com.taltevo.rest.parking.ParkingOwnerType;
import com.taltevo.rest.parking.ParkingTempFeeDTO;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 临时停车缴费：无月卡的车牌按次缴费，显示入场时间、停车时长和应缴费用后支付。
 */
public class TempCardRechargeActivity extends BaseFragmentActivity implements RestCallback {
    private static final String KEY_PARKING_LOT_ID = "parkingLotId";
    private static final String KEY_PLATE_NUMBER = "plateNumber";

    private TextView mTvFee;
    private Button mBtnPay;
    /**
     * mFee stays null until onRestComplete; the click handler reads it, so the button must stay
     * disabled until the same callback sets it.
     */
    private ParkingTempFeeDTO mFee;

    /**
     * A null lot id ends up as 0 through getLongExtra's default; the plate goes into the request
     * exactly as passed.
     */
    public static void actionActivity(Context context, Long parkingLotId, String plateNumber) {
        Intent intent = new Intent(context, TempCardRechargeActivity.class);
        intent.putExtra(KEY_PARKING_LOT_ID, parkingLotId);
        intent.putExtra(KEY_PLATE_NUMBER, plateNumber);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_action);
        setTitle(getString(R.string.title_temp_recharge));
        // The shared layout's list has no role in a single-fee screen.
        findViewById(R.id.list).setVisibility(View.GONE);
        mTvFee = (TextView) findViewById(R.id.tv_plain);
        // Until the fee arrives, the text shows only the plate from the extra; onRestComplete
        // overwrites it.
        mTvFee.setText(getString(R.string.temp_fee_plate,
                CardRechargeActivity.nonNull(getIntent().getStringExtra(KEY_PLATE_NUMBER))));
        mBtnPay = (Button) findViewById(R.id.btn_submit);
        mBtnPay.setText(R.string.park_temp_pay);
        // Nothing to pay until the server has given the fee.
        mBtnPay.setEnabled(false);
        mBtnPay.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The pay screen gets the parking order type code, the title, the text currently
                // in mTvFee (the full fee summary once loaded) and the price in plain decimal
                // notation.
                EnterPayAmountFragment.actionActivity(TempCardRechargeActivity.this, PayConstant.OrderType.PARKING.getCode(),
                        getString(R.string.title_temp_recharge), mTvFee.getText().toString(),
                        mFee.getPrice().toPlainString(), null);
            }
        });

        // The fee is looked up by owner type COMMUNITY, the current community, the lot id (0 when
        // absent) and the plate.
        GetParkingTempFeeCommand cmd = new GetParkingTempFeeCommand();
        cmd.setOwnerType(ParkingOwnerType.COMMUNITY.getCode());
        cmd.setOwnerId(EntityHelper.getCurrentCommunityId());
        cmd.setParkingLotId(getIntent().getLongExtra(KEY_PARKING_LOT_ID, 0));
        cmd.setPlateNumber(getIntent().getStringExtra(KEY_PLATE_NUMBER));
        GetParkingTempFeeRequest request = new GetParkingTempFeeRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The response is kept for the pay click, which reads its price.
        mFee = ((GetParkingTempFeeRestResponse) response).getResponse();
        // A null entry time shows as an empty string; otherwise it is formatted to the minute in
        // 24-hour time.
        String entryTime = mFee.getEntryTime() == null ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(mFee.getEntryTime());
        // The minutes go in as text through String.valueOf, so 95 minutes appears as "95" next to
        // the plate, entry time and plain price.
        mTvFee.setText(getString(R.string.park_temp_fee, CardRechargeActivity.nonNull(mFee.getPlateNumber()), entryTime,
                String.valueOf(mFee.getParkingMinutes()), mFee.getPrice().toPlainString()));
        // Enabled only here, after mFee is set, so a click can never see a null fee.
        mBtnPay.setEnabled(true);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress shows while the fee request runs and is hidden on DONE or QUIT.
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
