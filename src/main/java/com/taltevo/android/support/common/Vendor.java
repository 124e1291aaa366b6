package com.taltevo.android.support.common;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;

import java.util.Calendar;

/**
 * About the maker of the app.
 */
public class Vendor {

    /**
     * The copyright line shown under the sign-in, guidance and about screens, e.g.
     * "Copyright © 2017 Taltevo" (this year and the app's name).
     */
    public static CharSequence copyright() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        return "Copyright © " + year + " " + TaltevoApp.getContext().getString(R.string.app_name);
    }
}
