/*
 * Keeps its own scroll listener installed on ListView and forwards to any listener the caller
 * sets, so every scroll both reports to the caller and recomputes the pinned header.
 * updatePinnedView finds the header at or above the first visible row, builds and measures a
 * separate copy of it from the adapter, and works out how far the next visible header pushes it
 * up. dispatchDraw then paints that copy over the rows. mPinnedView, mPinnedPosition and
 * mPinnedOffset carry the state between these two steps.
 */
package com.taltevo.android.sdk.widget.pinnedsectionlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section header stays pinned at the top while its rows scroll under it; the
 * next header pushes it up. Which rows are headers the adapter says by view type.
 */
public class PinnedSectionListView extends ListView {

    /**
     * An adapter that tells which of its view types are pinned section headers.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * Takes a view type from getItemViewType, not a position.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Made by the adapter and measured, laid out and drawn by this list, but never added as a
     * child.
     */
    private View mPinnedView;
    /**
     * -1 means nothing is pinned.
     */
    private int mPinnedPosition = -1;
    /**
     * Zero or negative: how far the pinned header is pushed up.
     */
    private int mPinnedOffset;
    private OnScrollListener mDelegateOnScrollListener;

    public PinnedSectionListView(Context context) {
        super(context);
        init();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Calls super because this class's setOnScrollListener only stores a delegate. Calling
        // that here would never install the listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mDelegateOnScrollListener != null) {
                    mDelegateOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mDelegateOnScrollListener != null) {
                    mDelegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Runs after the delegate on every scroll callback.
                updatePinnedView(firstVisibleItem, visibleItemCount);
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Stores the caller's listener, and the internal listener forwards to it, so the pinning
        // logic is never replaced.
        mDelegateOnScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Drops the old adapter's header, so the next scroll builds one from the new adapter.
        mPinnedView = null;
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        // An adapter that does not implement PinnedSectionListAdapter has no headers, so nothing
        // is pinned.
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        // Clears the pin when there is no adapter, no visible row, or a first row past the
        // adapter's end.
        if (adapter == null || visibleItemCount == 0 || firstVisibleItem >= adapter.getCount()) {
            mPinnedView = null;
            mPinnedPosition = -1;
            return;
        }
        // The header of the first visible row's section.
        int section = -1;
        // Walks back from the first visible row. With headers at 0 and 7 and first visible row 10,
        // section is 7.
        for (int i = firstVisibleItem; i >= 0; i--) {
            if (isPinned(adapter, i)) {
                section = i;
                break;
            }
        }
        // Rows above the first header have no section to pin.
        if (section < 0) {
            mPinnedView = null;
            mPinnedPosition = -1;
            return;
        }
        // Rebuilds only when the section changes or no view exists yet, so scrolling within one
        // section reuses the measured view.
        if (section != mPinnedPosition || mPinnedView == null) {
            mPinnedView = adapter.getView(section, null, this);
            // The width exactly matches the list's inner width, and the height is left free, so
            // the header takes its natural height.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mPinnedView.measure(widthSpec, heightSpec);
            // Laid out at 0,0. dispatchDraw moves it into place by translating the canvas.
            mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
            mPinnedPosition = section;
        }
        // The next visible header pushes the pinned one up.
        mPinnedOffset = 0;
        // Starts at 1 to skip the first visible row. Child i is the row at firstVisibleItem + i,
        // so getChildAt(i) is that row on screen.
        for (int i = 1; i < visibleItemCount; i++) {
            int position = firstVisibleItem + i;
            if (position < adapter.getCount() && isPinned(adapter, position)) {
                View next = getChildAt(i);
                // Once the next header's top moves inside the pinned one, the offset is their
                // difference. A 60 px pinned header with the next top at 45 gives -15, drawing the
                // pinned one 15 px higher.
                if (next != null && next.getTop() < mPinnedView.getHeight()) {
                    mPinnedOffset = next.getTop() - mPinnedView.getHeight();
                }
                // Only the first header below is checked, whether it pushes or not.
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rows are drawn first so the pinned header covers them.
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            // save and restore keep the translation from affecting anything drawn later.
            canvas.save();
            // Puts the header at the list's top padding, raised by the push offset.
            canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
            mPinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
