package com.taltevo.android.modual.launchpad.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.taltevo.android.R;

/**
 * The gap drawn between two launchpad widgets, of the height the layout group asks for.
 */
public class Divider {
    private View mView;

    public Divider(Context context, int heightPx) {
        mView = new View(context);
        mView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_page));
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPx));
    }

    public View getView() {
        return mView;
    }
}
