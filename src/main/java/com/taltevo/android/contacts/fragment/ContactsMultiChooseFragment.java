package com.taltevo.android.contacts.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Picks several contacts.
 */
public class ContactsMultiChooseFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_plain, container, false);
    }

    /**
     * Contact lists arrive as a map posted on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListContactMapEvent(Map event) {
        // This screen lists nothing, so there is nothing to refresh.
    }
}
