/*
 * Reads the uid from the Intent and requests that user's snapshot as soon as the screen is
 * created. When a non-null UserInfo comes back, showUserInfo fills the page and the response is
 * kept in mUserInfo. The say-hi click reads mUserInfo, and the button stays disabled until that
 * field is set. showUserInfo and describe are static and take any view that has the avatar, name
 * and description ids.
 */
package com.taltevo.android.user.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.HiDialog;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetUserSnapshotInfoCommand;
import com.taltevo.rest.user.GetUserSnapshotInfoRestResponse;
import com.taltevo.rest.user.UserInfo;

/**
 * Profile page of another user, opened with the user id in KEY_UID: the user's avatar, name,
 * status line and occupation as the server answers them, and a card to say hi, which sends a
 * private message.
 */
public class UserInfoActivity extends BaseFragmentActivity implements RestCallback {

    public static final String KEY_UID = "uid";

    /**
     * 0 when the extra is missing; the request is still sent with that value.
     */
    private long mUid;
    /**
     * Null until a response carrying a user arrives; the say-hi button stays disabled while it is
     * null.
     */
    private UserInfo mUserInfo;

    public static void actionActivity(Context context, long uid) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(KEY_UID, uid);
        context.startActivity(intent);
    }

    /** Shows the user's avatar, name, and status line and occupation under it, in a user info layout. */
    public static void showUserInfo(View view, UserInfo info) {
        // info must be non-null, since every field is read from it without a check.
        RequestManager.applyPortrait((ImageView) view.findViewById(R.id.img_avatar), R.drawable.default_avatar_person,
                info.getAvatarUrl());
        ((TextView) view.findViewById(R.id.tv_display_name)).setText(info.getNickName());
        ((TextView) view.findViewById(R.id.tv_desc)).setText(describe(info));
    }

    /**
     * Joins the status line and occupation with a newline, skipping any that is null or empty:
     * both present give "status\noccupation", only the occupation gives "occupation", and neither
     * gives "".
     */
    private static String describe(UserInfo info) {
        StringBuilder desc = new StringBuilder();
        for (String line : new String[]{info.getStatusLine(), info.getOccupation()}) {
            if (!TextUtils.isEmpty(line)) {
                // The newline is added only when desc already holds text, so the result never
                // starts or ends with one.
                desc.append(desc.length() == 0 ? "" : "\n").append(line);
            }
        }
        return desc.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setTitle(getString(R.string.title_user_info));
        mUid = getIntent().getLongExtra(KEY_UID, 0);

        View sayHi = findViewById(R.id.btn_user_info_say_hi);
        // The card needs the user's name and avatar, so it is offered once they came.
        sayHi.setEnabled(false);
        sayHi.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // mUserInfo is non-null here because the button is enabled only after it is set.
                new HiDialog(UserInfoActivity.this, new HiDialog.Item(mUserInfo.getAvatarUrl(), mUserInfo.getNickName(),
                        describe(mUserInfo), mUid), null).show();
            }
        });

        GetUserSnapshotInfoCommand command = new GetUserSnapshotInfoCommand();
        command.setUid(mUid);
        // Sent straight away; this activity is the callback, so the answer comes to
        // onRestComplete.
        executeRequest(command, this, 0);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        UserInfo info = ((GetUserSnapshotInfoRestResponse) response).getResponse();
        // A null user leaves the page unfilled and the say-hi button disabled.
        if (info != null) {
            mUserInfo = info;
            showUserInfo(findViewById(android.R.id.content), info);
            findViewById(R.id.btn_user_info_say_hi).setEnabled(true);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // The page stays as it is, still without a user.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
