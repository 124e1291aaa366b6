/*
 * Shows the billing details screen: it inflates its layout, sets the bill detail title, and is
 * opened through the FragmentLaunch activity.
 */
package com.taltevo.android.modual.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

public class BillingDetailsFragment extends BaseFragment {
    public BillingDetailsFragment() {
    }

    /**
     * Opens the screen by starting FragmentLaunch with this class's fully qualified name under the
     * fragmentName extra.
     */
    public static void actionActivity(Context context) {
        Intent i = new Intent(context, FragmentLaunch.class);
        i.putExtra("fragmentName",BillingDetailsFragment.class.getName());
        context.startActivity(i);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_billing_details, container, false);
        // The title is set while the view is being created, before onViewCreated runs.
        setTitle(R.string.title_bill_detail);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
