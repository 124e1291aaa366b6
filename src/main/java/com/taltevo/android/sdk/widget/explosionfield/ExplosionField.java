/*
 * Animates a view breaking apart. attach2Window adds a field that fills the activity's content
 * view. explode snapshots the target view into GRID x GRID particles, sets the view's alpha to 0,
 * and runs an animator from 0 to 1 over DURATION ms. Each animator step stores its fraction in
 * mFraction and redraws, and onDraw uses that fraction to move, fade and shrink every particle.
 * When the animator ends, the particles are dropped, the callback runs and the view's alpha
 * returns to 1. mParticles is the state shared by explode and onDraw, so a second explode replaces
 * the particles of the one before.
 */
package com.taltevo.android.sdk.widget.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.Random;

/**
 * Transparent layer over a window that breaks a view into coloured particles flying apart. The
 * view is hidden while its particles fly and shown again once the callback has run.
 */
public class ExplosionField extends View {

    private static final long DURATION = 800;
    /**
     * Cells per side of the split. 12 gives 144 particles.
     */
    private static final int GRID = 12;

    private Particle[] mParticles;
    /**
     * Progress of the running animation, from 0 to 1, read by onDraw.
     */
    private float mFraction;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();

    public ExplosionField(Context context) {
        super(context);
    }

    /**
     * Lays a new field over the whole window of the activity.
     */
    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity);
        rootView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(final View view, final ExplosionCallback callback) {
        Rect bounds = new Rect();
        // Offsets the view's visible rectangle by the field's on-screen location. For example,
        // left 100 and top 300 with the field at (0, 75) becomes (100, 225).
        view.getGlobalVisibleRect(bounds);
        int[] location = new int[2];
        getLocationOnScreen(location);
        bounds.offset(-location[0], -location[1]);
        // makeParticles snapshots the view before the next line hides it.
        mParticles = makeParticles(view, bounds);
        view.setAlpha(0f);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With the particles cleared, the next onDraw draws nothing.
                mParticles = null;
                invalidate();
                if (callback != null) {
                    callback.onExplosionEnd();
                }
                view.setAlpha(1f);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mParticles == null) {
            return;
        }
        for (Particle p : mParticles) {
            mPaint.setColor(p.color);
            // Fades from the pixel's own alpha down to 0. At fraction 0.5 an opaque pixel (255)
            // draws at 127.
            mPaint.setAlpha((int) (Color.alpha(p.color) * (1f - mFraction)));
            float x = p.x + p.dx * mFraction;
            // The squared term makes particles fall faster as time goes on. A particle of size 5
            // at fraction 1 ends 100 px below its straight-line path.
            float y = p.y + p.dy * mFraction + p.size * 20 * mFraction * mFraction;
            // The radius shrinks to half its size by the end.
            canvas.drawCircle(x, y, p.size * (1f - mFraction * 0.5f), mPaint);
        }
    }

    /**
     * One particle per cell of a GRID x GRID split of the view, coloured like the view's pixel at
     * the cell's centre.
     */
    private Particle[] makeParticles(View view, Rect bounds) {
        Bitmap bitmap = snapshot(view);
        Particle[] particles = new Particle[GRID * GRID];
        float cellW = bounds.width() / (float) GRID;
        float cellH = bounds.height() / (float) GRID;
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                Particle p = new Particle();
                // Centre of the cell, measured from the bounds' top-left. With bounds 240 wide,
                // cellW is 20 and column 3 gives px 70.
                int px = (int) ((col + 0.5f) * cellW);
                int py = (int) ((row + 0.5f) * cellH);
                // Without a snapshot every particle gets one fixed colour. Math.min keeps each
                // sample inside the bitmap's last column and row.
                p.color = bitmap == null ? 0xff888888 : bitmap.getPixel(
                        Math.min(px, bitmap.getWidth() - 1), Math.min(py, bitmap.getHeight() - 1));
                p.x = bounds.left + px;
                p.y = bounds.top + py;
                // Half the smaller cell side, but never below 2. A 240 x 120 area gives cells of
                // 20 x 10 and a radius of 5.
                p.size = Math.max(2f, Math.min(cellW, cellH) / 2f);
                // Travel is random between minus one and plus one times the bounds' width or
                // height, so a particle can end a full width away.
                p.dx = (mRandom.nextFloat() - 0.5f) * bounds.width() * 2f;
                p.dy = (mRandom.nextFloat() - 0.5f) * bounds.height() * 2f;
                // Stored row by row.
                particles[row * GRID + col] = p;
            }
        }
        if (bitmap != null) {
            // The bitmap is needed only for sampling colours, so it is freed once every particle
            // has its colour.
            bitmap.recycle();
        }
        return particles;
    }

    private static Bitmap snapshot(View view) {
        // Bitmap.createBitmap rejects a zero size, so a view that has not been laid out yields
        // null and makeParticles falls back to the fixed colour.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Start point in field coordinates, full travel reached at fraction 1, radius and colour.
     */
    private static class Particle {
        int color;
        float x;
        float y;
        float dx;
        float dy;
        float size;
    }
}
