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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class EnterpriseSettledFragment extends BaseFragment {
    private static transient boolean[] $jacocoData;

    private ViewPager mViewPager;
    private ServicePagerHelper mTabs;
    private EnterpriseSettledFragmentPagerAdapter mViewPagerAdapter;
    /**
     * Shows the building lists as tabs over a ViewPager. The four arguments are handed unchanged
     * to the pager adapter.
     */
    public EnterpriseSettledFragment() {
        boolean[] probes = EnterpriseSettledFragment.$jacocoInit();
        probes[0] = true;
    }

    /**
     * The flags are stored as Serializable so a null Byte survives. onCreateView reads them back
     * by the same keys and casts them to Byte.
     */
    public static Fragment newInstance(String actionType, Byte rentAmountFlag, Byte isLeaseIssuerFlag, Byte areaSearchFlag) {
        boolean[] probes = EnterpriseSettledFragment.$jacocoInit();
        EnterpriseSettledFragment fragment = new EnterpriseSettledFragment();
        probes[1] = true;
        Bundle bundle = new Bundle();
        probes[2] = true;
        bundle.putString("rentType", actionType);
        probes[3] = true;
        bundle.putSerializable("rentAmountFlag", rentAmountFlag);
        probes[4] = true;
        bundle.putSerializable("isLeaseIssuerFlag", isLeaseIssuerFlag);
        probes[5] = true;
        bundle.putSerializable("areaSearchFlag", areaSearchFlag);
        probes[6] = true;
        fragment.setArguments(bundle);
        probes[7] = true;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        boolean[] probes = EnterpriseSettledFragment.$jacocoInit();
        View view = inflater.inflate(R.layout.activity_enterprisesettled, container, false);
        probes[8] = true;
        this.mTabs = (ServicePagerHelper)view.findViewById(R.id.tabs);
        probes[9] = true;
        this.mViewPager = (ViewPager)view.findViewById(R.id.view_pager);
        probes[10] = true;
        // Fails unless the fragment was built through newInstance, which sets the arguments.
        String actionType = this.getArguments().getString("rentType");
        probes[11] = true;
        Byte rentAmountFlag = (Byte)this.getArguments().getSerializable("rentAmountFlag");
        probes[12] = true;
        Byte isLeaseIssuerFlag = (Byte)this.getArguments().getSerializable("isLeaseIssuerFlag");
        probes[13] = true;
        Byte areaSearchFlag = (Byte)this.getArguments().getSerializable("areaSearchFlag");
        probes[14] = true;
        // Keeps two pages on each side of the current one alive, so nearby tabs are not rebuilt
        // when switching.
        this.mViewPager.setOffscreenPageLimit(2);
        probes[15] = true;
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        this.mViewPagerAdapter = new EnterpriseSettledFragmentPagerAdapter(this.getContext(), this.getChildFragmentManager(), actionType, rentAmountFlag, isLeaseIssuerFlag, areaSearchFlag);
        probes[16] = true;
        this.mViewPager.setAdapter(this.mViewPagerAdapter);
        probes[17] = true;
        this.mTabs.setShouldExpand(true);
        probes[18] = true;
        this.mTabs.setViewPager(this.mViewPager);
        probes[19] = true;
        return view;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-3657055205578785864L,
                    "com/taltevo/android/vendor/modual/enterprisesettled/fragment/EnterpriseSettledFragment", 20);
            $jacocoData = probes;
        }
        return probes;
    }
}
