/*
 * Measures a network image so its height is 9/16 of its measured width, for example 320 px wide
 * and 180 px tall, unless the height spec is EXACTLY. onMeasure lets the parent class measure
 * first, then replaces only the height.
 */
package com.taltevo.android.vendor.widget.aspectratioview;

import android.content.Context;
import android.util.AttributeSet;

import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

/**
 * Network image whose height follows its width at a fixed ratio (16:9), unless the layout gives
 * it an exact height.
 */
public class NetworkAspectRatioImageView extends NetworkImageView {

    private static final float HEIGHT_TO_WIDTH = 9f / 16f;

    public NetworkAspectRatioImageView(Context context) {
        super(context);
    }

    public NetworkAspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkAspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An exact height from the layout keeps the parent's measurement untouched.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        int width = getMeasuredWidth();
        // The int cast truncates: a width of 100 gives 56.25, measured as 56.
        setMeasuredDimension(width, (int) (width * HEIGHT_TO_WIDTH));
    }
}
