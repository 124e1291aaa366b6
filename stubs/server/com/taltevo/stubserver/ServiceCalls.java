/*
 * Stand-in for the app's REST server, which can't be had here: the calls of the screens the app
 * opens with their data (phone region codes, address verification and reports, parking recharges
 * and locks, rents and leases), on state kept in memory.
 */
package com.taltevo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.taltevo.stubserver.StubServer.ERROR;
import static com.taltevo.stubserver.StubServer.arr;
import static com.taltevo.stubserver.StubServer.obj;

/**
 * The service screens' calls.
 */
class ServiceCalls {
    private final StubServer server;
    /** The phone regions the server serves: name, calling code. */
    private final JsonArray regionCodes = new JsonArray();

    ServiceCalls(StubServer server) {
        this.server = server;
        addRegion("中国大陆", 86);
        addRegion("中国香港", 852);
        addRegion("中国澳门", 853);
        addRegion("中国台湾", 886);
    }

    private void addRegion(String name, int code) {
        regionCodes.add(obj("name", name, "code", code, "regionCode", "+" + code));
    }

    void register(Map<String, StubServer.Call> routes) {
        routes.put("/region/listRegionCodes", req -> regionCodes);
    }
}
