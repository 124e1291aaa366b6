/*
 * Loads the toolbar back-arrow drawable and tints it with the light black color through an
 * SRC_ATOP filter, which recolors its visible pixels and keeps their shape.
 */
package com.taltevo.android.tools;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.taltevo.android.R;

public class ToolBarUtils {

    public static Drawable getNavigationBackDrawable(Context context) {
        Drawable backDrawable = ContextCompat.getDrawable(context, R.drawable.ic_ab_back_mtrl_am_alpha);
        backDrawable.setColorFilter(ContextCompat.getColor(context, R.color.sdk_color_black_light), PorterDuff.Mode.SRC_ATOP);
        return backDrawable;
    }
}
