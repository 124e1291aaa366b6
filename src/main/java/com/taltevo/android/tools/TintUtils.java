package com.taltevo.android.tools;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class TintUtils {

    /**
     * Returns drawable tinted with color. Callers mutate() the drawable first when it is shared.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
