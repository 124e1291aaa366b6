/*
 * Lists the user's viewing requests. onCreate hides the submit button of the shared layout, binds
 * a ShowingsRecordAdapter to mRecords and asks the server for the list. onRestComplete replaces
 * mRecords with the response and notifies the adapter, and a RefreshRecordsEvent runs the same
 * load again. Progress shows while a request runs and hides when it is done or quits.
 */
package com.taltevo.android.vendor.modual.enterprisesettled;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.rest.techpark.entry.ListApplyEntriesRequest;
import com.taltevo.android.vendor.modual.enterprisesettled.adapter.ShowingsRecordAdapter;
import com.taltevo.android.vendor.modual.enterprisesettled.event.RefreshRecordsEvent;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.expansion.EnterpriseApplyEntryDTO;
import com.taltevo.rest.techpark.expansion.ListApplyEntriesRestResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Records of building viewings: the user's requests to view spaces offered for rent.
 */
public class ShowingsRecordActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * One list, shared with the adapter for the activity's whole life; it is emptied and refilled
     * in place and never replaced, so the adapter keeps seeing the current records.
     */
    private final List<EnterpriseApplyEntryDTO> mRecords = new ArrayList<>();
    private ShowingsRecordAdapter mAdapter;

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, ShowingsRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_action);
        setTitle(getString(R.string.title_showings_record));
        findViewById(R.id.btn_submit).setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(R.id.list);
        mAdapter = new ShowingsRecordAdapter(mRecords);
        listView.setAdapter(mAdapter);
        // The "no content" text shows until the server lists a record.
        listView.setEmptyView(findViewById(R.id.tv_plain));
        loadRecords();
    }

    /**
     * Each call starts a new request with this activity as its callback; its result replaces the
     * whole list rather than adding to it.
     */
    private void loadRecords() {
        ListApplyEntriesRequest request = new ListApplyEntriesRequest(this);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * The records changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRecordsEvent(RefreshRecordsEvent event) {
        // The event from a completed viewing request leads here, so the list picks up the new
        // record.
        loadRecords();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The list is cleared first so a reload replaces the records; a null response leaves it
        // empty, and the empty view shows.
        mRecords.clear();
        List<EnterpriseApplyEntryDTO> records = ((ListApplyEntriesRestResponse) response).getResponse();
        if (records != null) {
            mRecords.addAll(records);
        }
        mAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // On error the list keeps the records it already had.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows progress; DONE and QUIT both hide it, so it closes whether the request
        // finished or stopped. Other states change nothing.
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
