package com.taltevo.android.tools;

import android.widget.ListView;

public class ListViewUtils {
    /** Beyond this many rows from the top, the list jumps close to the top before scrolling. */
    private static final int JUMP_THRESHOLD = 10;

    /**
     * Scrolls the list to its first row. A long way down it first jumps to a few rows from the
     * top, so the smooth scroll stays short.
     */
    public static void smoothScrollListViewToTop(ListView listView) {
        if (listView.getFirstVisiblePosition() > JUMP_THRESHOLD) {
            listView.setSelection(JUMP_THRESHOLD);
        }
        listView.smoothScrollToPosition(0);
    }
}
