package com.taltevo.android.message.notice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * List of the notices of one notice session.
 */
public class NoticeListActivity extends BaseFragmentActivity {

    public static final String KEY_SESSION = "key_session";
    public static final String KEY_CHANNEL_TOKEN = "key_channel_token";
    public static final String KEY_CHANNEL_TYPE = "key_channel_type";

    public static void actionActivity(Context context, String sessionKey, Long channelToken, int channelType) {
        Intent intent = new Intent(context, NoticeListActivity.class);
        intent.putExtra(KEY_SESSION, sessionKey);
        intent.putExtra(KEY_CHANNEL_TOKEN, channelToken);
        intent.putExtra(KEY_CHANNEL_TYPE, channelType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui2_activity_plain);
        setTitle(getString(R.string.ui2_title_notice));
    }
}
