package com.taltevo.android;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.provider.CacheDBHelper;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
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
        // A device starts the app once per process; Robolectric builds it again for each test in
        // the same JVM, so the default bus the app installs is dropped first.
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // Likewise the cache database: the shared helper would keep the last test's rows.
            Field db = CacheDBHelper.class.getDeclaredField("mInstance");
            db.setAccessible(true);
            if (db.get(null) != null) {
                ((CacheDBHelper) db.get(null)).close();
            }
            db.set(null, null);
            // And the current scene, which SceneHelper reads from the preferences once a process.
            Field loaded = com.taltevo.android.scene.SceneHelper.class.getDeclaredField("sLoaded");
            loaded.setAccessible(true);
            loaded.set(null, false);
            // And the push notifier, which keeps the context of the app that first used it.
            Field notifier = com.taltevo.android.pushserver.ActionMessageApp.class.getDeclaredField("mDeviceMessageApp");
            notifier.setAccessible(true);
            notifier.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
