package com.taltevo.android.vendor.main;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：让内容铺到状态栏下面，状态栏本身变成透明或半透明。
 */
public class StatusBarCompat {
    /**
     * Semi-transparent black left over the content when the bar keeps a background.
     */
    private static final int COLOR_TRANSLUCENT = 0x33000000;

    /**
     * Lays the activity's content out under the status bar. With hideStatusBarBackground the bar
     * is fully transparent, so a view of the screen's own gives it its colour; otherwise it keeps
     * a dim translucent background.
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : COLOR_TRANSLUCENT);
    }
}
