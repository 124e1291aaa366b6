package com.taltevo.android.sdk.widget.expression;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taltevo.android.tools.DensityUtils;

/**
 * Soft keyboard helpers for input bars that swap the keyboard for a panel of the same height.
 */
public class SmileyUtils {

    // Height used before the keyboard has ever been measured.
    private static final int DEFAULT_KEYBOARD_HEIGHT_DP = 250;
    // A covered strip lower than this is a navigation or status bar, not a keyboard.
    private static final int MIN_KEYBOARD_HEIGHT_DP = 100;

    private static int sKeyboardHeight;

    /**
     * Whether the soft keyboard covers part of the window that holds the given view. The height
     * seen is kept for {@link #getKeyboardHeight(Activity)}.
     */
    public static boolean isKeyboardShown(View rootView) {
        int covered = coveredHeight(rootView);
        if (covered > DensityUtils.dip2px(rootView.getContext(), MIN_KEYBOARD_HEIGHT_DP)) {
            sKeyboardHeight = covered;
            return true;
        }
        return false;
    }

    /**
     * The keyboard's height: measured now when it is up, else the last height seen, else a
     * default.
     */
    public static int getKeyboardHeight(Activity activity) {
        View rootView = activity.getWindow().getDecorView();
        if (isKeyboardShown(rootView)) {
            return sKeyboardHeight;
        }
        if (sKeyboardHeight > 0) {
            return sKeyboardHeight;
        }
        return DensityUtils.dip2px(activity, DEFAULT_KEYBOARD_HEIGHT_DP);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static int coveredHeight(View view) {
        View rootView = view.getRootView();
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        return rootView.getHeight() - visible.bottom;
    }
}
