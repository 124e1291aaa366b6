package com.taltevo.android.message.conversation.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.taltevo.android.R;

/**
 * Shown while a voice message is recorded: says whether letting go sends it, or (after sliding
 * up) drops it.
 */
public class VolumeDialog extends Dialog {
    private final TextView mTvState;

    public VolumeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_volume);
        setCancelable(false);
        mTvState = (TextView) findViewById(R.id.tv_record_state);
        setRecordState(false);
    }

    /**
     * true: letting go drops the recording; false: letting go sends it.
     */
    public void setRecordState(boolean cancel) {
        mTvState.setText(cancel ? R.string.record_release_to_cancel : R.string.record_slide_up_to_cancel);
        mTvState.setBackgroundResource(cancel ? R.color.record_cancel_bg : android.R.color.transparent);
    }
}
