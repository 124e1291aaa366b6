package com.taltevo.android.modual.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragmentActivity;

/**
 * Community choice. The picking itself is LocateActivity's, which returns the choice in the extras
 * key_community_id and key_community_name. Started for a result, the choice goes straight back to
 * the caller; started plainly (from the company list), this screen waits for the choice and then
 * opens the join-company-by-mail form for that community.
 */
public class CommunityChooseActivity extends BaseFragmentActivity {
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_COMMUNITY_TYPE = "key_community_type";
    private static final int REQUEST_CODE_LOCATE = 1;

    public static void actionActivityForResult(Activity activity, int requestCode, Byte communityType) {
        LocateActivity.actionActivityForResult(activity, new Bundle(), requestCode);
    }

    public static void actionActivity(Context context, int type, Byte communityType) {
        Intent intent = new Intent(context, CommunityChooseActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_COMMUNITY_TYPE, communityType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen is already waiting for the picker it opened before.
        if (savedInstanceState == null) {
            LocateActivity.actionActivityForResult(this, new Bundle(), REQUEST_CODE_LOCATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_LOCATE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Leaving the picker without a choice closes this screen too.
        if (resultCode == RESULT_OK && data != null) {
            JoinEnterpriseByMailActivity.actionActivity(this, data.getLongExtra("key_community_id", 0),
                    data.getStringExtra("key_community_name"));
        }
        finish();
    }
}
