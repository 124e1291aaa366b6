package com.taltevo.android.build;

import android.content.Context;

/**
 * Server addresses and names of the app, read by StaticUtils and TaltevoApp. A stand-in for the
 * settings of the app's builds (the debug, beta and release servers): the addresses are
 * placeholders, and a run points the app at its server through StaticUtils.setServerBase (the
 * developer setting).
 */
public class BuildConfigs {
    private static BuildConfigs sInstance;

    /** Name prefix handed to the network layer and its preferences. */
    public String prefix = "taltevo";

    /** Core server of the debug, beta and other builds. */
    public String testServer = "https://test.api.example.invalid";
    public String betaServer = "https://beta.api.example.invalid";
    public String server = "https://api.example.invalid";

    /** Pay server of the debug, beta and other builds. */
    public String zlPayTest = "https://test.pay.example.invalid";
    public String zlPayBeta = "https://beta.pay.example.invalid";
    public String zlPay = "https://pay.example.invalid";

    /** Web socket addresses; %s is the host. */
    public String wsClient = "ws://%s/client";
    public String wsPush = "ws://%s/pusher";

    private BuildConfigs() {
    }

    public static synchronized BuildConfigs getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new BuildConfigs();
        }
        return sInstance;
    }
}
