/*
 * Stand-in for the app's REST server, which can't be had here: the delivery of chat messages to
 * their receivers.
 */
package com.taltevo.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.taltevo.stubserver.StubServer.arr;

/**
 * The one store of messages: each that GroupCalls takes (/user/sendMessage), and each notice of the
 * system user (NoticeCalls), kept for its receivers as its channels name them at the time it is
 * sent: a user; the active members of a private group or family ("group", the group or family id);
 * the active members of the family at an address ("address", the address id); never the sender.
 * /user/fetchMessages answers the caller's messages of an app stored after the anchor, each with
 * its meta (an empty one where it has none); a message's store sequence is its place in the store,
 * from 1.
 */
class MessageCalls {
    private final StubServer server;
    private final GroupCalls groups;
    /** The stored messages, oldest first. */
    private final List<JsonObject> stored = new ArrayList<>();
    /** The receivers of each stored message, in the same order. */
    private final List<Set<Long>> receivers = new ArrayList<>();

    MessageCalls(StubServer server, GroupCalls groups) {
        this.server = server;
        this.groups = groups;
    }

    void register(Map<String, StubServer.Call> routes) {
        routes.put("/user/fetchMessages", this::fetch);
    }

    /** The messages users sent (not the system user's notices), oldest first. */
    List<JsonObject> sent() {
        List<JsonObject> sent = new ArrayList<>();
        for (JsonObject message : stored) {
            if (message.get("senderUid").getAsLong() != NoticeCalls.SYSTEM) {
                sent.add(message);
            }
        }
        return sent;
    }

    /** Stores the message for the receivers its channels name. */
    void keep(JsonObject message) {
        long sender = message.get("senderUid").getAsLong();
        Set<Long> to = new HashSet<>();
        for (JsonElement element : message.getAsJsonArray("channels")) {
            JsonObject channel = element.getAsJsonObject();
            String type = channel.has("channelType") ? channel.get("channelType").getAsString() : "";
            long token = Long.parseLong(channel.get("channelToken").getAsString());
            for (long uid : server.accounts.keySet()) {
                if ("user".equals(type) && uid == token
                        || "group".equals(type) && groups.isGroupMember(token, uid)
                        || "address".equals(type) && livesAt(token, uid)) {
                    to.add(uid);
                }
            }
        }
        to.remove(sender);
        stored.add(message);
        receivers.add(to);
    }

    private boolean livesAt(long addressId, long uid) {
        for (PlaceCalls.Family family : server.places().families) {
            if (family.addressId == addressId && Byte.valueOf(PlaceCalls.ACTIVE).equals(family.members.get(uid))) {
                return true;
            }
        }
        return false;
    }

    private JsonElement fetch(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        long appId = req.has("appId") ? req.lng("appId") : 1L;
        long anchor = req.has("anchor") ? req.lng("anchor") : 0L;
        List<JsonElement> list = new ArrayList<>();
        for (int i = (int) Math.max(anchor, 0); i < receivers.size(); i++) {
            JsonObject message = stored.get(i);
            long messageApp = message.has("appId") ? message.get("appId").getAsLong() : 1L;
            if (messageApp != appId || !receivers.get(i).contains(account.id)) {
                continue;
            }
            JsonObject dto = new JsonObject();
            for (String key : new String[]{"senderUid", "channels", "body", "bodyType", "meta", "createTime"}) {
                if (message.has(key)) {
                    dto.add(key, message.get(key));
                }
            }
            if (!dto.has("meta")) {
                dto.add("meta", new JsonObject());
            }
            dto.addProperty("storeSequence", i + 1);
            list.add(dto);
        }
        return arr(list);
    }
}
