/*
 * Lists a user's monthly card recharge orders for one parking lot. actionActivity passes the lot
 * id as an extra. onCreate reuses the park action layout with its submit button hidden, binds an
 * empty string adapter to the list and sends one list request for the current community and that
 * lot. onRestComplete replaces the adapter's rows with one formatted line per order.
 * onRestStateChanged shows progress while the request runs and hides it once the request is done
 * or quits.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.techpark.park.ListParkingRechargeOrdersRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.parking.ListParkingRechargeOrdersCommand;
import com.taltevo.rest.parking.ListParkingRechargeOrdersRestResponse;
import com.taltevo.rest.parking.ParkingOwnerType;
import com.taltevo.rest.parking.ParkingRechargeOrderDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 充值记录：用户在一个停车场的月卡充值记录，新的在前。
 */
public class RechargeRecordActivity extends BaseFragmentActivity implements RestCallback {
    private static final String KEY_PARKING_LOT_ID = "parkingLotId";
    /** rechargeStatus of a paid order. */
    private static final byte RECHARGE_STATUS_PAID = 1;

    /**
     * The adapter holds its own list, so clear and add in onRestComplete change what the list view
     * shows and notify it.
     */
    private ArrayAdapter<String> mAdapter;

    /**
     * A null lot id is stored as a null extra, and onCreate's getLongExtra then falls back to 0.
     */
    public static void actionActivity(Context context, Long parkingLotId) {
        Intent intent = new Intent(context, RechargeRecordActivity.class);
        intent.putExtra(KEY_PARKING_LOT_ID, parkingLotId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_action);
        setTitle(getString(R.string.title_recharge_record));

        // The layout is shared with screens that submit; this screen only reads, so the button is
        // hidden.
        findViewById(R.id.btn_submit).setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(R.id.list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        // The "no content" text shows until the server lists a record.
        listView.setEmptyView(findViewById(R.id.tv_plain));

        // Orders are scoped by owner type COMMUNITY, with the current community as owner, plus the
        // lot id taken from the extra.
        ListParkingRechargeOrdersCommand cmd = new ListParkingRechargeOrdersCommand();
        cmd.setOwnerType(ParkingOwnerType.COMMUNITY.getCode());
        cmd.setOwnerId(EntityHelper.getCurrentCommunityId());
        cmd.setParkingLotId(getIntent().getLongExtra(KEY_PARKING_LOT_ID, 0));
        ListParkingRechargeOrdersRequest request = new ListParkingRechargeOrdersRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast holds because onCreate sends only this one list request with this activity as
        // its callback.
        List<ParkingRechargeOrderDTO> orders = ((ListParkingRechargeOrdersRestResponse) response).getResponse().getOrders();
        // The pattern gives minute precision in 24-hour time with zero-padded fields; one
        // formatter serves the whole response.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Clearing first makes a repeated response replace the rows instead of appending to them.
        mAdapter.clear();
        // A null order list leaves the adapter empty, so the empty view stays visible.
        if (orders != null) {
            for (ParkingRechargeOrderDTO order : orders) {
                // Only a status equal to RECHARGE_STATUS_PAID counts as paid; a null status, 0 or
                // 2 all show the unpaid label.
                boolean paid = order.getRechargeStatus() != null && order.getRechargeStatus().byteValue() == RECHARGE_STATUS_PAID;
                // Each row fills the record template with the plate, the creation time (empty when
                // null), the rate name, the price in plain decimal notation and the paid or unpaid
                // label. toPlainString keeps a price such as 1E+2 written as 100.
                mAdapter.add(getString(R.string.park_recharge_record_item, CardRechargeActivity.nonNull(order.getPlateNumber()),
                        order.getCreateTime() == null ? "" : format.format(order.getCreateTime()),
                        CardRechargeActivity.nonNull(order.getRateName()), order.getPrice().toPlainString(),
                        getString(paid ? R.string.park_recharge_paid : R.string.park_recharge_unpaid)));
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress appears only for RUNNING and is hidden on DONE and QUIT alike; any other state
        // changes nothing.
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
