/*
 * Plays the launch ad's preloaded video in place of the poster, and keeps AdsActivity's tap, skip
 * and timeout handling; the playing video view is what takes the tap.
 */
package com.taltevo.android.ads;

import android.view.View;
import android.widget.VideoView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;

/**
 * The launch ad's screen for a video ("zl://internal/ads/video"): plays the preloaded file.
 */
@Router(value = "internal/ads/video", longParams = {"timeout"}, byteParams = {"action"})
public class AdsVideoActivity extends AdsActivity {

    @Override
    protected View showContent(String path) {
        // The poster is hidden so only the video shows in the shared layout.
        findViewById(R.id.ads_poster).setVisibility(View.GONE);
        VideoView video = (VideoView) findViewById(R.id.ads_video);
        video.setVisibility(View.VISIBLE);
        video.setVideoPath(path);
        video.start();
        return video;
    }
}
