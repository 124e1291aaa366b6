package com.taltevo.android.vendor.modual.park.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.vendor.modual.park.event.SelectCategoryEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sub-categories of one park category.
 */
public class SubCategoryFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_plain, container, false);
    }

    /**
     * A category was selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCategoryEvent(SelectCategoryEvent event) {
        // This screen lists nothing, so there is nothing to refresh.
    }
}
