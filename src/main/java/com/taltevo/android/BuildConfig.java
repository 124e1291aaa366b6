package com.taltevo.android;

/**
 * Build constants. The Android build normally generates this class; here it is a plain source
 * file holding the fields the code reads. The build type is release, as in StaticUtils.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
