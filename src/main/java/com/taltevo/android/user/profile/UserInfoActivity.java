package com.taltevo.android.user.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * Profile page of another user, opened with the user id in KEY_UID.
 */
public class UserInfoActivity extends BaseFragmentActivity {

    public static final String KEY_UID = "uid";

    public static void actionActivity(Context context, long uid) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(KEY_UID, uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui2_activity_plain);
        setTitle(getString(R.string.ui2_title_user_info));
    }
}
