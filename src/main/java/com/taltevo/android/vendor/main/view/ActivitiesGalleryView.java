/*
 * Wraps a header view inflated from list_header_activities; callers take it through getView and
 * attach it to a parent themselves, and visible switches the whole header between VISIBLE and
 * GONE.
 */
package com.taltevo.android.vendor.main.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.viewpagerindicator.PushBannerAdapter;

public class ActivitiesGalleryView {

    private final static String TAG = ActivitiesGalleryView.class.getName();
    private final static int MSG_CODE_AUTO_SCROLL = 10;

    private Context mContext;
    private View mView;
    private ViewPager pager;
    private PushBannerAdapter bannerAdapter;
    private boolean isBannerMoved = false;
    private boolean isShown = false;

    public ActivitiesGalleryView(Context context) {
        mContext = context;
        // Inflated with a null root, so the layout parameters of the XML root are not applied
        // until the caller adds the view to a parent.
        mView = LayoutInflater.from(context).inflate(R.layout.list_header_activities, null);
    }

    public View getView() {
        return this.mView;
    }

    public void autoScroll(boolean loadFromCache) {
    }

    public void refreshBanner() {
    }

    private void visible(boolean isVisible) {
        if (isVisible) {
            getView().setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden header takes no space in the layout.
            getView().setVisibility(View.GONE);
        }
    }
}
