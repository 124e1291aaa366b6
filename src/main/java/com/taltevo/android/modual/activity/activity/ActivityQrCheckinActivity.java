/*
 * Covers both ends of an activity check-in. actionActivity passes an ActivityDTO as JSON, and
 * onCreate shows its subject and a QR image of checkinCode, built from the activity id and the
 * stored user id. The same text, opened as the route activity/checkin, reaches the static checkin
 * method. checkin reads the two ids from the route parameters, sends an ActivityCheckinCommand and
 * shows a toast when the server answers. No state is shared between the two paths except the
 * format of the code text.
 */
package com.taltevo.android.modual.activity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.activity.ActivityConstants;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.support.qrcode.QRCodePreviewActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityCheckinCommand;
import com.taltevo.rest.activity.ActivityDTO;

/**
 * The user's check-in code for an activity: a QR code naming the activity and the user, which
 * the organiser scans at the door.
 */
public class ActivityQrCheckinActivity extends BaseFragmentActivity implements ActivityConstants {

    public static void actionActivity(Activity activity, ActivityDTO activityDTO) {
        Intent intent = new Intent(activity, ActivityQrCheckinActivity.class);
        // The DTO travels as a plain JSON string extra, and onCreate parses it back with the same
        // GsonHelper.
        intent.putExtra(KEY_ACTIVITY_JSON, GsonHelper.toJson(activityDTO));
        activity.startActivity(intent);
    }

    /**
     * The text of the code: "zl://activity/checkin?activityId=..&uid=..".
     */
    public static String checkinCode(long activityId, long uid) {
        return "zl://activity/checkin?activityId=" + activityId + "&uid=" + uid;
    }

    /**
     * The code read by the organiser's scanner: checks its user in to the activity.
     */
    @Router(value = "activity/checkin", longParams = {"activityId", "uid"})
    public static void checkin(Context context, Bundle params) {
        // The callback holds only the application context, so the context passed in is not
        // referenced while the request is in flight.
        final Context app = context.getApplicationContext();
        ActivityCheckinCommand command = new ActivityCheckinCommand();
        // Bundle.getLong returns 0 for a missing key, so a code without activityId or uid sends 0
        // for that field.
        command.setActivityId(params.getLong("activityId"));
        command.setUserId(params.getLong("uid"));
        RestConfigs.executeCommand(app, command, new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                ToastManager.showToastShort(app, R.string.activity_checkin_done);
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            }
        }, 0, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_preview);
        setTitle(getString(R.string.activity_check_in));

        ActivityDTO activityDTO = GsonHelper.fromJson(getIntent().getStringExtra(KEY_ACTIVITY_JSON), ActivityDTO.class);
        // With no activity or no id there is no code to draw, so the screen closes at once.
        if (activityDTO == null || activityDTO.getActivityId() == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_qrcode_title)).setText(activityDTO.getSubject());
        ((TextView) findViewById(R.id.tv_qrcode_description)).setText(R.string.activity_check_in_hint);
        // The pixel size of the square QR bitmap comes from a dimension resource, so it scales
        // with screen density.
        int size = getResources().getDimensionPixelSize(R.dimen.qrcode_size);
        // The uid is the one stored in LocalPreferences for this device, so the code names the
        // user viewing it.
        String code = checkinCode(activityDTO.getActivityId(), LocalPreferences.getUid(this));
        ((ImageView) findViewById(R.id.img_qrcode)).setImageBitmap(QRCodePreviewActivity.encode(code, size));
    }
}
