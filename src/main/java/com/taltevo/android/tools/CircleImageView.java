/*
 * An image view that loads from the network and clips its drawing to the largest circle centred in
 * the view. onSizeChanged rebuilds the clip path for each new size, and onDraw applies it around
 * the parent's drawing.
 */
package com.taltevo.android.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

/**
 * Network image view that shows its picture cut to the largest circle that fits the view
 * (avatars).
 */
public class CircleImageView extends NetworkImageView {
    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // addCircle appends to the path, so without reset the circles from earlier sizes would
        // stay and widen the clip. For a 200x120 view, the circle has centre (100, 60) and radius
        // 60.
        mClipPath.reset();
        mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore keep the clip to this view's own drawing, so later drawing on the
        // shared canvas is not cut.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
