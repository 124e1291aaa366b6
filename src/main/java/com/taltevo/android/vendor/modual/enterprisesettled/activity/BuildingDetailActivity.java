package com.taltevo.android.vendor.modual.enterprisesettled.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * Detail of one building for rent.
 */
public class BuildingDetailActivity extends BaseFragmentActivity {

    public static final String KEY_BUILDING_ID = "buildingId";
    public static final String KEY_RENT_AMOUNT_FLAG = "rentAmountFlag";

    public static void startActivity(Activity activity, Long buildingId, Byte rentAmountFlag) {
        Intent intent = new Intent(activity, BuildingDetailActivity.class);
        intent.putExtra(KEY_BUILDING_ID, buildingId);
        intent.putExtra(KEY_RENT_AMOUNT_FLAG, rentAmountFlag);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui2_activity_plain);
        setTitle(getString(R.string.ui2_title_building_detail));
    }
}
