/*
 * Image view that fits its picture inside the view and hands its touches to a PhotoViewAttacher
 * for tap, double-tap zoom and long press. While setLoading(true) is in effect it draws a turning
 * arc on top. onDraw draws the picture first and then the arc, and it requests another frame each
 * time, so the arc keeps turning until setLoading(false) ends the loop.
 */
package com.taltevo.android.sdk.widget.imageviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Full-screen picture of the image viewer: fitted to the view, tappable through
 * {@link PhotoViewAttacher}, and drawing a spinning arc over itself while its picture loads.
 */
public class PhotoView extends AppCompatImageView {

    private final PhotoViewAttacher mAttacher;
    private boolean mLoading;
    private final Paint mLoadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mAttacher = new PhotoViewAttacher(this);
        mLoadingPaint.setStyle(Paint.Style.STROKE);
        mLoadingPaint.setColor(0xffffffff);
        // A 4 dp stroke, scaled by screen density.
        mLoadingPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mLoading) {
            return;
        }
        // A 16 dp radius around the centre of the view.
        float radius = 16 * getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mArcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The start angle comes from the clock at one degree every 3 ms, so a full turn takes 1080
        // ms whatever the frame rate.
        long angle = (System.currentTimeMillis() / 3) % 360;
        // A 270-degree sweep leaves a quarter gap, which makes the rotation visible.
        canvas.drawArc(mArcBounds, angle, 270, false, mLoadingPaint);
        // Schedules the next frame. The loop stops once mLoading is false, because onDraw then
        // returns before reaching this line.
        postInvalidateOnAnimation();
    }
}
