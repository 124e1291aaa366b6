package com.taltevo.android.support.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.manager.FileManager;

import java.io.File;

/**
 * Plays voice clips (forum posts, chat, recordings), one at a time. A remote clip can be
 * downloaded ahead with prepareLoad into the voice folder; play then uses the local copy, or
 * streams the url when there is none yet. Playing the clip that is already playing stops it.
 */
public class PlayVoice {

    /** onPrepare status: the player is loading the clip. */
    public static final int STATUS_PREPARING = 0;
    /** onPrepare status: the clip is loaded and starts playing. */
    public static final int STATUS_PREPARED = 1;

    public interface OnVoiceStatusChanged {
        /** Playback ended, was stopped or failed. */
        void onStop();

        /** See STATUS_PREPARING and STATUS_PREPARED. */
        void onPrepare(int status);
    }

    private final String mDir;
    private MediaPlayer mPlayer;
    private String mPlayingPath;
    private OnVoiceStatusChanged mListener;
    private int mDuration;

    /**
     * @param dir the folder downloaded clips are kept in
     */
    public PlayVoice(Context context, String dir) {
        mDir = dir;
    }

    /**
     * Downloads a remote clip into the voice folder in the background, unless it is there
     * already. Local paths are left alone.
     */
    public void prepareLoad(final String url) {
        if (null == url || !url.startsWith("http")) {
            return;
        }
        final File target = cacheFile(url);
        if (target.exists()) {
            return;
        }
        TaltevoApp.getThreadPool().submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {
                File part = new File(target.getPath() + ".part");
                if (FileManager.downLoadFile(url, part.getPath())) {
                    part.renameTo(target);
                } else {
                    part.delete();
                }
                return null;
            }
        });
    }

    /**
     * Starts playing path (a file path or url); view is the control that asked for it. Returns false when it only stopped the same clip
     * or the clip can't be played; the listener, if any, is then told onStop. A clip that was
     * playing before is stopped and its listener told.
     */
    public boolean play(String path, View view, OnVoiceStatusChanged listener) {
        boolean same = isPlaying() && path.equals(mPlayingPath);
        stopPlay();
        if (same) {
            return false;
        }

        mPlayingPath = path;
        mListener = listener;
        try {
            if (null == mPlayer) {
                mPlayer = new MediaPlayer();
            }
            mPlayer.reset();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(source(path));
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            if (null != listener) {
                listener.onPrepare(STATUS_PREPARING);
            }
            mPlayer.prepare();
            mDuration = mPlayer.getDuration();
            if (null != listener) {
                listener.onPrepare(STATUS_PREPARED);
            }
            mPlayer.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            stopPlay();
            return false;
        }
    }

    private String source(String path) {
        if (path.startsWith("http")) {
            File cached = cacheFile(path);
            if (cached.exists()) {
                return cached.getPath();
            }
        }
        return path;
    }

    private File cacheFile(String url) {
        return new File(mDir, "voice_" + Integer.toHexString(url.hashCode()));
    }

    /**
     * Stops the clip that is playing, if any, and tells its listener.
     */
    public void stopPlay() {
        if (null != mPlayer && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        OnVoiceStatusChanged listener = mListener;
        mListener = null;
        mPlayingPath = null;
        if (null != listener) {
            listener.onStop();
        }
    }

    public boolean isPlaying() {
        return null != mPlayer && null != mPlayingPath && mPlayer.isPlaying();
    }

    /**
     * Length in milliseconds of the clip playing or played last; 0 before any.
     */
    public int getAudioDuration() {
        return mDuration;
    }

    /**
     * Stops playing and frees the player; a later play makes a new one.
     */
    public void quit() {
        stopPlay();
        if (null != mPlayer) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
