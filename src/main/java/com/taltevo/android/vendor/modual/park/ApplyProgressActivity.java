/*
 * Lists the user's monthly-card requests for one parking lot, showing each request's place in the
 * queue. onCreate sends a single list request scoped to the current community and the lot id from
 * the intent. The response fills an adapter of preformatted strings. While the list is empty, the
 * plain text view is shown in its place.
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
import com.taltevo.android.rest.techpark.park.ListParkingCardRequestsRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.parking.ListParkingCardRequestsCommand;
import com.taltevo.rest.parking.ListParkingCardRequestsRestResponse;
import com.taltevo.rest.parking.ParkingCardRequestDTO;
import com.taltevo.rest.parking.ParkingOwnerType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 月卡申请进度：用户在一个停车场的月卡申请及其排队位置。
 */
public class ApplyProgressActivity extends BaseFragmentActivity implements RestCallback {
    private static final String KEY_PARKING_LOT_ID = "parkingLotId";

    /**
     * Holds only display strings; no DTOs are kept after formatting.
     */
    private ArrayAdapter<String> mAdapter;

    public static void actionActivity(Context context, long parkingLotId) {
        Intent intent = new Intent(context, ApplyProgressActivity.class);
        intent.putExtra(KEY_PARKING_LOT_ID, parkingLotId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_action);
        setTitle(getString(R.string.title_apply_progress));

        // The shared park layout includes a submit button that this screen does not use.
        findViewById(R.id.btn_submit).setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(R.id.list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        // The "no content" text shows until the server lists a request.
        listView.setEmptyView(findViewById(R.id.tv_plain));

        ListParkingCardRequestsCommand cmd = new ListParkingCardRequestsCommand();
        cmd.setOwnerType(ParkingOwnerType.COMMUNITY.getCode());
        cmd.setOwnerId(EntityHelper.getCurrentCommunityId());
        // If the extra is missing, lot id 0 is sent.
        cmd.setParkingLotId(getIntent().getLongExtra(KEY_PARKING_LOT_ID, 0));
        ListParkingCardRequestsRequest request = new ListParkingCardRequestsRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Either the response body or its request list can be null; the null list case is handled
        // below.
        List<ParkingCardRequestDTO> requests = ((ListParkingCardRequestsRestResponse) response).getResponse().getRequests();
        // The pattern is fixed with minute precision and does not follow the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Clearing before adding keeps a repeated response from duplicating rows.
        mAdapter.clear();
        if (requests != null) {
            for (ParkingCardRequestDTO dto : requests) {
                // Each row combines the plate (empty if null), the ranking as text, and the
                // creation time (empty if null).
                mAdapter.add(getString(R.string.park_apply_progress_item, CardRechargeActivity.nonNull(dto.getPlateNumber()),
                        String.valueOf(dto.getRanking()), dto.getCreateTime() == null ? "" : format.format(dto.getCreateTime())));
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Nothing is done here, so the empty view stays if the list never loaded.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // DONE and QUIT both hide the indicator, so it is removed however the request ends.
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
