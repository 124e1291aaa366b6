/*
 * Stand-in for the analytics SDK's agent, which no registry serves. It sends nothing anywhere:
 * the app's code reports page starts and ends, resumes and pauses, and sets two switches,
 * and needs no result from any of them.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }
}
