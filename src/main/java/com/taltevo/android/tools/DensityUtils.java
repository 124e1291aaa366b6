/*
 * Converts between density-independent, scaled and physical pixel units and measures the screen
 * and system bars, using the resources or window of the given Context or Activity. Each unit
 * conversion rounds to nearest by adding 0.5 before truncating. getNavigationBarHeight reports a
 * height only when isNavigationBarShow detects a bar.
 */
package com.taltevo.android.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

public class DensityUtils {
    public DensityUtils() {
    }

    public static int dip2px(Context context, int dipValue) {
        // Multiplying by display density and adding 0.5 makes the int cast round to nearest: 3 dip
        // at density 1.5 gives 4.5 + 0.5, so 5 px.
        int px = (int) ((dipValue * context.getResources().getDisplayMetrics().density) + 0.5d);
        return px;
    }

    public static int px2dip(Context context, float pxValue) {
        // Inverse of dip2px with the same rounding: 45 px at density 1.5 gives 30 + 0.5, truncated
        // to 30 dip.
        int dip = (int) ((pxValue / context.getResources().getDisplayMetrics().density) + 0.5f);
        return dip;
    }

    public static int sp2px(Context context, float spValue) {
        // Uses scaledDensity rather than density, so the result also follows the user's font size
        // setting.
        int px = (int) ((context.getResources().getDisplayMetrics().scaledDensity * spValue) + 0.5f);
        return px;
    }

    public static int getScreenWidth(Context context) {
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        return widthPixels;
    }

    public static int getScreenHeight(Context context) {
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        return heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        // Up to API 18 the height is the top of the window's visible frame. Later versions read
        // the platform status_bar_height dimension, leaving 0 when that resource is not found.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            result = rect.top;
        } else {
            int identifier = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier <= 0) {
            } else {
                result = activity.getResources().getDimensionPixelSize(identifier);
            }
        }
        return result;
    }

    public static int getActionBarHeight(Activity activity) {
        int actionBarHeight = 0;
        TypedValue typedValue = new TypedValue();
        // Converts the theme's actionBarSize into pixels with the current display metrics. Returns
        // 0 when the theme does not resolve it.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, activity.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    public static int getNavigationBarHeight(Activity activity) {
        if (isNavigationBarShow(activity)) {
            Resources resources = activity.getResources();
            int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            int dimensionPixelSize = resources.getDimensionPixelSize(identifier);
            return dimensionPixelSize;
        }
        return 0;
    }

    public static boolean isNavigationBarShow(Activity activity) {
        boolean shown = false;
        // From API 17 a bar is assumed when the real display height differs from the usable
        // height. Only heights are compared, so space taken from the width does not count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            defaultDisplay.getSize(size);
            defaultDisplay.getRealSize(realSize);
            if (realSize.y != size.y) {
                shown = true;
            }
        } else {
            // Before API 17 a bar is assumed only when the device has neither a permanent menu key
            // nor a hardware back key.
            boolean hasPermanentMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (hasPermanentMenuKey) {
            } else {
                if (!hasBackKey) {
                    return true;
                }
            }
        }
        return shown;
    }
}
