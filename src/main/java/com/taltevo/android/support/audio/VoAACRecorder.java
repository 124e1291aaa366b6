package com.taltevo.android.support.audio;

import android.media.MediaRecorder;

/**
 * Records the microphone into an AAC file (MPEG-4 container). A failure to start or stop is
 * handed to the state exception listener.
 */
public class VoAACRecorder {

    public interface OnStateExceptionListener {
        void onStateException(Exception exception);
    }

    private MediaRecorder mRecorder;
    private OnStateExceptionListener mListener;

    public void setStateExceptionListener(OnStateExceptionListener listener) {
        mListener = listener;
    }

    /**
     * Starts recording into path. Returns false (and tells the listener) when the recorder can't
     * start.
     */
    public boolean start(String path) {
        stop();
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(path);
            mRecorder.prepare();
            mRecorder.start();
            return true;
        } catch (Exception e) {
            release();
            notifyException(e);
            return false;
        }
    }

    /**
     * Stops recording. Returns false when nothing was recorded or the file is unusable.
     */
    public boolean stop() {
        if (mRecorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (Exception e) {
            ok = false;
            notifyException(e);
        }
        release();
        return ok;
    }

    public boolean isRecording() {
        return mRecorder != null;
    }

    /** Loudest level since the last call, 0 when not recording. */
    public int getMaxAmplitude() {
        if (mRecorder == null) {
            return 0;
        }
        try {
            return mRecorder.getMaxAmplitude();
        } catch (Exception e) {
            return 0;
        }
    }

    private void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void notifyException(Exception e) {
        if (mListener != null) {
            mListener.onStateException(e);
        }
    }
}
