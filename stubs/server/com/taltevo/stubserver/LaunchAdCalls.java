/*
 * Stand-in for the app's REST server, which can't be had here: its launch ads.
 */
package com.taltevo.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.taltevo.stubserver.StubServer.ERROR;

/**
 * Launch ads: /launchad/putLaunchad is the server side's own call that puts one in (contentType,
 * contentUrl of its archive, durationTime, skipFlag, actionType, actionData, and the display
 * limit timesPerDay / displayInterval; status 1 unless given); /launchad/getLaunchad answers the
 * newest one, with the id it was given, or no ad.
 */
class LaunchAdCalls {
    private final StubServer server;
    private JsonObject latest;

    LaunchAdCalls(StubServer server) {
        this.server = server;
    }

    void register(Map<String, StubServer.Call> routes) {
        routes.put("/launchad/putLaunchad", this::put);
        routes.put("/launchad/getLaunchad", req -> latest);
    }

    private JsonElement put(StubServer.Req req) throws StubServer.Fail {
        req.need("contentUrl", "the ad's archive");
        if (!req.has("contentType") || !req.has("timesPerDay") || !req.has("displayInterval")) {
            throw new StubServer.Fail(ERROR, "Please give the ad's kind and display limit");
        }
        JsonObject ad = req.body.deepCopy();
        ad.addProperty("id", server.nextId());
        if (!ad.has("status")) {
            ad.addProperty("status", 1);
        }
        latest = ad;
        return ad;
    }
}
