package com.taltevo.android.vendor.modual.enterprisesettled.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.community.BuildingDTO;

/**
 * Detail of one building for rent.
 */
public class BuildingDetailActivity extends BaseFragmentActivity {

    public static final String KEY_BUILDING_ID = "buildingId";
    public static final String KEY_RENT_AMOUNT_FLAG = "rentAmountFlag";
    public static final String KEY_BUILDING_JSON = "buildingJson";
    public static final String KEY_RENT_TYPE = "rentType";

    public static void startActivity(Activity activity, Long buildingId, Byte rentAmountFlag) {
        Intent intent = new Intent(activity, BuildingDetailActivity.class);
        intent.putExtra(KEY_BUILDING_ID, buildingId);
        intent.putExtra(KEY_RENT_AMOUNT_FLAG, rentAmountFlag);
        activity.startActivity(intent);
    }

    /**
     * Opens the detail of a community building, given as the JSON of its BuildingDTO.
     */
    public static void actionActivity(Context context, String buildingJson, String rentType) {
        Intent intent = new Intent(context, BuildingDetailActivity.class);
        intent.putExtra(KEY_BUILDING_JSON, buildingJson);
        intent.putExtra(KEY_RENT_TYPE, rentType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui2_activity_plain);
        setTitle(getString(R.string.ui2_title_building_detail));
        String buildingJson = getIntent().getStringExtra(KEY_BUILDING_JSON);
        if (buildingJson != null) {
            BuildingDTO building = GsonHelper.fromJson(buildingJson, BuildingDTO.class);
            ((TextView) findViewById(R.id.ui2_tv_plain)).setText(building.getBuildingName());
        }
    }
}
