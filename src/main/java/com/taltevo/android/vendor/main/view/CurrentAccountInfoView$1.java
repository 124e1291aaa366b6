package com.taltevo.android.vendor.main.view;

import android.view.View;

import com.taltevo.android.sdk.widget.MildClickListener;

class CurrentAccountInfoView$1 extends MildClickListener {

    final CurrentAccountInfoView currentAccountInfoView;

    CurrentAccountInfoView$1(CurrentAccountInfoView currentAccountInfoView) {
        super();
        this.currentAccountInfoView = currentAccountInfoView;
    }

    @Override
    public void onMildClick(View view) {
        // With no listener registered, the tap is dropped; the listener is read again for the
        // call.
        if (CurrentAccountInfoView.getClickListener(currentAccountInfoView) == null){
            return;
        }

        CurrentAccountInfoView.getClickListener(currentAccountInfoView).onClick();
    }
}
