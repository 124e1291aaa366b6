package com.taltevo.android.vendor.main;

import com.taltevo.android.R;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.vendor.main.fragment.LaunchPadFragment;

/**
 * The sections of the main screen's pager, in tab order, each with the fragment that fills it and
 * its tab title.
 */
public enum ComboType {
    /** Home: the launch pad of the current scene. */
    LAUNCHPAD(LaunchPadFragment.class, R.string.main_tab_home),
    /** The user's own families and companies. */
    ACCOUNT(AllAddressFragment.class, R.string.main_tab_account);

    private Class clazz;
    private int titleRes;

    ComboType(Class clazz, int titleRes) {
        this.clazz = clazz;
        this.titleRes = titleRes;
    }

    public Class getClazz() {
        return clazz;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
