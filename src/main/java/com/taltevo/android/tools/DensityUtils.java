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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class DensityUtils {
    private static transient boolean[] $jacocoData;

    public DensityUtils() {
        boolean[] probes = $jacocoInit();
        probes[0] = true;
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel. For example, density 1.5 and 15 dip
     * give 22.5 + 0.5 = 23.0, which becomes 23.
     */
    public static int dip2px(Context context, int dipValue) {
        boolean[] probes = $jacocoInit();
        int px = (int) ((dipValue * context.getResources().getDisplayMetrics().density) + 0.5d);
        probes[1] = true;
        return px;
    }

    public static int px2dip(Context context, float pxValue) {
        boolean[] probes = $jacocoInit();
        int dip = (int) ((pxValue / context.getResources().getDisplayMetrics().density) + 0.5f);
        probes[2] = true;
        return dip;
    }

    public static int sp2px(Context context, float spValue) {
        boolean[] probes = $jacocoInit();
        int px = (int) ((context.getResources().getDisplayMetrics().scaledDensity * spValue) + 0.5f);
        probes[3] = true;
        return px;
    }

    public static int getScreenWidth(Context context) {
        boolean[] probes = $jacocoInit();
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        probes[4] = true;
        return widthPixels;
    }

    public static int getScreenHeight(Context context) {
        boolean[] probes = $jacocoInit();
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        probes[5] = true;
        return heightPixels;
    }

    /**
     * Returns 0 when neither path yields a height. On API 18 and below, the value is the top of
     * the window's visible frame rather than a resource size.
     */
    public static int getStatusBarHeight(Activity activity) {
        boolean[] probes = $jacocoInit();
        int result = 0;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            probes[6] = true;
            Rect rect = new Rect();
            probes[7] = true;
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            result = rect.top;
            probes[8] = true;
        } else {
            // Looks up the platform's own dimen by name, so a missing resource gives identifier 0
            // and the result stays 0.
            int identifier = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier <= 0) {
                probes[9] = true;
            } else {
                probes[10] = true;
                result = activity.getResources().getDimensionPixelSize(identifier);
                probes[11] = true;
            }
        }
        probes[12] = true;
        return result;
    }

    public static int getActionBarHeight(Activity activity) {
        boolean[] probes = $jacocoInit();
        int actionBarHeight = 0;
        probes[13] = true;
        TypedValue typedValue = new TypedValue();
        probes[14] = true;
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            probes[16] = true;
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, activity.getResources().getDisplayMetrics());
            probes[17] = true;
        } else {
            probes[15] = true;
        }
        probes[18] = true;
        return actionBarHeight;
    }

    public static int getNavigationBarHeight(Activity activity) {
        boolean[] probes = $jacocoInit();
        // Returns 0 whenever the bar is judged hidden.
        if (isNavigationBarShow(activity)) {
            Resources resources = activity.getResources();
            probes[20] = true;
            int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            probes[21] = true;
            int dimensionPixelSize = resources.getDimensionPixelSize(identifier);
            probes[22] = true;
            return dimensionPixelSize;
        }
        probes[19] = true;
        return 0;
    }

    /**
     * On API 17 and above, the bar counts as shown only when the real height differs from the
     * usable height. A bar that narrows only the width leaves the heights equal and returns false.
     */
    public static boolean isNavigationBarShow(Activity activity) {
        boolean shown = false;
        boolean[] probes = $jacocoInit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            probes[23] = true;
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            probes[24] = true;
            Point size = new Point();
            probes[25] = true;
            Point realSize = new Point();
            probes[26] = true;
            defaultDisplay.getSize(size);
            probes[27] = true;
            defaultDisplay.getRealSize(realSize);
            if (realSize.y != size.y) {
                probes[28] = true;
                shown = true;
            } else {
                probes[29] = true;
            }
            probes[30] = true;
        } else {
            boolean hasPermanentMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            probes[31] = true;
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // Before API 17, the bar counts as shown only when the device has neither a permanent
            // menu key nor a back key.
            if (hasPermanentMenuKey) {
                probes[32] = true;
            } else {
                if (!hasBackKey) {
                    probes[35] = true;
                    return true;
                }
                probes[33] = true;
            }
            probes[34] = true;
        }
        return shown;
    }

    /**
     * Fetches the probe array once and caches it. Every index used in this class must stay below
     * 36.
     */
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-3226175705970000877L, "com/taltevo/android/tools/DensityUtils", 36);
            $jacocoData = probes;
        }
        return probes;
    }
}
