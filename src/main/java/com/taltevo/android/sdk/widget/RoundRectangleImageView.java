/*
 * An ImageView that caps its measured size and clips its drawing to a rounded rectangle. The
 * setters store a value and then request a new layout or a redraw, whichever they affect.
 * onMeasure caps each side after the base measure. onDraw builds the clip path from the current
 * size on each frame.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners and an optional largest size. A corner radius larger than
 * half the shorter side gives a circle or a pill; 0 keeps square corners. A largest width or
 * height of 0 means no limit.
 */
public class RoundRectangleImageView extends ImageView {
    /**
     * Corner radius in pixels; setCorner keeps it at 0 or more.
     */
    private int mCorner;
    private int mImageMaxWidth;
    private int mImageMaxHeight;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundRectangleImageView(Context context) {
        super(context);
    }

    public RoundRectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectangleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCorner(int corner) {
        mCorner = Math.max(0, corner);
        invalidate();
    }

    public void setImageMaxWidth(int maxWidth) {
        mImageMaxWidth = maxWidth;
        requestLayout();
    }

    public void setImageMaxHeight(int maxHeight) {
        mImageMaxHeight = maxHeight;
        requestLayout();
    }

    /**
     * Each side is capped on its own after the base measurement. For example, 600 by 400 with a
     * width cap of 300 becomes 300 by 400.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (mImageMaxWidth > 0 && width > mImageMaxWidth) {
            width = mImageMaxWidth;
        }
        if (mImageMaxHeight > 0 && height > mImageMaxHeight) {
            height = mImageMaxHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no radius, drawing is left to the base class and no clip path is built.
        if (mCorner <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The radius is capped at half the shorter side: a 100 by 60 view with corner 50 uses 30,
        // which gives round ends.
        float radius = Math.min(mCorner, Math.min(getWidth(), getHeight()) / 2f);
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // save and restore keep the clip from reaching later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
