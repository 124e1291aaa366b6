/*
 * Draws a progress ring inside a view of fixed size. The constructor sets the layout size and a 3
 * dp stroke. setProgress stores the value and asks for a redraw, and onDraw turns progress over
 * max into an arc that starts at the top. setMax only stores the bound, so it takes effect on the
 * next redraw.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A ring drawn over a round button that fills clockwise from the top as progress goes from 0 to
 * max (playback of a recording). It takes the given size.
 */
public class CircleProgressBarView extends View {
    private static final int RING_COLOR = Color.parseColor("#FF4A90E2");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public CircleProgressBarView(Context context, int width, int height) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(RING_COLOR);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 3);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke is kept clear on each side so the ring is not cut at the edges. At
        // density 2 the stroke is 6 px, so a 100 by 80 view gets a 74 px square at (13, 3).
        float inset = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        // Progress above max is capped at a full circle, and a max of 0 or less draws nothing. For
        // example, 25 of 100 gives 90 degrees.
        float sweep = max <= 0 ? 0 : 360f * Math.min(progress, max) / max;
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
