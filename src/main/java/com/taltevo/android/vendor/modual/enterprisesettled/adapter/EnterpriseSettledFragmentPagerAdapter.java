/*
 * Builds the two pages of a tabbed screen: an apply page and a list page of places for rent. Both
 * fragments are created once in the constructor and stored in a SparseArray keyed by page index.
 * Their titles go into a second SparseArray under the same keys. getItem, getCount and
 * getPageTitle only read these arrays, so page order follows the index constants.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.enterprisesettled.fragment.ApplySettledFragment;
import com.taltevo.android.vendor.modual.enterprisesettled.fragment.ListForRentsFragment;

/**
 * 企业-入孵企业-入孵申请和招租租用记录fragment管理适配器
 */
public class EnterpriseSettledFragmentPagerAdapter extends FragmentPagerAdapter {
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private SparseArray<String> items = new SparseArray<>();
    /**
     * Keys 0 and 1 double as adapter positions, so get(position) finds each entry directly.
     */
    private static final int FRAGMENT_SETTLED_APPLY = 0;
    private static final int FRAGMENT_SETTLED_SPACE = 1;

    public EnterpriseSettledFragmentPagerAdapter(Context context, FragmentManager fragmentManager, String serviceType, Byte rentAmountFlag,
                                                 Byte isLeaseIssuerFlag, Byte rentFlag) {
        super(fragmentManager);

        Bundle args = new Bundle();
        args.putString("rentType", serviceType);
        args.putSerializable("rentAmountFlag", rentAmountFlag);
        args.putSerializable("isLeaseIssuerFlag", isLeaseIssuerFlag);
        // Only the rent list page receives the flags; the apply page gets just the service type.
        fragments.append(FRAGMENT_SETTLED_APPLY, ApplySettledFragment.newInstance(serviceType));
        fragments.append(FRAGMENT_SETTLED_SPACE, ListForRentsFragment.newInstance(serviceType, rentAmountFlag, isLeaseIssuerFlag, rentFlag));

        items.append(FRAGMENT_SETTLED_APPLY, context.getString(R.string.title_activity_settle_apply));
        items.append(FRAGMENT_SETTLED_SPACE, context.getString(R.string.title_activity_settle_space));
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the pre-built instance. FragmentPagerAdapter calls this only when no fragment is
        // attached yet for that position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the fragments alone, so every fragment added needs a title under
        // the same key, or getPageTitle returns null for it.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position);
    }

}
