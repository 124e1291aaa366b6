package com.taltevo.android.nirvana.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class ActivityUtils {

    /**
     * Adds fragment to the container view with id frameId and commits.
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        fragmentManager.beginTransaction()
                .add(frameId, fragment)
                .commit();
    }
}
