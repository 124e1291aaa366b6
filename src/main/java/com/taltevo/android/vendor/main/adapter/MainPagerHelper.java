/*
 * init sets the horizontal orientation and builds the red dot that setHint shows. setViewPager
 * rebuilds the strip: one equal-width TextView per adapter page, a tap handler on each tab, and a
 * page listener on the pager, and then it colours the tabs for the current page. A tap on another
 * tab only moves the pager; the pager's page change then recolours the tabs and tells the
 * TabInterpreter, so taps and swipes take the same path.
 */
package com.taltevo.android.vendor.main.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.DensityUtils;

/**
 * Tab strip of the main screen's pager: one tab per page, titled by the adapter. The tab of the
 * current page is highlighted; a tab can carry a red dot telling of something new on its page.
 */
public class MainPagerHelper extends LinearLayout {

    /**
     * Optional; every call into it is guarded by a null check.
     */
    public interface TabInterpreter {
        /** The page shown has changed to index. */
        void onUpdate(int index);

        /** The tab of the page already shown was tapped again. */
        void onCurrentTabClick(int index);
    }

    /**
     * Opaque ARGB text colours, one for the tab of the current page and one for the other tabs.
     */
    private static final int COLOR_SELECTED = 0xff1e88e5;
    private static final int COLOR_NORMAL = 0xff757575;

    private ViewPager mViewPager;
    private TabInterpreter mTabInterpreter;
    /**
     * One drawable shared by every tab that shows a dot; its bounds are set in init because
     * setCompoundDrawables draws a drawable at its own bounds.
     */
    private GradientDrawable mHintDot;

    public MainPagerHelper(Context context) {
        super(context);
    }

    public MainPagerHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context) {
        setOrientation(HORIZONTAL);
        // 6 dp converted to pixels, used as both the width and the height of the dot.
        int size = DensityUtils.dip2px(context, 6);
        mHintDot = new GradientDrawable();
        mHintDot.setShape(GradientDrawable.OVAL);
        mHintDot.setColor(0xffe53935);
        mHintDot.setSize(size, size);
        mHintDot.setBounds(0, 0, size, size);
    }

    public void setTabInterpreter(TabInterpreter tabInterpreter) {
        mTabInterpreter = tabInterpreter;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Old tabs are removed, so calling this again builds a fresh strip.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = DensityUtils.dip2px(getContext(), 12);
        // The page count is read once; pages added later get no tab until setViewPager runs again.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setPadding(padding, padding, padding, padding);
            tab.setCompoundDrawablePadding(DensityUtils.dip2px(getContext(), 4));
            // Copied into a final local so each listener keeps its own tab's index.
            final int index = i;
            tab.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // A tap on the current tab goes to onCurrentTabClick; any other tap calls
                    // setCurrentItem, whose page change reaches onUpdate through the page listener
                    // below.
                    if (mViewPager.getCurrentItem() == index) {
                        if (mTabInterpreter != null) {
                            mTabInterpreter.onCurrentTabClick(index);
                        }
                    } else {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            // Width 0 with weight 1 splits the strip evenly; with two pages, each tab gets half.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
                if (mTabInterpreter != null) {
                    mTabInterpreter.onUpdate(position);
                }
            }
        });
        // onPageSelected fires only on later changes, so the page already showing is coloured
        // here.
        updateSelection(viewPager.getCurrentItem());
    }

    /**
     * Shows (show true) or clears the red dot on the tab at index.
     */
    public void setHint(int index, boolean show) {
        // An index out of range is ignored; child index equals page index because setViewPager
        // adds only tabs, in page order.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        TextView tab = (TextView) getChildAt(index);
        // The dot sits to the right of the text; clearing sets all four compound drawables to
        // null.
        tab.setCompoundDrawables(null, null, show ? mHintDot : null, null);
    }

    private void updateSelection(int position) {
        // Every tab is recoloured; a position out of range leaves all tabs in the normal colour.
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
