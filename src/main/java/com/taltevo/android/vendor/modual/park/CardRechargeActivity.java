/*
 * Shows a monthly parking card and lets the user buy a recharge package for it. The card arrives
 * as JSON in the intent; the screen loads its lot's rates into a single-choice list, and recharge
 * creates an order using the chosen rate's token. The created order opens the payment screen. Both
 * requests report to this one callback, and the REST_RATES and REST_ORDER ids tell their responses
 * apart.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.bill.EnterPayAmountFragment;
import com.taltevo.android.pay.PayConstant;
import com.taltevo.android.rest.techpark.park.CreateParkingRechargeOrderRequest;
import com.taltevo.android.rest.techpark.park.ListParkingRechargeRatesRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.parking.CreateParkingRechargeOrderCommand;
import com.taltevo.rest.parking.CreateParkingRechargeOrderRestResponse;
import com.taltevo.rest.parking.ListParkingRechargeRatesCommand;
import com.taltevo.rest.parking.ListParkingRechargeRatesRestResponse;
import com.taltevo.rest.parking.ParkingCardDTO;
import com.taltevo.rest.parking.ParkingOwnerType;
import com.taltevo.rest.parking.ParkingRechargeOrderDTO;
import com.taltevo.rest.parking.ParkingRechargeRateDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 月卡充值：显示所选月卡（停车场、车牌、卡号、车主、有效期），选一个充值套餐下单并支付。
 */
public class CardRechargeActivity extends BaseFragmentActivity implements RestCallback {
    private static final String KEY_JSON = "json";
    /**
     * These ids are set on each request so onRestComplete can tell the rates reply from the order
     * reply.
     */
    private static final int REST_RATES = 1;
    private static final int REST_ORDER = 2;

    private ParkingCardDTO mCard;
    private ListView mListRates;
    private ArrayAdapter<String> mAdapter;
    /**
     * Kept parallel to mAdapter: row i of the list shows mRates entry i, which is why both are
     * filled and cleared together.
     */
    private final List<ParkingRechargeRateDTO> mRates = new ArrayList<>();

    public static void actionActivity(Context context, String json) {
        Intent intent = new Intent(context, CardRechargeActivity.class);
        intent.putExtra(KEY_JSON, json);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_action);
        setTitle(getString(R.string.title_card_recharge));

        mCard = GsonHelper.fromJson(getIntent().getStringExtra(KEY_JSON), ParkingCardDTO.class);
        // When the JSON extra yields no card, there is nothing to show or recharge, so the screen
        // closes.
        if (null == mCard) {
            finish();
            return;
        }
        // A null end date is shown as empty text.
        String endTime = mCard.getEndTime() == null ? ""
                : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(mCard.getEndTime());
        ((TextView) findViewById(R.id.tv_plain)).setText(getString(R.string.card_info,
                nonNull(mCard.getParkingLotName()), nonNull(mCard.getPlateNumber()), nonNull(mCard.getCardNumber()),
                nonNull(mCard.getPlateOwnerName()), endTime));

        mListRates = (ListView) findViewById(R.id.list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        mListRates.setAdapter(mAdapter);
        Button btnRecharge = (Button) findViewById(R.id.btn_submit);
        btnRecharge.setText(R.string.park_recharge_submit);
        btnRecharge.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                recharge();
            }
        });

        ListParkingRechargeRatesCommand cmd = new ListParkingRechargeRatesCommand();
        cmd.setOwnerType(ParkingOwnerType.COMMUNITY.getCode());
        cmd.setOwnerId(EntityHelper.getCurrentCommunityId());
        // Rates are asked for only the card's own lot, scoped to the current community.
        cmd.setParkingLotId(mCard.getParkingLotId());
        ListParkingRechargeRatesRequest request = new ListParkingRechargeRatesRequest(this, cmd);
        request.setId(REST_RATES);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void recharge() {
        // Nothing checked, or a checked row with no matching rate, shows a toast and sends
        // nothing.
        int position = mListRates.getCheckedItemPosition();
        if (position == ListView.INVALID_POSITION || position >= mRates.size()) {
            ToastManager.showToastShort(this, R.string.park_recharge_choose_rate);
            return;
        }
        CreateParkingRechargeOrderCommand cmd = new CreateParkingRechargeOrderCommand();
        cmd.setOwnerType(ParkingOwnerType.COMMUNITY.getCode());
        cmd.setOwnerId(EntityHelper.getCurrentCommunityId());
        cmd.setParkingLotId(mCard.getParkingLotId());
        cmd.setPlateNumber(mCard.getPlateNumber());
        cmd.setCardNumber(mCard.getCardNumber());
        // The package is identified by its rate token alone; the price itself is not sent.
        cmd.setRateToken(mRates.get(position).getRateToken());
        CreateParkingRechargeOrderRequest request = new CreateParkingRechargeOrderRequest(this, cmd);
        request.setId(REST_ORDER);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_RATES:
                List<ParkingRechargeRateDTO> rates = ((ListParkingRechargeRatesRestResponse) response).getResponse();
                // Both lists are cleared so a repeated reply does not add duplicates or break
                // their alignment.
                mRates.clear();
                mAdapter.clear();
                if (rates != null) {
                    for (ParkingRechargeRateDTO rate : rates) {
                        mRates.add(rate);
                        // toPlainString avoids exponent form, so a price of 1.5E+2 is shown as
                        // "150".
                        mAdapter.add(getString(R.string.park_rate_item, rate.getRateName(), rate.getPrice().toPlainString()));
                    }
                }
                break;
            case REST_ORDER:
                ParkingRechargeOrderDTO order = ((CreateParkingRechargeOrderRestResponse) response).getResponse();
                // The payment screen gets the parking order type, a title built from the plate,
                // the rate name, the plain price string and the order id.
                EnterPayAmountFragment.actionActivity(this, PayConstant.OrderType.PARKING.getCode(),
                        getString(R.string.park_recharge_order_name, nonNull(order.getPlateNumber())), order.getRateName(),
                        order.getPrice().toPlainString(), order.getId());
                break;
        }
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
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }

    /**
     * Package-visible so the other park screens share the same null-to-empty rule for display
     * text.
     */
    static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
