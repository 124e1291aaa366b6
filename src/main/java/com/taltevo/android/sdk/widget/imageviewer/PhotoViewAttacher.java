/*
 * Installs itself as the ImageView's touch listener and passes every event to a GestureDetector.
 * The detector's callbacks do the work: a confirmed single tap goes to the OnViewTapListener if
 * one is set, a double tap toggles the view's scale between 1 and ZOOM, and a long press becomes a
 * long click on the view. Zoom changes the view's own scale and pivot, so the whole view is
 * scaled.
 */
package com.taltevo.android.sdk.widget.imageviewer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Adds taps to an ImageView: a single tap is reported to the {@link OnViewTapListener}, a double
 * tap switches between the fitted picture and a two-fold zoom around the tapped point.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private static final float ZOOM = 2f;

    private final ImageView mImageView;
    private final GestureDetector mGestureDetector;
    private OnViewTapListener mOnViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouch return true, so the view keeps receiving
                // the rest of the gesture. Without it no tap would be detected.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnViewTapListener != null) {
                    mOnViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above 1 counts as zoomed and resets to 1. Otherwise the view zooms to
                // 2 with the pivot at the tap, so the tapped point stays where it is on screen.
                if (mImageView.getScaleX() > 1f) {
                    mImageView.setScaleX(1f);
                    mImageView.setScaleY(1f);
                } else {
                    mImageView.setPivotX(e.getX());
                    mImageView.setPivotY(e.getY());
                    mImageView.setScaleX(ZOOM);
                    mImageView.setScaleY(ZOOM);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mImageView.performLongClick();
            }
        });
        // Replaces any touch listener the view already had.
        imageView.setOnTouchListener(this);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mOnViewTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes an event exactly when the detector does.
        return mGestureDetector.onTouchEvent(event);
    }
}
