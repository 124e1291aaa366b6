package com.taltevo.android.vendor.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.taltevo.android.vendor.main.ComboType;

/**
 * Pages of the main screen, one per {@link ComboType} in its order. Each page keeps the toolbar
 * alpha it last asked for, fully opaque until then.
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final ComboType[] SECTIONS = ComboType.values();
    private static final int OPAQUE = 255;

    private Context mContext;
    private int[] mToolbarAlphas = new int[SECTIONS.length];
    // The fragment each page really shows, so getItem answers with that same instance.
    private SparseArray<Fragment> mFragments = new SparseArray<>();

    public MainFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        for (int i = 0; i < mToolbarAlphas.length; i++) {
            mToolbarAlphas[i] = OPAQUE;
        }
    }

    /** All pages stay alive, so switching tabs never rebuilds one. */
    public static int getOffScreenPageLimit() {
        return SECTIONS.length - 1;
    }

    public static int getDefaultSection() {
        return getSectionPosition(ComboType.LAUNCHPAD.getClazz());
    }

    /**
     * The page filled by the given fragment class, or -1 when no page is.
     */
    public static int getSectionPosition(Class clazz) {
        for (int i = 0; i < SECTIONS.length; i++) {
            if (SECTIONS[i].getClazz() == clazz) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return SECTIONS.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = mFragments.get(position);
        if (fragment == null) {
            fragment = newFragment(SECTIONS[position]);
            mFragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a restore the manager hands back its own instance instead of calling getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(SECTIONS[position].getTitleRes());
    }

    /**
     * The alpha of the toolbar over the page; opaque for a position past the last page.
     */
    public int getToolBarAlpha(int position) {
        if (position < 0 || position >= mToolbarAlphas.length) {
            return OPAQUE;
        }
        return mToolbarAlphas[position];
    }

    public void setToolbarAlphas(int position, int alpha) {
        mToolbarAlphas[position] = alpha;
    }

    /** Every page shows the toolbar, which carries the current account. */
    public boolean isShowActionBar(int position) {
        return true;
    }

    private Fragment newFragment(ComboType type) {
        return Fragment.instantiate(mContext, type.getClazz().getName());
    }
}
