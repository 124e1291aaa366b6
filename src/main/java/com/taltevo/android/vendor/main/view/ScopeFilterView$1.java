/*
 * Click listener bound to one ScopeFilterView that, on each onMildClick, passes that view to the
 * static ScopeFilterView.dismissFilter.
 */
package com.taltevo.android.vendor.main.view;

import android.view.View;

import com.taltevo.android.sdk.widget.MildClickListener;

class ScopeFilterView$1 extends MildClickListener {

    /**
     * Target view, fixed at construction.
     */
    final ScopeFilterView scopeFilterView;

    ScopeFilterView$1(ScopeFilterView scopeFilterView) {
        super();
        this.scopeFilterView = scopeFilterView;
    }

    @Override
    public void onMildClick(View view) {
        ScopeFilterView.dismissFilter(scopeFilterView);
    }
}
