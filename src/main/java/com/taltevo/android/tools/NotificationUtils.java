package com.taltevo.android.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.taltevo.android.manager.SharedPreferenceManager;

/**
 * Status-bar notifications. Id 1 is used for chat messages, id 2 for pushed notices.
 */
public class NotificationUtils {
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
        public int id;
        public String title;
        public String content;
        public PendingIntent action;
        public String soundChannel;
        public boolean needSound = true;
        public boolean needVibrate = true;

        public void sendOut(Context context) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (null == nm) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && null == nm.getNotificationChannel(CHANNEL_ID)) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setTicker(content)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            if (null != action) {
                builder.setContentIntent(action);
            }

            int defaults = Notification.DEFAULT_LIGHTS;
            if (needSound && SharedPreferenceManager.getNotificationVoice(context)) {
                Uri sound = soundUri(context);
                if (null == sound) {
                    defaults |= Notification.DEFAULT_SOUND;
                } else {
                    builder.setSound(sound);
                }
            }
            if (needVibrate && SharedPreferenceManager.getNotificationVibraton(context)) {
                defaults |= Notification.DEFAULT_VIBRATE;
            }
            builder.setDefaults(defaults);

            nm.notify(id, builder.build());
        }

        private Uri soundUri(Context context) {
            if (TextUtils.isEmpty(soundChannel)) {
                return null;
            }
            int resId = context.getResources().getIdentifier(soundChannel, "raw", context.getPackageName());
            if (0 == resId) {
                return null;
            }
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
        }
    }
}
