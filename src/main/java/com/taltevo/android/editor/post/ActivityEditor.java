package com.taltevo.android.editor.post;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.activity.ActivityConstants;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityPostCommand;

/**
 * The editor of an activity (event) topic: besides subject, text and pictures (the first becomes
 * the poster), when and where it takes place and whether the organiser checks people in. The
 * activity goes with the topic as ActivityPostCommand JSON.
 */
public class ActivityEditor extends PostEditor implements ActivityConstants {
    private EditText etTime;
    private EditText etLocation;
    private CheckBox cbCheckin;
    private CheckBox cbConfirm;

    @Override
    public void inflateSubLayout(Activity activity, LayoutInflater inflater, LinearLayout parent) {
        super.inflateSubLayout(activity, inflater, parent);
        View view = inflater.inflate(R.layout.editor_activity, parent, true);
        etTime = (EditText) view.findViewById(R.id.et_activity_time);
        etLocation = (EditText) view.findViewById(R.id.et_activity_location);
        cbCheckin = (CheckBox) view.findViewById(R.id.cb_activity_checkin);
        cbConfirm = (CheckBox) view.findViewById(R.id.cb_activity_confirm);
    }

    /**
     * An activity needs a subject, a time and a place.
     */
    @Override
    public boolean checkValid() {
        if (TextUtils.isEmpty(getSubject())) {
            ToastManager.show(activity, R.string.post_subject_empty);
            return false;
        }
        if (TextUtils.isEmpty(etTime.getText().toString().trim())
                || TextUtils.isEmpty(etLocation.getText().toString().trim())) {
            ToastManager.show(activity, R.string.activity_time_location_empty);
            return false;
        }
        return true;
    }

    @Override
    public Long getEmbedAppId() {
        return EMBED_APP_ID_ACTIVITY;
    }

    @Override
    public String getEmbedJson() {
        ActivityPostCommand command = new ActivityPostCommand();
        command.setSubject(getSubject());
        command.setStartTime(etTime.getText().toString().trim());
        command.setLocation(etLocation.getText().toString().trim());
        command.setCheckinFlag((byte) (cbCheckin.isChecked() ? 1 : 0));
        command.setConfirmFlag((byte) (cbConfirm.isChecked() ? 1 : 0));
        return GsonHelper.toJson(command);
    }
}
