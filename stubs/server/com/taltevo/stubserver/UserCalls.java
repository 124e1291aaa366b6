/*
 * Stand-in for the app's REST server, which can't be had here: its user calls (logon and
 * sessions, sign-up with verification codes, passwords, profile, scenes).
 */
package com.taltevo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.taltevo.stubserver.StubServer.ERROR;
import static com.taltevo.stubserver.StubServer.LOGON_FAILED;
import static com.taltevo.stubserver.StubServer.arr;
import static com.taltevo.stubserver.StubServer.obj;

/**
 * The /user/* and /ui/user/* calls of the app.
 */
class UserCalls {
    private final StubServer server;
    /** Sign-up token to the phone it was asked for. */
    private final Map<String, String> signups = new HashMap<>();
    /** Phones whose forgotten-password code was checked, so their password may be reset. */
    private final Set<String> verified = new HashSet<>();
    /** Each user's service addresses, in the order they were added. */
    private final Map<Long, List<JsonObject>> serviceAddresses = new HashMap<>();

    UserCalls(StubServer server) {
        this.server = server;
    }

    void register(Map<String, StubServer.Call> routes) {
        routes.put("/user/logon", this::logon);
        routes.put("/user/logonByToken", this::logonByToken);
        routes.put("/user/logoff", this::logoff);
        routes.put("/user/signup", this::signup);
        routes.put("/user/resendVerificationCode", this::resendVerificationCode);
        routes.put("/user/verifyAndLogon", this::verifyAndLogon);
        routes.put("/user/getAppAgreement", req -> new JsonPrimitive(server.baseUrl() + "/agreement.html"));
        routes.put("/user/resendVerificationCodeByIdentifier", this::resendByIdentifier);
        routes.put("/user/checkVerifyCode", this::checkVerifyCode);
        routes.put("/user/resetPassword", this::resetPassword);
        routes.put("/user/setPassword", this::setPassword);
        routes.put("/user/getUserInfo", req -> userInfo(server.session(req)));
        routes.put("/user/setUserInfo", this::setUserInfo);
        routes.put("/user/getUserSnapshotInfo", this::userSnapshot);
        routes.put("/user/updateUserNotificationSetting", this::updateNotificationSetting);
        routes.put("/user/getMessageSessionInfo", this::messageSessionInfo);
        routes.put("/user/updateShakeOpenDoor", this::updateShakeOpenDoor);
        routes.put("/user/getUserRelateServiceAddress", req -> arr(serviceAddresses(server.session(req))));
        routes.put("/address/createServiceAddress", this::createServiceAddress);
        routes.put("/address/deleteServiceAddress", this::deleteServiceAddress);
        routes.put("/ui/user/listUserRelatedScenes", req -> scenes(server.session(req)));
        routes.put("/ui/user/listTouristRelatedScenes", this::touristScenes);
        routes.put("/ui/user/listScenesByCommunityId", this::setCommunity);
    }

    // ---- logon and sessions ----

    private JsonElement logon(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.byPhone(req.need("userIdentifier", "your phone number"));
        String password = req.str("password");
        if (account == null || password == null || !password.equalsIgnoreCase(account.password)) {
            throw new StubServer.Fail(LOGON_FAILED, "Wrong phone number or password");
        }
        return startSession(account);
    }

    private JsonElement logonByToken(StubServer.Req req) throws StubServer.Fail {
        String token = req.str("loginToken");
        Long uid = token == null ? null : server.sessions.get(token);
        if (uid == null) {
            throw new StubServer.Fail(LOGON_FAILED, "Your logon has expired, please log on with your password");
        }
        return logonReply(server.accounts.get(uid), token);
    }

    private JsonElement logoff(StubServer.Req req) {
        if (req.token != null) {
            server.sessions.remove(req.token);
        }
        return null;
    }

    private JsonElement startSession(StubServer.Account account) {
        String token = server.newToken();
        server.sessions.put(token, account.id);
        return logonReply(account, token);
    }

    private JsonElement logonReply(StubServer.Account account, String token) {
        return obj("uid", account.id, "loginToken", token, "contentServer", server.baseUrl(),
                "accessPoints", new JsonArray());
    }

    // ---- sign-up ----

    private JsonElement signup(StubServer.Req req) throws StubServer.Fail {
        String phone = req.need("token", "your phone number");
        if (!phone.matches("\\d{5,15}")) {
            throw new StubServer.Fail(ERROR, "Please give a valid phone number");
        }
        Long override = req.lng("ifExistsThenOverride");
        if (server.byPhone(phone) != null && (override == null || override != 1)) {
            throw new StubServer.Fail(ERROR, "This phone number is already registered, please log on");
        }
        String signupToken = server.newToken();
        signups.put(signupToken, phone);
        server.sendCode(phone);
        return new JsonPrimitive(signupToken);
    }

    private JsonElement resendVerificationCode(StubServer.Req req) throws StubServer.Fail {
        server.sendCode(signupPhone(req));
        return null;
    }

    private JsonElement verifyAndLogon(StubServer.Req req) throws StubServer.Fail {
        String phone = signupPhone(req);
        String code = req.need("verificationCode", "the verification code");
        if (!code.equals(server.codes.get(phone))) {
            throw new StubServer.Fail(ERROR, "Wrong verification code");
        }
        String password = req.need("initialPassword", "a password");
        StubServer.Account account = server.byPhone(phone);
        if (account == null) {
            account = server.createAccount(phone, password);
        } else {
            account.password = password;
        }
        signups.values().remove(phone);
        server.codes.remove(phone);
        return startSession(account);
    }

    private String signupPhone(StubServer.Req req) throws StubServer.Fail {
        String phone = signups.get(req.need("signupToken", "the sign-up token"));
        if (phone == null) {
            throw new StubServer.Fail(ERROR, "This sign-up has expired, please ask for a new code");
        }
        return phone;
    }

    // ---- passwords ----

    private JsonElement resendByIdentifier(StubServer.Req req) throws StubServer.Fail {
        String phone = req.need("identifier", "your phone number");
        if (server.byPhone(phone) == null) {
            throw new StubServer.Fail(ERROR, "No account has this phone number");
        }
        verified.remove(phone);
        server.sendCode(phone);
        return null;
    }

    private JsonElement checkVerifyCode(StubServer.Req req) throws StubServer.Fail {
        String phone = req.need("identifierToken", "your phone number");
        String code = req.need("verifyCode", "the verification code");
        if (!code.equals(server.codes.get(phone))) {
            throw new StubServer.Fail(ERROR, "Wrong verification code");
        }
        verified.add(phone);
        return null;
    }

    private JsonElement resetPassword(StubServer.Req req) throws StubServer.Fail {
        String phone = req.need("identifierToken", "your phone number");
        String password = req.need("newPassword", "a new password");
        StubServer.Account account = server.byPhone(phone);
        if (account == null || !verified.remove(phone)) {
            throw new StubServer.Fail(ERROR, "Please verify your phone number first");
        }
        account.password = password;
        server.codes.remove(phone);
        return null;
    }

    private JsonElement setPassword(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        String old = req.str("oldPassword");
        if (old == null || !old.equalsIgnoreCase(account.password)) {
            throw new StubServer.Fail(ERROR, "The old password is wrong");
        }
        account.password = req.need("newPassword", "a new password");
        return null;
    }

    // ---- profile ----

    JsonObject userInfo(StubServer.Account account) {
        PlaceCalls.Community community = server.places().community(account.communityId);
        JsonArray phones = new JsonArray();
        phones.add(account.phone);
        return obj("id", account.id, "nickName", account.nickName, "avatarUri", account.avatarUri,
                "avatarUrl", server.urlOf(account.avatarUri), "gender", account.gender,
                "birthday", account.birthday, "statusLine", account.statusLine,
                "occupation", account.occupation, "phones", phones,
                "regionId", community == null ? null : community.cityId,
                "regionName", community == null ? null : community.cityName,
                "communityId", community == null ? null : community.id,
                "communityName", community == null ? null : community.name);
    }

    private JsonElement setUserInfo(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        if (req.has("nickName")) {
            account.nickName = req.need("nickName", "a nickname");
        }
        if (req.has("avatarUri")) {
            account.avatarUri = req.str("avatarUri");
        }
        if (req.has("gender")) {
            account.gender = req.body.get("gender").getAsByte();
        }
        if (req.has("birthday")) {
            account.birthday = req.str("birthday");
        }
        if (req.has("statusLine")) {
            account.statusLine = req.str("statusLine");
        }
        if (req.has("occupation")) {
            account.occupation = req.str("occupation");
        }
        return null;
    }

    private JsonElement userSnapshot(StubServer.Req req) throws StubServer.Fail {
        server.session(req);
        StubServer.Account account = server.accounts.get(req.lng("uid"));
        if (account == null) {
            throw new StubServer.Fail(ERROR, "No such user");
        }
        return obj("id", account.id, "nickName", account.nickName, "avatarUrl", server.urlOf(account.avatarUri),
                "statusLine", account.statusLine, "occupation", account.occupation);
    }

    private JsonElement updateNotificationSetting(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        String key = req.need("targetType", "the target type") + ":" + req.lng("targetId");
        Byte mute = req.has("muteFlag") ? req.body.get("muteFlag").getAsByte() : (byte) 0;
        account.mutes.put(key, mute);
        return obj("muteFlag", mute);
    }

    private JsonElement messageSessionInfo(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        String type = req.need("targetType", "the target type");
        Long id = req.lng("targetId");
        String name;
        String avatar = null;
        String messageType = type;
        if ("user".equals(type) && id != null && id == NoticeCalls.SYSTEM) { // the notices' session
            name = "System notices";
            messageType = "notice";
        } else if ("user".equals(type) && server.accounts.containsKey(id)) {
            StubServer.Account target = server.accounts.get(id);
            name = target.nickName;
            avatar = server.urlOf(target.avatarUri);
        } else if ("group".equals(type) && server.places().family(id) != null) {
            name = server.places().family(id).displayName();
        } else {
            throw new StubServer.Fail(ERROR, "No such conversation");
        }
        Byte mute = account.mutes.get(type + ":" + id);
        return obj("name", name, "avatar", avatar, "muteFlag", mute == null ? (byte) 0 : mute, "messageType", messageType);
    }

    private JsonElement updateShakeOpenDoor(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        account.shakeOpenDoor = req.has("shakeOpenDoor") ? req.body.get("shakeOpenDoor").getAsByte() : null;
        return null;
    }

    // ---- service addresses ----

    private List<JsonObject> serviceAddresses(StubServer.Account account) {
        return serviceAddresses.computeIfAbsent(account.id, id -> new ArrayList<>());
    }

    private JsonElement createServiceAddress(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        String address = req.need("address", "the address");
        serviceAddresses(account).add(obj("id", server.nextId(), "userName", req.str("contactName"),
                "callPhone", req.str("contactToken"), "address", address));
        return null;
    }

    private JsonElement deleteServiceAddress(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        Long id = req.lng("id");
        if (id == null || !serviceAddresses(account).removeIf(a -> a.get("id").getAsLong() == id)) {
            throw new StubServer.Fail(ERROR, "This address does not exist");
        }
        return null;
    }

    // ---- scenes ----

    /**
     * The user's scenes: the chosen community first, then the families the user is a member of or
     * asks to join, then the organizations the user is a member of.
     */
    private JsonArray scenes(StubServer.Account account) {
        List<JsonElement> scenes = new ArrayList<>();
        PlaceCalls.Community community = server.places().community(account.communityId);
        if (community != null) {
            scenes.add(communityScene(community));
        }
        for (PlaceCalls.Family family : server.places().families) {
            Byte status = family.members.get(account.id);
            if (status != null && status != PlaceCalls.INACTIVE) {
                scenes.add(obj("sceneToken", "family-" + family.id, "entityType", "family",
                        "entityContent", StubServer.GSON.toJson(server.places().familyDto(family, account)),
                        "name", family.displayName(), "aliasName", family.community.name, "sceneType", "family"));
            }
        }
        for (JsonObject organization : server.places().organizationsOf(account)) {
            scenes.add(obj("sceneToken", "organization-" + organization.get("id"), "entityType", "organization",
                    "entityContent", organization.toString(), "name", organization.get("name").getAsString(),
                    "aliasName", organization.get("communityName").getAsString(), "sceneType", "organization"));
        }
        return arr(scenes);
    }

    private JsonObject communityScene(PlaceCalls.Community community) {
        return obj("sceneToken", "community-" + community.id, "entityType", "community",
                "entityContent", StubServer.GSON.toJson(community.dto()), "name", community.name,
                "aliasName", community.cityName, "sceneType", "default");
    }

    private JsonElement touristScenes(StubServer.Req req) {
        List<JsonElement> scenes = new ArrayList<>();
        for (PlaceCalls.Community community : server.places().communities) {
            scenes.add(communityScene(community));
        }
        return arr(scenes);
    }

    private JsonElement setCommunity(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        PlaceCalls.Community community = server.places().community(req.lng("communityId"));
        if (community == null) {
            throw new StubServer.Fail(ERROR, "Please choose a community from the list");
        }
        account.communityId = community.id;
        return scenes(account);
    }
}
