/*
 * Opens the building-space detail screen when a list row is tapped. It serializes the adapter item
 * at that position to JSON with GsonHelper and passes the fragment's two flag bytes along.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.vendor.modual.enterprisesettled.BuildingSpaceDetailActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

class ListForRentsFragment$3 extends OnMildItemClickListener {
    final ListForRentsFragment this$0;

    ListForRentsFragment$3(ListForRentsFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public void onMildItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes the adapter from access$500, the same adapter that the submit branch
        // clears and refreshes.
        BuildingSpaceDetailActivity.actionActivity(this.this$0.getContext(), GsonHelper.toJson(ListForRentsFragment.access$500(this.this$0).getItem(position)), ListForRentsFragment.access$1100(this.this$0), ListForRentsFragment.access$1200(this.this$0));
    }
}
