/*
 * Footer row for a paged list, with a small spinner and a text line centred in a padded horizontal
 * layout. Callers add getView to the list and move it through the four states with setState.
 * setState sets the visibility of both children in every branch, so any state can follow any
 * other.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.tools.DensityUtils;

/**
 * Footer row of a paged list. It tells the paging state: idle (nothing shown), loading the next
 * page, the end of the list, or a failed load.
 */
public class LoadingFooter {

    public enum State {
        Idle, Loading, TheEnd, Error
    }

    private State mState = State.Idle;
    private LinearLayout mView;
    private ProgressBar mProgress;
    private TextView mText;

    public LoadingFooter(Context context) {
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dip2px(context, 12);
        mView.setPadding(padding, padding, padding, padding);
        // Uses AbsListView.LayoutParams, the type a list's rows carry, with full width and height
        // that wraps the content.
        mView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        // Small built-in spinner style; it spins only while visible, that is in the Loading state.
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mView.addView(mProgress);

        mText = new TextView(context);
        mText.setPadding(padding, 0, 0, 0);
        mView.addView(mText);

        // Starts hidden. In Idle both children are gone, so the row keeps only its 12 dp padding
        // on each side.
        setState(State.Idle);
    }

    public View getView() {
        return mView;
    }

    public State getState() {
        return mState;
    }

    /**
     * The state is stored first so getState agrees with the display. Loading shows spinner and
     * text, TheEnd and Error show only their text, and Idle hides both.
     */
    public void setState(State state) {
        mState = state;
        switch (state) {
            case Loading:
                mProgress.setVisibility(View.VISIBLE);
                mText.setVisibility(View.VISIBLE);
                mText.setText(R.string.loading_footer_loading);
                break;
            case TheEnd:
                mProgress.setVisibility(View.GONE);
                mText.setVisibility(View.VISIBLE);
                mText.setText(R.string.loading_footer_the_end);
                break;
            case Error:
                mProgress.setVisibility(View.GONE);
                mText.setVisibility(View.VISIBLE);
                mText.setText(R.string.loading_footer_error);
                break;
            case Idle:
            // Idle and any other value fall here, so both children are hidden.
            default:
                mProgress.setVisibility(View.GONE);
                mText.setVisibility(View.GONE);
                break;
        }
    }
}
