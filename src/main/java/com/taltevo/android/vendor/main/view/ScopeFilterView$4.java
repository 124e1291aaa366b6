/*
 * Click listener bound to one ScopeFilterView that, on each onMildClick, passes that view to the
 * static ScopeFilterView.resetFilter.
 */
package com.taltevo.android.vendor.main.view;

import android.view.View;

import com.taltevo.android.sdk.widget.MildClickListener;

class ScopeFilterView$4 extends MildClickListener {

    /**
     * Set once in the constructor.
     */
    final ScopeFilterView scopeFilterView;

    ScopeFilterView$4(ScopeFilterView scopeFilterView) {
        super();
        this.scopeFilterView = scopeFilterView;
    }

    @Override
    public void onMildClick(View view) {
        ScopeFilterView.resetFilter(scopeFilterView);
    }
}
