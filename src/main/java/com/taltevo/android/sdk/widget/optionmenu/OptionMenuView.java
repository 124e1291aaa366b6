package com.taltevo.android.sdk.widget.optionmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row of option entries shown in place of an action bar menu.
 */
public class OptionMenuView extends LinearLayout {

    public OptionMenuView(Context context) {
        super(context);
    }

    public OptionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
