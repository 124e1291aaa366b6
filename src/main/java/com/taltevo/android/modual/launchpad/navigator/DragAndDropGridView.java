/*
 * Runs a touch state machine across onInterceptTouchEvent and onTouchEvent. A down on a cell posts
 * a long-press check, a move past the touch slop cancels it, and a long press hands the rest of
 * the gesture to the grid. While dragging, the pressed child is enlarged and raised, follows the
 * finger by translation, and each new cell under the finger is reported as the target. Lifting the
 * finger ends the drag, resets the child's look and lets the listener reorder before the children
 * are refilled. Positions are used directly as child indexes.
 */
package com.taltevo.android.modual.launchpad.navigator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A span grid whose cells can be dragged to another place. A long press on a cell is reported to
 * the OnItemLongClickListener; if that calls startDragAndDrop, the cell follows the finger and is
 * dropped on the cell under it when the finger lifts. The listener says which cells may move and
 * does the reordering itself.
 */
public class DragAndDropGridView extends SpanVariableGridView {

    public interface DragAndDropListener {
        void onDragItem(int from);

        void onDraggingItem(int from, int to);

        void onDropItem(int from, int to);

        boolean isDragAndDropEnabled(int position);
    }

    private DragAndDropListener mDragAndDropListener;
    /**
     * Movement beyond this many pixels from the down point cancels a pending long press. With a
     * slop of 8, a move of 5 right and 3 down keeps the long press, while 9 right cancels it.
     */
    private final int mTouchSlop;

    private float mDownX, mDownY;
    /**
     * The cell under the last down, or INVALID_POSITION when the down hit no cell.
     */
    private int mPressPosition = INVALID_POSITION;
    private boolean mLongPressed;
    private boolean mDragging;
    private int mDragPosition = INVALID_POSITION;
    /**
     * The last valid cell the finger passed over while dragging, which becomes the drop spot.
     */
    private int mTargetPosition = INVALID_POSITION;

    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            // The press may point past the current children if the grid changed in the meantime,
            // so this guard protects the getChildAt call.
            if (mPressPosition == INVALID_POSITION || mPressPosition >= getChildCount()) {
                return;
            }
            mLongPressed = true;
            OnItemLongClickListener listener = getOnItemLongClickListener();
            if (listener != null) {
                View child = getChildAt(mPressPosition);
                // Without an adapter, the position is passed as the id.
                listener.onItemLongClick(DragAndDropGridView.this, child, mPressPosition,
                        getAdapter() == null ? mPressPosition : getAdapter().getItemId(mPressPosition));
            }
        }
    };

    public DragAndDropGridView(Context context) {
        this(context, null);
    }

    public DragAndDropGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragAndDropListener(DragAndDropListener listener) {
        mDragAndDropListener = listener;
    }

    /**
     * Starts dragging the cell last long-pressed, if the listener lets it move.
     */
    public void startDragAndDrop() {
        if (mPressPosition == INVALID_POSITION || mPressPosition >= getChildCount()) {
            return;
        }
        if (mDragAndDropListener != null && !mDragAndDropListener.isDragAndDropEnabled(mPressPosition)) {
            return;
        }
        mDragging = true;
        mDragPosition = mPressPosition;
        mTargetPosition = mPressPosition;
        View child = getChildAt(mDragPosition);
        child.setScaleX(1.1f);
        child.setScaleY(1.1f);
        child.setTranslationZ(8f);
        if (getParent() != null) {
            // Stops a scrolling parent from taking over the drag gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (mDragAndDropListener != null) {
            mDragAndDropListener.onDragItem(mDragPosition);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLongPressed = false;
                mPressPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (mPressPosition != INVALID_POSITION) {
                    postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                }
                // Returns false on down so the cell still gets the press and can handle it as a
                // click if no long press follows.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    removeCallbacks(mLongPress);
                }
                // After a long press the rest of the gesture is the grid's, so the cell gets no
                // click.
                return mLongPressed || mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                // Read before mLongPressed is cleared, so the up that ends a long press is still
                // kept from the cell.
                boolean intercept = mLongPressed || mDragging;
                if (mDragging) {
                    // Only an up drops the cell. A cancel ends the drag without calling
                    // onDropItem.
                    endDrag(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                mLongPressed = false;
                return intercept;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps the rest of the gesture coming here when no cell took
                // it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop)) {
                    removeCallbacks(mLongPress);
                }
                if (mDragging) {
                    View child = getChildAt(mDragPosition);
                    // Uses the offset from the down point, so the cell moves with the finger from
                    // the spot where it was pressed.
                    child.setTranslationX(ev.getX() - mDownX);
                    child.setTranslationY(ev.getY() - mDownY);
                    int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                    // A gap between cells gives INVALID_POSITION and keeps the old target, so a
                    // drop over a gap uses the last cell passed.
                    if (target != INVALID_POSITION && target != mTargetPosition) {
                        mTargetPosition = target;
                        if (mDragAndDropListener != null) {
                            mDragAndDropListener.onDraggingItem(mDragPosition, target);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                if (mDragging) {
                    endDrag(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                mLongPressed = false;
                return true;
            default:
                return true;
        }
    }

    private void endDrag(boolean drop) {
        int from = mDragPosition;
        int to = mTargetPosition;
        // Drag state is cleared before the listener is called, so the listener sees no drag in
        // progress.
        mDragging = false;
        mDragPosition = INVALID_POSITION;
        mTargetPosition = INVALID_POSITION;
        // The children may have changed since the drag began, so the index is checked before the
        // look is reset.
        if (from < getChildCount()) {
            View child = getChildAt(from);
            child.setTranslationX(0);
            child.setTranslationY(0);
            child.setTranslationZ(0);
            child.setScaleX(1f);
            child.setScaleY(1f);
        }
        // A pinned cell keeps its place, so nothing may be dropped onto it.
        if (drop && to != INVALID_POSITION && mDragAndDropListener != null
                && (to == from || mDragAndDropListener.isDragAndDropEnabled(to))) {
            mDragAndDropListener.onDropItem(from, to);
        }
        refillChildren();
    }
}
