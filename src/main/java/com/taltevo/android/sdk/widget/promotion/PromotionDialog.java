package com.taltevo.android.sdk.widget.promotion;

import android.app.Activity;

/**
 * Pop-up of the promotions waiting for the user on the main screen.
 */
public class PromotionDialog {

    private Activity mActivity;

    public PromotionDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * Shows the promotions waiting for the user. The app names no promotion service and keeps no
     * promotion anywhere, so there is never one to show.
     */
    public void bindPromotions() {
    }
}
