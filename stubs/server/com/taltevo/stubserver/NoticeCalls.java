/*
 * Stand-in for the app's REST server, which can't be had here: the notices it keeps for each
 * user.
 */
package com.taltevo.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.taltevo.stubserver.StubServer.arr;
import static com.taltevo.stubserver.StubServer.obj;

/**
 * Notices: text messages of the system user to one user, with meta that tells what they are
 * about. The server keeps them per user and answers them newest first; each also reaches the
 * user's messages (MessageCalls), as the app's session list expects them.
 */
class NoticeCalls {
    /** The system user, sender of every notice. */
    static final long SYSTEM = 2;

    private final StubServer server;

    NoticeCalls(StubServer server) {
        this.server = server;
    }

    void register(Map<String, StubServer.Call> routes) {
        routes.put("/user/listNotices", this::listNotices);
    }

    /** Keeps a notice for the account, and delivers it among the account's messages. */
    static void send(StubServer server, StubServer.Account to, String text, JsonObject meta) {
        List<JsonElement> channels = new ArrayList<>();
        channels.add(obj("channelType", "user", "channelToken", String.valueOf(to.id)));
        JsonObject notice = obj("senderUid", SYSTEM, "channels", arr(channels), "body", text, "bodyType", "TEXT",
                "meta", meta, "storeSequence", server.nextId(), "createTime", System.currentTimeMillis());
        to.notices.add(notice);
        server.messages().keep(notice);
    }

    private JsonElement listNotices(StubServer.Req req) throws StubServer.Fail {
        List<JsonElement> notices = new ArrayList<JsonElement>(server.session(req).notices);
        Collections.reverse(notices);
        return arr(notices);
    }
}
