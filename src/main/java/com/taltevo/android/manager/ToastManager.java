package com.taltevo.android.manager;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts. One toast is kept, so a new text replaces the one still showing instead of
 * queueing behind it. A null context or text shows nothing.
 */
public class ToastManager {
    private static Toast sToast;

    public static void showToastShort(Context context, int resId) {
        if (null == context) {
            return;
        }
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastShort(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void show(Context context, int resId) {
        showToastShort(context, resId);
    }

    public static void show(Context context, String text) {
        showToastShort(context, text);
    }

    public static void toast(Context context, int resId) {
        showToastShort(context, resId);
    }

    private static void showToast(Context context, String text, int duration) {
        if (null == context || null == text) {
            return;
        }
        if (null != sToast) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        sToast.show();
    }
}
