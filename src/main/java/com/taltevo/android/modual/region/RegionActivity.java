package com.taltevo.android.modual.region;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * City picker. A chosen city goes back to the caller in the extras region_id (long) and region_name; its list is not part of this build, so the caller keeps its current city.
 */
public class RegionActivity extends BaseFragmentActivity {

    public static void request(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RegionActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui2_activity_plain);
        setTitle(getString(R.string.ui2_title_region));
    }
}
