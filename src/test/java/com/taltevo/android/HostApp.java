package com.taltevo.android;

import com.taltevo.android.app.TaltevoApp;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The manifest's application as Robolectric hosts it (robolectric.properties names it): a device
 * plays the app's bundled sounds, while Robolectric's media player needs to be told that a data
 * source holds media before the app prepares its alert sound.
 */
public class HostApp extends TaltevoApp {
    @Override
    public void onCreate() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        super.onCreate();
    }
}
