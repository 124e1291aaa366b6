/*
 * Progress bar that switches on indeterminate mode in all three constructors, so it always spins
 * instead of showing a fraction, whether built in code or inflated from layout XML.
 */
package com.taltevo.android.sdk.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning indicator shown while content loads.
 */
public class IndicatorView extends ProgressBar {

    public IndicatorView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
