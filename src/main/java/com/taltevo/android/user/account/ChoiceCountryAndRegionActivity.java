/*
 * Requests the list of region codes as soon as the screen is created and fills a plain
 * one-line-per-row list with them. mRegions and the adapter's strings are filled in the same
 * order, so a tapped row's position indexes straight into mRegions. The tapped RegionCodeDTO is
 * turned into JSON with GsonHelper for the result. A progress indicator shows while the request
 * runs.
 */
package com.taltevo.android.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.rest.region.ListRegionCodesRequest;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.ListRegionCodesRestResponse;
import com.taltevo.rest.region.RegionCodeDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Country and region code picker of the logon forms: the server's regions, each with its calling
 * code. A tapped region goes back to the caller as JSON in the "region_json" extra with RESULT_OK.
 */
public class ChoiceCountryAndRegionActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Parallel to the adapter's rows: entry i is the region shown in row i.
     */
    private final List<RegionCodeDTO> mRegions = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    /**
     * The caller reads the "region_json" extra for requestCode in its onActivityResult.
     */
    public static void actionActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ChoiceCountryAndRegionActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_enterprise);
        setTitle(getString(R.string.title_choice_region));

        ListView listView = (ListView) findViewById(R.id.list);
        // Starts with no rows; rows are added only in onRestComplete.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position is a valid index here because every row was added together with its
                // entry in mRegions.
                intent.putExtra("region_json", GsonHelper.toJson(mRegions.get(position)));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        ListRegionCodesRequest request = new ListRegionCodesRequest(this);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        List<RegionCodeDTO> regions = ((ListRegionCodesRestResponse) response).getResponse();
        // Both lists are cleared together, so they stay aligned if another response arrives.
        mRegions.clear();
        mAdapter.clear();
        // A null list leaves the picker empty instead of failing.
        if (regions != null) {
            for (RegionCodeDTO region : regions) {
                mRegions.add(region);
                // Row text is the name, two spaces, then the code; for example, name "Foo" and
                // code "12" give "Foo  12".
                mAdapter.add(region.getName() + "  " + region.getRegionCode());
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
        // Only RUNNING, DONE and QUIT change the progress indicator; other states are ignored.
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
