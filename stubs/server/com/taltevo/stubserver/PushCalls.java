/*
 * Stand-in for the push link of the app's server, which can't be had here.
 */
package com.taltevo.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.taltevo.stubserver.StubServer.ERROR;
import static com.taltevo.stubserver.StubServer.arr;

/**
 * Device messages per user: /push/pushDeviceMessage is the server side's own call that pushes one
 * ({"uid", "message": {"action", "title", "alert", "extra"}}); /push/fetchDeviceMessages hands
 * the caller the ones pushed to it since its last fetch, oldest first.
 */
class PushCalls {
    private final StubServer server;
    private final Map<Long, List<JsonObject>> pending = new HashMap<>();

    PushCalls(StubServer server) {
        this.server = server;
    }

    void register(Map<String, StubServer.Call> routes) {
        routes.put("/push/pushDeviceMessage", this::push);
        routes.put("/push/fetchDeviceMessages", this::fetch);
    }

    private JsonElement push(StubServer.Req req) throws StubServer.Fail {
        Long uid = req.lng("uid");
        if (uid == null || !server.accounts.containsKey(uid)) {
            throw new StubServer.Fail(ERROR, "This user doesn't exist");
        }
        if (!req.has("message")) {
            throw new StubServer.Fail(ERROR, "Please give the message to push");
        }
        pending.computeIfAbsent(uid, k -> new ArrayList<>()).add(req.body.getAsJsonObject("message"));
        return null;
    }

    private JsonElement fetch(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        List<JsonObject> messages = pending.remove(account.id);
        return arr(messages == null ? new ArrayList<JsonObject>() : messages);
    }
}
