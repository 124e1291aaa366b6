package com.taltevo.android.support.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.taltevo.android.R;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.widget.ConversationInputView;
import com.taltevo.android.message.conversation.widget.VolumeDialog;

import java.io.File;

/**
 * Hold-to-talk or tap-to-record button. Each recording goes to a new AAC file in the save folder;
 * the file and its length stay readable after finishRecord.
 */
public class RecordButton extends ImageButton {

    /** Recordings shorter than this are dropped by finishRecord(ConversationInputView). */
    private static final long MIN_INTERVAL_TIME = 1000;

    public VoAACRecorder mRecorder = new VoAACRecorder();

    /** Y of the last press, or of the last move that changed the cancel state. */
    public int mYpositon;

    private String mSaveDirPath;
    private String mAudioPath;
    private long mStartTime;
    private long mIntervalTime;

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSaveDirPath(String saveDirPath) {
        mSaveDirPath = saveDirPath;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch listener consumes the events, so the press position is taken here, before it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mYpositon = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    public void initDialogAndStartRecord() {
        initDialogAndStartRecord(null);
    }

    /**
     * Starts a new recording; the dialog, if any, is the one that shows it.
     */
    public void initDialogAndStartRecord(VolumeDialog dialog) {
        File dir = new File(mSaveDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mAudioPath = new File(dir, "voice_" + System.currentTimeMillis() + ".aac").getAbsolutePath();
        mIntervalTime = 0;
        mStartTime = System.currentTimeMillis();
        mRecorder.start(mAudioPath);
    }

    /**
     * Stops the recording and keeps the file for the owner (which reads getAudioPath and
     * getIntervalTime).
     */
    public void finishRecord(View owner) {
        stopRecord();
    }

    /**
     * Stops the recording and hands it to the input bar to send; a recording under a second is
     * deleted instead.
     */
    public void finishRecord(ConversationInputView inputView) {
        boolean ok = stopRecord();
        if (!ok || mIntervalTime < MIN_INTERVAL_TIME) {
            deleteFile();
            ToastManager.showToastShort(getContext(), R.string.record_too_short);
            return;
        }
        inputView.sendRecord(mAudioPath, (int) (mIntervalTime / 1000));
    }

    /** Stops the recording and deletes its file. */
    public void cancelRecord() {
        stopRecord();
        deleteFile();
        mIntervalTime = 0;
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    /** Length of the last recording in milliseconds. */
    public long getIntervalTime() {
        return mIntervalTime;
    }

    private boolean stopRecord() {
        if (!mRecorder.isRecording()) {
            return false;
        }
        mIntervalTime = System.currentTimeMillis() - mStartTime;
        return mRecorder.stop();
    }

    private void deleteFile() {
        if (mAudioPath != null) {
            new File(mAudioPath).delete();
        }
    }
}
