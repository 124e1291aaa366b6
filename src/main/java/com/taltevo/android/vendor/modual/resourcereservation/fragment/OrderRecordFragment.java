/*
 * Inflates the shared plain layout as the reservation record view. It declares a main-thread
 * subscriber for record update events that does nothing, since no records are shown.
 */
package com.taltevo.android.vendor.modual.resourcereservation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.events.reservation.RecordUpdateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reservation records.
 */
public class OrderRecordFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(R.layout.activity_plain, container, false);
    }

    /**
     * A reservation record changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordUpdateEvent(RecordUpdateEvent event) {
        // This screen lists nothing, so there is nothing to refresh.
    }
}
