/*
 * Stand-in for the app's REST server, which can't be had here: its calls about private groups,
 * chat messages and scene contacts.
 */
package com.taltevo.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.taltevo.stubserver.StubServer.ERROR;
import static com.taltevo.stubserver.StubServer.arr;
import static com.taltevo.stubserver.StubServer.obj;

/**
 * Private groups made by users (create, invite, apply and answer join applications; getGroup and
 * getGroupMemberSnapshot answer for them and hand other ids on to the family groups), the
 * messages users send (kept in MessageCalls), and the contacts of a scene.
 */
class GroupCalls {
    static final byte WAITING_FOR_APPROVAL = 1;
    static final byte WAITING_FOR_ACCEPTANCE = 2;
    static final byte ACTIVE = 3;
    static final byte REJECT = 5;
    private static final byte PRIVATE = 1;

    private final StubServer server;
    private final Map<Long, Group> groups = new LinkedHashMap<>();

    GroupCalls(StubServer server) {
        this.server = server;
    }

    /** Must run after the family group calls are registered: it wraps them. */
    void register(Map<String, StubServer.Call> routes) {
        routes.put("/group/create", this::create);
        routes.put("/group/inviteToJoin", this::inviteToJoin);
        routes.put("/group/inviteToJoinByFamily", this::inviteToJoinByFamily);
        routes.put("/group/requestToJoin", this::requestToJoin);
        routes.put("/group/approveJoinRequest", req -> answerApplication(req, ACTIVE));
        routes.put("/group/rejectJoinRequest", req -> answerApplication(req, REJECT));
        final StubServer.Call familyGroup = routes.get("/group/getGroup");
        routes.put("/group/getGroup", req -> groups.containsKey(req.lng("groupId")) ? group(req) : familyGroup.call(req));
        final StubServer.Call familyMember = routes.get("/group/getGroupMemberSnapshot");
        routes.put("/group/getGroupMemberSnapshot",
                req -> groups.containsKey(req.lng("groupId")) ? groupMember(req) : familyMember.call(req));
        routes.put("/user/sendMessage", this::sendMessage);
        routes.put("/ui/user/listContactsByScene", this::contactsByScene);
    }

    private static class Group {
        long id;
        String name;
        long creatorUid;
        byte privateFlag;
        /** uid to member status. */
        final Map<Long, Byte> members = new LinkedHashMap<>();

        long activeCount() {
            long count = 0;
            for (Byte status : members.values()) {
                count += status == ACTIVE ? 1 : 0;
            }
            return count;
        }
    }

    private JsonElement create(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        Group group = new Group();
        group.id = server.nextId();
        group.name = req.need("name", "a group name");
        group.creatorUid = account.id;
        Long flag = req.lng("privateFlag");
        group.privateFlag = flag == null ? PRIVATE : flag.byteValue();
        group.members.put(account.id, ACTIVE);
        groups.put(group.id, group);
        return dto(group, account);
    }

    private JsonElement dto(Group group, StubServer.Account viewer) {
        return obj("id", group.id, "name", group.name, "discriminator", "group", "privateFlag", group.privateFlag,
                "memberStatus", group.members.get(viewer.id), "memberCount", group.activeCount(),
                "creatorUid", group.creatorUid);
    }

    /** The group, which the caller must be an active member of. */
    private Group memberGroup(StubServer.Req req, StubServer.Account account) throws StubServer.Fail {
        Group group = groups.get(req.lng("groupId"));
        if (group == null) {
            throw new StubServer.Fail(ERROR, "This group doesn't exist");
        }
        if (!Byte.valueOf(ACTIVE).equals(group.members.get(account.id))) {
            throw new StubServer.Fail(ERROR, "You are not a member of this group");
        }
        return group;
    }

    /** An invited user waits to accept, unless already a member. */
    private void invite(Group group, long uid) {
        if (server.accounts.containsKey(uid) && !Byte.valueOf(ACTIVE).equals(group.members.get(uid))) {
            group.members.put(uid, WAITING_FOR_ACCEPTANCE);
        }
    }

    private JsonElement inviteToJoin(StubServer.Req req) throws StubServer.Fail {
        Group group = memberGroup(req, server.session(req));
        if (req.has("userIds")) {
            for (JsonElement id : req.body.getAsJsonArray("userIds")) {
                invite(group, id.getAsLong());
            }
        }
        return null;
    }

    private JsonElement inviteToJoinByFamily(StubServer.Req req) throws StubServer.Fail {
        Group group = memberGroup(req, server.session(req));
        if (req.has("familyIds")) {
            for (JsonElement id : req.body.getAsJsonArray("familyIds")) {
                PlaceCalls.Family family = server.places().family(id.getAsLong());
                if (family == null) {
                    throw new StubServer.Fail(ERROR, "This family doesn't exist");
                }
                for (Map.Entry<Long, Byte> member : family.members.entrySet()) {
                    if (member.getValue() == PlaceCalls.ACTIVE) {
                        invite(group, member.getKey());
                    }
                }
            }
        }
        return null;
    }

    /**
     * An application to join: the caller waits for approval, and the group's creator gets a
     * notice of it, whose meta names the group and the applicant.
     */
    private JsonElement requestToJoin(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        Group group = groups.get(req.lng("groupId"));
        if (group == null) {
            throw new StubServer.Fail(ERROR, "This group doesn't exist");
        }
        Byte status = group.members.get(account.id);
        if (Byte.valueOf(ACTIVE).equals(status) || Byte.valueOf(WAITING_FOR_APPROVAL).equals(status)) {
            throw new StubServer.Fail(ERROR, "You have already applied to this group");
        }
        group.members.put(account.id, WAITING_FOR_APPROVAL);
        String name = account.nickName == null ? account.phone : account.nickName;
        NoticeCalls.send(server, server.accounts.get(group.creatorUid), name + " asks to join " + group.name,
                obj("groupId", String.valueOf(group.id), "groupName", group.name, "memberId", String.valueOf(account.id),
                        "memberNickName", name, "memberAvatarUrl", server.urlOf(account.avatarUri)));
        return dto(group, account);
    }

    /** Only the group's creator answers applications, and only pending ones. */
    private JsonElement answerApplication(StubServer.Req req, byte status) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        Group group = memberGroup(req, account);
        if (group.creatorUid != account.id) {
            throw new StubServer.Fail(ERROR, "Only the group's creator can answer applications");
        }
        Long uid = req.lng("userId");
        if (uid == null || !Byte.valueOf(WAITING_FOR_APPROVAL).equals(group.members.get(uid))) {
            throw new StubServer.Fail(ERROR, "This user has no application to join the group");
        }
        group.members.put(uid, status);
        return null;
    }

    private JsonElement group(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        return dto(groups.get(req.lng("groupId")), account);
    }

    private JsonElement groupMember(StubServer.Req req) throws StubServer.Fail {
        server.session(req);
        Group group = groups.get(req.lng("groupId"));
        Long uid = req.lng("memberId");
        if (uid == null || !group.members.containsKey(uid)) {
            throw new StubServer.Fail(ERROR, "This user is not in the group");
        }
        StubServer.Account member = server.accounts.get(uid);
        return obj("memberId", uid, "memberNickName", member.nickName, "memberAvatarUrl", server.urlOf(member.avatarUri));
    }

    /**
     * Takes a message from the caller to users, groups (of which the caller is an active member)
     * or addresses, and keeps it (MessageCalls keeps it for its receivers).
     */
    private JsonElement sendMessage(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        Long sender = req.lng("senderUid");
        if (sender != null && sender != account.id) {
            throw new StubServer.Fail(ERROR, "You can only send messages as yourself");
        }
        if (!req.has("channels") || req.body.getAsJsonArray("channels").size() == 0) {
            throw new StubServer.Fail(ERROR, "Please give whom the message is for");
        }
        req.need("bodyType", "the kind of message");
        for (JsonElement element : req.body.getAsJsonArray("channels")) {
            JsonObject channel = element.getAsJsonObject();
            String type = channel.has("channelType") ? channel.get("channelType").getAsString() : "";
            long token = channel.has("channelToken") ? Long.parseLong(channel.get("channelToken").getAsString()) : 0;
            if ("user".equals(type) && !server.accounts.containsKey(token)) {
                throw new StubServer.Fail(ERROR, "This user doesn't exist");
            }
            if ("group".equals(type) && !isGroupMember(token, account.id)) {
                throw new StubServer.Fail(ERROR, "You are not a member of this group");
            }
        }
        JsonObject message = req.body.deepCopy();
        message.addProperty("senderUid", account.id);
        message.addProperty("createTime", System.currentTimeMillis());
        server.messages().keep(message);
        return null;
    }

    boolean isGroupMember(long groupId, long uid) {
        Group group = groups.get(groupId);
        if (group != null) {
            return Byte.valueOf(ACTIVE).equals(group.members.get(uid));
        }
        PlaceCalls.Family family = server.places().family(groupId);
        return family != null && Byte.valueOf(PlaceCalls.ACTIVE).equals(family.members.get(uid));
    }

    /**
     * The members of the organization when one is given, else the caller's neighbours (users of
     * the same community), without the caller.
     */
    private JsonElement contactsByScene(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        Long organizationId = req.lng("organizationId");
        List<JsonElement> contacts = new ArrayList<>();
        for (StubServer.Account other : server.accounts.values()) {
            if (other.id == account.id) {
                continue;
            }
            boolean match = organizationId != null ? other.organizations.contains(organizationId)
                    : account.communityId != null && account.communityId.equals(other.communityId);
            if (match) {
                contacts.add(obj("userId", other.id, "contactName", other.nickName, "contactToken", other.phone,
                        "contactAvatar", server.urlOf(other.avatarUri)));
            }
        }
        return obj("contacts", arr(contacts));
    }
}
