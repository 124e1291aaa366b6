/*
 * Posts and cancels status-bar notifications. A caller fills a Model and calls sendOut. That
 * combines the model's sound and vibration flags with the user's settings, picks a channel id that
 * encodes the result, and creates that channel on Android 8 and later if it is missing. It then
 * builds the notification with the same choices as legacy defaults and posts it under the model's
 * id. cancelNotification removes a posted notification by that id.
 */
package com.taltevo.android.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.taltevo.android.R;
import com.taltevo.android.manager.SharedPreferenceManager;

/**
 * Status-bar notifications. Id 1 is used for chat messages, id 2 for pushed notices.
 */
public class NotificationUtils {
    /**
     * Prefix of each channel id; sendOut adds suffixes for sound, sound name and vibration.
     */
    private static final String CHANNEL_ID = "messages";

    public static void cancelNotification(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != nm) {
            nm.cancel(id);
        }
    }

    /**
     * One notification. Sound and vibration are also subject to the user's settings
     * (SharedPreferenceManager). soundChannel names a raw resource to play instead of the default
     * sound; an unknown name falls back to the default.
     */
    public static class Model {
        /**
         * Posting again with the same id replaces the earlier notification; cancelNotification
         * takes this id.
         */
        public int id;
        public String title;
        public String content;
        public PendingIntent action;
        public String soundChannel;
        /**
         * Both flags default to on, but each still also needs the user's matching setting before
         * it takes effect.
         */
        public boolean needSound = true;
        public boolean needVibrate = true;

        public void sendOut(Context context) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (null == nm) {
                return;
            }
            boolean sound = needSound && SharedPreferenceManager.getNotificationVoice(context);
            boolean vibrate = needVibrate && SharedPreferenceManager.getNotificationVibraton(context);
            Uri soundUri = sound ? soundUri(context) : null;
            // From Android 8 a notice sounds and vibrates as its channel does: one channel for each way.
            String channelId = CHANNEL_ID + (sound ? "_sound" + (null == soundUri ? "" : "_" + soundChannel) : "")
                    + (vibrate ? "_vibrate" : "");
            // Channels are made only once, because the system keeps a channel's sound and
            // vibration once created. Example ids: "messages_sound_ding_vibrate" for raw sound
            // "ding" plus vibration, "messages_sound" for the default sound alone, and "messages"
            // for silent. An unknown sound name drops its suffix and shares the default-sound
            // channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && null == nm.getNotificationChannel(channelId)) {
                // The channel's name, as the system's settings list it, says which way it is.
                String name = sound ? context.getString(R.string.settings_voice) + (null == soundUri ? "" : " " + soundChannel) : "";
                if (vibrate) {
                    // With both, the two setting names are joined with "、"; an empty name means
                    // neither, and the channel gets the silent label.
                    name += (sound ? "、" : "") + context.getString(R.string.settings_vibration);
                }
                NotificationChannel channel = new NotificationChannel(channelId,
                        name.isEmpty() ? context.getString(R.string.notification_channel_silent) : name,
                        NotificationManager.IMPORTANCE_DEFAULT);
                // A null sound makes the channel silent; without a custom URI it uses the system
                // default notification sound.
                channel.setSound(sound ? (null == soundUri ? Settings.System.DEFAULT_NOTIFICATION_URI : soundUri) : null,
                        Notification.AUDIO_ATTRIBUTES_DEFAULT);
                channel.enableVibration(vibrate);
                nm.createNotificationChannel(channel);
            }

            // The compat builder uses the channel id only on Android 8 and later; on earlier
            // platforms the defaults and sound set below decide.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setTicker(content)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            // With no action, tapping only dismisses the notice because of auto-cancel.
            if (null != action) {
                builder.setContentIntent(action);
            }

            // Lights always use the default. Sound and vibration are added only when chosen, and
            // on Android 8 and later the channel decides those instead.
            int defaults = Notification.DEFAULT_LIGHTS;
            if (sound) {
                if (null == soundUri) {
                    defaults |= Notification.DEFAULT_SOUND;
                } else {
                    // The custom URI goes through setSound rather than DEFAULT_SOUND, because the
                    // default-sound flag would override it.
                    builder.setSound(soundUri);
                }
            }
            if (vibrate) {
                defaults |= Notification.DEFAULT_VIBRATE;
            }
            builder.setDefaults(defaults);

            nm.notify(id, builder.build());
        }

        private Uri soundUri(Context context) {
            // A null or empty name means the default sound.
            if (TextUtils.isEmpty(soundChannel)) {
                return null;
            }
            // getIdentifier returns 0 when there is no raw resource with that name, and that falls
            // back to the default sound.
            int resId = context.getResources().getIdentifier(soundChannel, "raw", context.getPackageName());
            if (0 == resId) {
                return null;
            }
            // An android.resource URI of the form package/resource-id, which both the channel and
            // the builder can play.
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
        }
    }
}
