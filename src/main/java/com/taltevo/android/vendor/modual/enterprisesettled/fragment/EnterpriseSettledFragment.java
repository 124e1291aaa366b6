/*
 * Hosts a tabbed pager and passes the build type and three flags from its arguments into the pager
 * adapter. newInstance stores them in a Bundle under fixed keys and onCreateView reads them back
 * with the same keys, so both places must change together; the flags travel as Serializable Byte
 * values and may be null. The pager adapter gets the child fragment manager, so its pages are
 * nested inside this fragment, and the tab strip is bound to the pager once the adapter is set.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.vendor.main.adapter.ServicePagerHelper;
import com.taltevo.android.vendor.modual.enterprisesettled.adapter.EnterpriseSettledFragmentPagerAdapter;

public class EnterpriseSettledFragment extends BaseFragment {
    private ViewPager mViewPager;
    private ServicePagerHelper mTabs;
    private EnterpriseSettledFragmentPagerAdapter mViewPagerAdapter;
    public EnterpriseSettledFragment() {
    }

    public static Fragment newInstance(String actionType, Byte rentAmountFlag, Byte isLeaseIssuerFlag, Byte areaSearchFlag) {
        EnterpriseSettledFragment fragment = new EnterpriseSettledFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rentType", actionType);
        // Serializable keeps the boxed Byte, including null, which putByte could not hold.
        bundle.putSerializable("rentAmountFlag", rentAmountFlag);
        bundle.putSerializable("isLeaseIssuerFlag", isLeaseIssuerFlag);
        bundle.putSerializable("areaSearchFlag", areaSearchFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_enterprisesettled, container, false);
        this.mTabs = (ServicePagerHelper)view.findViewById(R.id.tabs);
        this.mViewPager = (ViewPager)view.findViewById(R.id.view_pager);
        String actionType = this.getArguments().getString("rentType");
        Byte rentAmountFlag = (Byte)this.getArguments().getSerializable("rentAmountFlag");
        Byte isLeaseIssuerFlag = (Byte)this.getArguments().getSerializable("isLeaseIssuerFlag");
        Byte areaSearchFlag = (Byte)this.getArguments().getSerializable("areaSearchFlag");
        // Keeps up to two pages on each side of the current one alive, so switching between nearby
        // tabs does not rebuild them.
        this.mViewPager.setOffscreenPageLimit(2);
        this.mViewPagerAdapter = new EnterpriseSettledFragmentPagerAdapter(this.getContext(), this.getChildFragmentManager(), actionType, rentAmountFlag, isLeaseIssuerFlag, areaSearchFlag);
        this.mViewPager.setAdapter(this.mViewPagerAdapter);
        this.mTabs.setShouldExpand(true);
        this.mTabs.setViewPager(this.mViewPager);
        return view;
    }
}
