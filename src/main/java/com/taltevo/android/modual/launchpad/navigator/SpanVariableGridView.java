/*
 * Lays out adapter-made cells in a grid and keeps them in step with the adapter. The data-set
 * observer calls refillChildren whenever the adapter changes. refillChildren rebuilds all children
 * and reuses an old view at the same index when its view type matches. onMeasure works out every
 * cell's frame into mFrames and reports each placement to the adapter. onLayout then only applies
 * those stored frames, so it relies on the last measure pass. pointToPosition hit-tests the bounds
 * of the last layout.
 */
package com.taltevo.android.modual.launchpad.navigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid whose cells may span several columns (LayoutParams.span). Cells flow left to right and
 * wrap to a new row when a cell does not fit. It does not scroll: it is as tall as all its rows,
 * for use inside a scrolling page. An adapter that implements CalculateChildrenPosition hears
 * the place of every cell.
 */
public class SpanVariableGridView extends AdapterView<ListAdapter> {

    /**
     * Told the position, span and row of every cell at each layout.
     */
    public interface CalculateChildrenPosition {
        void onCalculatePosition(View view, int position, int span, int row);
    }

    /**
     * Layout params of a cell: the number of columns it spans (at least 1).
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int span = 1;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source == null ? new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT) : source);
            if (source instanceof LayoutParams) {
                span = ((LayoutParams) source).span;
            }
        }
    }

    private ListAdapter mAdapter;
    /**
     * Both a change and an invalidation rebuild every cell; setAdapter registers this observer on
     * the current adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refillChildren();
        }

        @Override
        public void onInvalidated() {
            refillChildren();
        }
    };

    private int mColCount = 4;
    private int mItemMargin;
    private int mLineSpacing;
    private int mColumnSpacing;

    /** Left, top, right, bottom of each child from the last measure. */
    private int[][] mFrames = new int[0][];

    /** View type of each child at the last refill. */
    private int[] mChildTypes = new int[0];

    public SpanVariableGridView(Context context) {
        super(context);
    }

    public SpanVariableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanVariableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setColCount(int colCount) {
        // Keeping at least one column means onMeasure never divides by zero when it splits the
        // width.
        mColCount = Math.max(1, colCount);
        requestLayout();
    }

    public int getColCount() {
        return mColCount;
    }

    /** Space kept free around every cell. */
    public void setItemMargin(int itemMargin) {
        mItemMargin = itemMargin;
        requestLayout();
    }

    /** Space between rows. */
    public void setLineSpacing(int lineSpacing) {
        mLineSpacing = lineSpacing;
        requestLayout();
    }

    /** Space between columns. */
    public void setColumnSpacing(int columnSpacing) {
        mColumnSpacing = columnSpacing;
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter first stops its later changes from rebuilding this grid.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        refillChildren();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Rebuilds the cells from the adapter, handing each position its old view to reuse.
     */
    protected void refillChildren() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        // Removing in layout avoids a layout request per removal; a single requestLayout follows
        // the refill.
        removeAllViewsInLayout();
        int[] oldTypes = mChildTypes;
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        mChildTypes = new int[count];
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            mChildTypes[i] = type;
            // An old view is offered only to the same index with the same type; e.g. old types
            // [0,1] and a new type 0 at index 1 gives null, so the adapter inflates.
            View convertView = i < old.size() && i < oldTypes.length && oldTypes[i] == type ? old.get(i) : null;
            // A negative type, such as the adapter's ignore-type value, never gets a view to
            // reuse.
            if (convertView != null && type < 0) {
                convertView = null;
            }
            View child = mAdapter.getView(i, convertView, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Foreign params are wrapped, so such a cell spans 1 column; only this class's
            // LayoutParams carry a span over.
            if (!(params instanceof LayoutParams)) {
                params = new LayoutParams(params);
            }
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - getPaddingLeft() - getPaddingRight();
        // Example: width 400, no padding, 4 columns, spacing 8 gives (400 - 24) / 4 = 94 per
        // column; it is clamped at 0 when spacing exceeds the width.
        int cellWidth = Math.max(0, (inner - (mColCount - 1) * mColumnSpacing) / mColCount);

        int count = getChildCount();
        mFrames = new int[count][];
        int col = 0;
        int row = 0;
        int rowTop = getPaddingTop();
        int rowHeight = 0;
        List<Integer> rowStart = new ArrayList<>();
        rowStart.add(0);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int span = 1;
            if (child.getLayoutParams() instanceof LayoutParams) {
                // The span is clamped to 1..mColCount, so an oversized span fills one whole row
                // instead of overflowing.
                span = Math.max(1, Math.min(mColCount, ((LayoutParams) child.getLayoutParams()).span));
            }
            // A cell that does not fit starts a new row; e.g. with 4 columns, col 3 and span 2
            // wraps, leaving the last column of the row empty.
            if (col + span > mColCount) {
                rowTop += rowHeight + mLineSpacing;
                rowHeight = 0;
                col = 0;
                row++;
            }
            // Example: span 2, cell 94, spacing 8, margin 4 gives 188 + 8 - 8 = 188 pixels; the
            // spacing between the spanned columns counts toward the width.
            int childWidth = span * cellWidth + (span - 1) * mColumnSpacing - 2 * mItemMargin;
            // The height is left unspecified so each child picks its own; the row grows to its
            // tallest cell plus both margins.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int left = getPaddingLeft() + col * (cellWidth + mColumnSpacing) + mItemMargin;
            int top = rowTop + mItemMargin;
            mFrames[i] = new int[]{left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight()};
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + 2 * mItemMargin);
            // The callback runs on every measure pass, which may happen several times per layout,
            // with the row counted from 0.
            if (mAdapter instanceof CalculateChildrenPosition) {
                ((CalculateChildrenPosition) mAdapter).onCalculatePosition(child, i, span, row);
            }
            col += span;
        }
        // Only the spec's size is used for the width, whatever its mode; resolveSize lets an exact
        // or at-most height spec limit the summed rows.
        int height = count == 0 ? getPaddingTop() + getPaddingBottom() : rowTop + rowHeight + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bounding by mFrames.length skips children added after the last measure instead of
        // reading past the array.
        for (int i = 0; i < getChildCount() && i < mFrames.length; i++) {
            int[] frame = mFrames[i];
            getChildAt(i).layout(frame[0], frame[1], frame[2], frame[3]);
        }
    }

    /**
     * The position of the cell under the point, or INVALID_POSITION.
     */
    public int pointToPosition(int x, int y) {
        // The first cell whose laid-out bounds contain the point wins; gaps from margins and
        // spacing return INVALID_POSITION.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return INVALID_POSITION;
    }
}
