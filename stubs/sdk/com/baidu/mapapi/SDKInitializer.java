/*
 * Stand-in for the map SDK's initializer, which no registry serves. It does nothing: the
 * app's code calls it once at start-up and needs no result.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
