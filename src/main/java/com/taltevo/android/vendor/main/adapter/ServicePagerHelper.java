package com.taltevo.android.vendor.main.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Tab strip over a ViewPager of a service screen: the main screen's tab strip, whose tabs either
 * share the strip's width equally (should expand) or keep their own width.
 */
public class ServicePagerHelper extends MainPagerHelper {
    private boolean mShouldExpand;

    public ServicePagerHelper(Context context) {
        super(context);
        init(context);
    }

    public ServicePagerHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * True spreads the tabs over the whole width; read when the pager is set.
     */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
        if (!mShouldExpand) {
            for (int i = 0; i < getChildCount(); i++) {
                View tab = getChildAt(i);
                tab.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
