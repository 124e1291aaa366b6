package com.taltevo.android.modual.launchpad.navigator;

/**
 * The navigator grid styles the app can draw; UNSUPPORT is any other style.
 */
public enum NavSupportType {
    DEFAULT, METRO, LIGHT, GALLERY, UNSUPPORT
}
