/*
 * Draws the labels from setData evenly down its height, each centred in an equal slot. On
 * touch-down or drag it maps the touch's y to a slot index and calls setSelection on the list with
 * the position at that index. Sections and positions are paired by index. setData replaces both
 * lists and redraws, and a null list becomes an empty one.
 */
package com.taltevo.android.sdk.widget.pinnedsectionlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A vertical bar of section labels beside a PinnedSectionListView. Touching a label scrolls the
 * list to that section's list position; a position below 0 means the top of the list.
 */
public class IndexBarView extends View {

    /**
     * Null until setData is called. Until then, touches fall back to View's default handling.
     */
    private PinnedSectionListView mListView;
    private ArrayList<String> mSections = new ArrayList<>();
    private ArrayList<Integer> mPositions = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexBarView(Context context) {
        super(context);
        init();
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setColor(Color.parseColor("#2D7BE5"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, so the labels follow the user's font size setting.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The labels and, at the same index, the list position each one scrolls to.
     */
    public void setData(PinnedSectionListView listView, ArrayList<String> sections, ArrayList<Integer> positions) {
        mListView = listView;
        mSections = sections == null ? new ArrayList<String>() : sections;
        mPositions = positions == null ? new ArrayList<Integer>() : positions;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mSections.size();
        if (count == 0) {
            return;
        }
        // The height inside the padding, split evenly. 260 px for 13 labels gives 20 px slots.
        float slot = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / count;
        float x = getWidth() / 2f;
        for (int i = 0; i < count; i++) {
            // drawText places the baseline, so subtracting half of ascent plus descent centres the
            // glyphs on the slot's middle.
            float y = getPaddingTop() + slot * i + slot / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(mSections.get(i), x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = mSections.size();
        if (count == 0 || mListView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float slot = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / count;
                // From touch y to slot: with 20 px slots and 10 px top padding, y 75 gives (75 -
                // 10) / 20 = 3.25, truncated to 3.
                int index = (int) ((event.getY() - getPaddingTop()) / slot);
                // A drag above or below the bar maps to the first or last label.
                index = Math.max(0, Math.min(count - 1, index));
                // A label with no paired position scrolls nothing.
                if (index < mPositions.size()) {
                    int position = mPositions.get(index);
                    mListView.setSelection(position < 0 ? 0 : position);
                }
                return true;
            default:
                // Other actions are consumed too, so the rest of the gesture stays with the bar.
                return true;
        }
    }
}
