/*
 * Shows a sectioned city list and returns the tapped city to the caller. onCreate sends one region
 * request. Its state changes drive the progress indicator. The answer builds a new adapter over
 * the list and index bar. A tap on a city row sets the result and finishes. Header rows are
 * ignored.
 */
package com.taltevo.android.modual.region;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.region.adapter.RegionItem;
import com.taltevo.android.modual.region.adapter.RegionSectionListAdapter;
import com.taltevo.android.rest.region.ListRegionRequest;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.PinnedSectionListView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.ListRegionRestResponse;

/**
 * City picker: the server's cities grouped by the first letter of their pinyin. A tapped city goes
 * back to the caller in the extras region_id (long) and region_name with RESULT_OK.
 */
public class RegionActivity extends BaseFragmentActivity implements RestCallback {

    public static final String KEY_REGION_ID = "region_id";
    public static final String KEY_REGION_NAME = "region_name";

    private PinnedSectionListView mListView;
    private IndexBarView mIndexBarView;
    private RegionSectionListAdapter mAdapter;

    /**
     * The caller gets the pick in onActivityResult under this requestCode.
     */
    public static void request(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RegionActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);
        setTitle(getString(R.string.title_region));

        mListView = (PinnedSectionListView) findViewById(R.id.list_region);
        mIndexBarView = (IndexBarView) findViewById(R.id.index_bar_region);
        mListView.setOnItemClickListener(mRegionItemClickListener);

        // The request is sent on every onCreate, so a recreated activity loads the cities again.
        ListRegionRequest request = new ListRegionRequest(this);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The adapter groups the cities once, when it is made, so each answer gets a new one.
        mAdapter = new RegionSectionListAdapter(this, ((ListRegionRestResponse) response).getResponse(),
                mListView, mIndexBarView);
        mListView.setAdapter(mAdapter);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // No adapter is set on error, so the list keeps whatever it showed before.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows progress, and DONE and QUIT hide it; other states leave it as it is.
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

    private AdapterView.OnItemClickListener mRegionItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list position is mapped through the adapter, which mixes letter headers and
            // cities in one sequence.
            RegionItem item = mAdapter.getRegionItem(position);
            // A letter header (type 1) carries no city.
            if (item.region == null) {
                return;
            }
            Intent intent = new Intent();
            // The id is unboxed to a primitive long, so the caller reads it with getLongExtra.
            intent.putExtra(KEY_REGION_ID, item.region.getId().longValue());
            intent.putExtra(KEY_REGION_NAME, item.region.getName());
            // The result is set before finish so it reaches the caller.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };
}
