/*
 * Stand-in for the app's REST server, which can't be had here: its calls about places and what
 * belongs to them (cities, communities, buildings, addresses and families, organizations, parking,
 * versions, property bills).
 */
package com.taltevo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.taltevo.stubserver.StubServer.ERROR;
import static com.taltevo.stubserver.StubServer.arr;
import static com.taltevo.stubserver.StubServer.obj;

/**
 * The place calls, on a small world made at start: a few communities in one city, each with
 * buildings, apartments and a property office.
 */
class PlaceCalls {
    static final byte INACTIVE = 0;
    static final byte WAITING_FOR_APPROVAL = 1;
    static final byte ACTIVE = 3;
    private static final List<String> APARTMENTS = Arrays.asList("101", "102", "201", "202", "301", "302");

    private final StubServer server;
    final List<Community> communities = new ArrayList<>();
    final List<Family> families = new ArrayList<>();
    private final List<Organization> organizations = new ArrayList<>();
    final List<JsonObject> parkingRequests = new ArrayList<>();
    final List<JsonObject> parkingLots = new ArrayList<>();
    final List<JsonObject> parkingCards = new ArrayList<>();
    /** Cars now in a lot: parkingLotId, plateNumber, lockStatus (1 locked), entryTime. */
    final List<JsonObject> parkedCars = new ArrayList<>();
    /** Enterprises resident in the communities, each with its communityId and buildingName. */
    private final List<JsonObject> enterprises = new ArrayList<>();

    PlaceCalls(StubServer server) {
        this.server = server;
        long cityId = 1;
        for (String name : new String[] {"Maple Court", "Cedar Gardens", "Willow Park, East"}) {
            Community community = new Community();
            community.id = server.nextId();
            community.name = name;
            community.cityId = cityId;
            community.cityName = "Riverton";
            for (int i = 1; i <= 3; i++) {
                community.buildings.put(server.nextId(), "Building " + i);
            }
            communities.add(community);

            Organization office = new Organization();
            office.id = server.nextId();
            office.name = name + " Property Office";
            office.community = community;
            office.domain = name.toLowerCase().replaceAll("[^a-z]", "") + ".example.com";
            office.contacts.put("Front desk", "1380000" + (1000 + communities.size() * 10));
            office.contacts.put("Repairs", "1380000" + (1001 + communities.size() * 10));
            organizations.add(office);
        }
        // Made after the rest so the ids of communities, buildings and offices stay as they were.
        for (Community community : communities) {
            seedParking(community);
            seedEnterprises(community);
        }
    }

    void register(Map<String, StubServer.Call> routes) {
        routes.put("/namespace/getNamespaceDetail", this::namespaceDetail);
        routes.put("/namespace/listCommunityByNamespace", req -> obj("communities", communityList(null, null)));
        routes.put("/address/listNearbyCommunities", req -> firstPage(req, communityList(null, null)));
        routes.put("/address/searchCommunities", req -> firstPage(req, communityList(req.lng("regionId"), req.str("keyword"))));
        routes.put("/region/listRegions", req -> regionList());
        routes.put("/address/listBuildingsByKeyword", this::buildingsByKeyword);
        routes.put("/address/listApartmentsByKeyword", this::apartmentsByKeyword);
        routes.put("/address/claimAddress", this::claimAddress);
        routes.put("/address/disclaimAddress", this::disclaimAddress);
        routes.put("/family/deleteHistoryById", this::deleteHistory);
        routes.put("/family/listOwningFamilyMembers", this::familyMembers);
        routes.put("/family/revokeMember", this::revokeMember);
        routes.put("/group/getGroup", this::group);
        routes.put("/group/getGroupMemberSnapshot", this::groupMember);
        routes.put("/community/listBuildings", this::listBuildings);
        routes.put("/enterprise/leaveEnterprise", this::leaveEnterprise);
        routes.put("/org/listOrganizationsByEmail", this::organizationsByEmail);
        routes.put("/org/applyForEnterpriseContactByEmail", this::applyByEmail);
        routes.put("/org/verifyEnterpriseContact", this::verifyEnterpriseContact);
        routes.put("/org/listOrganizationContacts", this::organizationContacts);
        routes.put("/parking/requestParkingCard", this::requestParkingCard);
        routes.put("/parking/listParkingCardRequests", this::listParkingCardRequests);
        routes.put("/parking/listParkingLots", this::listParkingLots);
        routes.put("/parking/listParkingCards", this::listParkingCards);
        routes.put("/parking/getParkingCarLockInfo", this::parkingCarLockInfo);
        routes.put("/techpark/entry/listEnterpriseDetails", this::listEnterpriseDetails);
        routes.put("/version/getUpgradeInfo", this::upgradeInfo);
        routes.put("/version/getVersionUrls", this::versionUrls);
        routes.put("/pm/listFamilyBillsAndPaysByFamilyId", this::familyBills);
        routes.put("/pm/getFamilyStatistic", this::familyStatistic);
    }

    // ---- communities and buildings ----

    /** The cities the communities lie in, each once; a Latin name is its own pinyin. */
    private JsonArray regionList() {
        Map<Long, JsonElement> cities = new LinkedHashMap<>();
        for (Community community : communities) {
            if (!cities.containsKey(community.cityId)) {
                cities.put(community.cityId, obj("id", community.cityId, "name", community.cityName,
                        "pinyinName", community.cityName, "pinyinPrefix", community.cityName.substring(0, 1)));
            }
        }
        return arr(cities.values());
    }

    Community community(Long id) {
        for (Community community : communities) {
            if (id != null && community.id == id) {
                return community;
            }
        }
        return null;
    }

    private Community needCommunity(Long id) throws StubServer.Fail {
        Community community = community(id);
        if (community == null) {
            throw new StubServer.Fail(ERROR, "Please choose a community from the list");
        }
        return community;
    }

    private JsonArray communityList(Long cityId, String keyword) {
        List<JsonElement> list = new ArrayList<>();
        for (Community community : communities) {
            // A city of 0 is the app's "no city known yet" (a new user's search): every city then.
            if ((cityId == null || cityId == 0 || cityId == community.cityId) && matches(community.name, keyword)) {
                list.add(community.dto());
            }
        }
        return arr(list);
    }

    /** Every list fits one page: pages after the first are empty. */
    private static JsonArray firstPage(StubServer.Req req, JsonArray all) {
        Long page = req.lng("pageOffset");
        return page == null || page <= 1 ? all : new JsonArray();
    }

    private static boolean matches(String text, String keyword) {
        return keyword == null || text.toLowerCase().contains(keyword.trim().toLowerCase());
    }

    private JsonElement buildingsByKeyword(StubServer.Req req) throws StubServer.Fail {
        List<JsonElement> list = new ArrayList<>();
        for (String name : needCommunity(req.lng("communityId")).buildings.values()) {
            if (matches(name, req.str("keyword"))) {
                list.add(obj("buildingName", name));
            }
        }
        return arr(list);
    }

    private JsonElement apartmentsByKeyword(StubServer.Req req) throws StubServer.Fail {
        Community community = needCommunity(req.lng("communityId"));
        String building = req.str("buildingName");
        List<JsonElement> list = new ArrayList<>();
        if (community.buildings.containsValue(building)) {
            for (String apartment : APARTMENTS) {
                if (matches(apartment, req.str("keyword"))) {
                    Family family = family(community, building, apartment);
                    list.add(obj("apartmentName", apartment, "familyId", family == null ? null : family.id,
                            "livingStatus", family == null ? null : ACTIVE));
                }
            }
        }
        return arr(list);
    }

    private JsonElement listBuildings(StubServer.Req req) throws StubServer.Fail {
        List<JsonElement> list = new ArrayList<>();
        for (Map.Entry<Long, String> building : needCommunity(req.lng("communityId")).buildings.entrySet()) {
            list.add(obj("id", building.getKey(), "buildingName", building.getValue()));
        }
        return obj("buildings", arr(list));
    }

    // ---- addresses and families ----

    Family family(Long id) {
        for (Family family : families) {
            if (id != null && family.id == id) {
                return family;
            }
        }
        return null;
    }

    private Family family(Community community, String building, String apartment) {
        for (Family family : families) {
            if (family.community == community && family.building.equals(building) && family.apartment.equals(apartment)) {
                return family;
            }
        }
        return null;
    }

    private Family needFamily(Long id) throws StubServer.Fail {
        Family family = family(id);
        if (family == null) {
            throw new StubServer.Fail(ERROR, "No such family");
        }
        return family;
    }

    /**
     * The family as one user sees it: an inactive member (history) has no address id; a member
     * who sent a proof for the review has its url.
     */
    JsonObject familyDto(Family family, StubServer.Account account) {
        Byte status = family.members.get(account.id);
        return obj("id", family.id, "addressId", status != null && status != INACTIVE ? family.addressId : null,
                "cityId", family.community.cityId, "cityName", family.community.cityName,
                "communityId", family.community.id, "communityName", family.community.name,
                "buildingName", family.building, "apartmentName", family.apartment, "membershipStatus", status,
                "address", family.community.cityName + " " + family.community.name + " " + family.displayName(),
                "displayName", family.displayName(), "groupId", family.id, "defaultForumId", family.community.id,
                "proofResourceUrl", server.urlOf(family.proofs.get(account.id)));
    }

    private JsonElement claimAddress(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        Community community = needCommunity(req.lng("communityId"));
        String building = req.need("buildingName", "the building");
        String apartment = req.need("apartmentName", "the apartment");
        for (Family old : new ArrayList<>(families)) {
            boolean replaced = req.has("replacedAddressId") && old.addressId == req.lng("replacedAddressId");
            boolean history = req.has("historyId") && old.id == req.lng("historyId");
            if (replaced || history) {
                old.members.remove(account.id);
            }
        }
        Family family = family(community, building, apartment);
        if (family == null) {
            family = new Family();
            family.id = server.nextId();
            family.addressId = server.nextId();
            family.community = community;
            family.building = building;
            family.apartment = apartment;
            families.add(family);
        }
        family.members.put(account.id, ACTIVE);
        return familyDto(family, account);
    }

    private JsonElement disclaimAddress(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        for (Family family : families) {
            if (req.has("addressId") && family.addressId == req.lng("addressId")
                    && Byte.valueOf(ACTIVE).equals(family.members.get(account.id))) {
                family.members.put(account.id, INACTIVE);
                return null;
            }
        }
        throw new StubServer.Fail(ERROR, "You are not a member of this address");
    }

    private JsonElement deleteHistory(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        Family family = family(req.lng("historyId"));
        if (family == null || !Byte.valueOf(INACTIVE).equals(family.members.get(account.id))) {
            throw new StubServer.Fail(ERROR, "This address is not in your history");
        }
        family.members.remove(account.id);
        return null;
    }

    private Family ownFamily(StubServer.Account account, Long id) throws StubServer.Fail {
        Family family = needFamily(id);
        if (!Byte.valueOf(ACTIVE).equals(family.members.get(account.id))) {
            throw new StubServer.Fail(ERROR, "You are not a member of this family");
        }
        return family;
    }

    private JsonElement familyMembers(StubServer.Req req) throws StubServer.Fail {
        Family family = ownFamily(server.session(req), req.lng("id"));
        List<JsonElement> list = new ArrayList<>();
        for (Map.Entry<Long, Byte> member : family.members.entrySet()) {
            if (member.getValue() == ACTIVE) {
                StubServer.Account account = server.accounts.get(member.getKey());
                list.add(obj("memberUid", account.id, "memberNickName", account.nickName,
                        "memberAvatarUrl", server.urlOf(account.avatarUri)));
            }
        }
        return arr(list);
    }

    private JsonElement revokeMember(StubServer.Req req) throws StubServer.Fail {
        Family family = ownFamily(server.session(req), req.lng("id"));
        Long uid = req.lng("memberUid");
        if (uid == null || family.members.remove(uid) == null) {
            throw new StubServer.Fail(ERROR, "This user is not a member of the family");
        }
        return null;
    }

    /** A family's group has the family's id. */
    private JsonElement group(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        Family family = needFamily(req.lng("groupId"));
        long count = 0;
        for (Byte status : family.members.values()) {
            count += status == ACTIVE ? 1 : 0;
        }
        return obj("id", family.id, "name", family.displayName(), "discriminator", "family", "privateFlag", 1,
                "memberStatus", family.members.get(account.id), "description", family.community.name,
                "memberCount", count, "creatorUid", family.members.isEmpty() ? null : family.members.keySet().iterator().next());
    }

    private JsonElement groupMember(StubServer.Req req) throws StubServer.Fail {
        server.session(req);
        Family family = needFamily(req.lng("groupId"));
        Long uid = req.lng("memberId");
        if (uid == null || !family.members.containsKey(uid)) {
            throw new StubServer.Fail(ERROR, "This user is not in the group");
        }
        StubServer.Account member = server.accounts.get(uid);
        return obj("memberId", uid, "memberNickName", member.nickName, "memberAvatarUrl", server.urlOf(member.avatarUri));
    }

    /** The namespaces this server serves: id to name. */
    private static final Map<Long, String> NAMESPACES = java.util.Collections.singletonMap(999987L, "Riverton communities");

    private JsonElement namespaceDetail(StubServer.Req req) throws StubServer.Fail {
        String name = NAMESPACES.get(req.lng("namespaceId"));
        if (name == null) {
            throw new StubServer.Fail(ERROR, "No such namespace");
        }
        return obj("id", req.lng("namespaceId"), "name", name);
    }

    /** The property fee per square meter, and the area of every apartment. */
    private static final double FEE_PER_SQUARE_METER = 2.5;
    private static final int APARTMENT_AREA = 100;

    /** The family's bills, newest first. */
    private JsonElement familyBills(StubServer.Req req) throws StubServer.Fail {
        server.session(req);
        Family family = needFamily(req.lng("familyId"));
        Organization office = office(family.community);
        bill(family);
        return obj("requests", arr(family.bills), "orgTelephone", office.contacts.get("Front desk"), "orgIsExist", 1);
    }

    /**
     * The office bills each family once a month: the month's bill, from its first midnight, is
     * made the first time the bills or their statistic are asked for and kept, unpaid until it is paid.
     */
    private void bill(Family family) {
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.set(java.util.Calendar.DAY_OF_MONTH, 1);
        month.set(java.util.Calendar.HOUR_OF_DAY, 0);
        month.set(java.util.Calendar.MINUTE, 0);
        month.set(java.util.Calendar.SECOND, 0);
        month.set(java.util.Calendar.MILLISECOND, 0);
        String name = String.format("物业费 %tY-%<tm", month);
        if (family.bills.isEmpty() || !family.bills.get(0).get("name").getAsString().equals(name)) {
            long start = month.getTimeInMillis();
            month.add(java.util.Calendar.MONTH, 1);
            double due = FEE_PER_SQUARE_METER * APARTMENT_AREA;
            family.bills.add(0, obj("id", server.nextId(), "name", name, "description", family.displayName() + ", "
                    + APARTMENT_AREA + " m2", "dueAmount", due, "waitPayAmount", due, "oweAmount", 0,
                    "startDate", start, "endDate", month.getTimeInMillis() - 1, "payList", new JsonArray()));
        }
    }

    /** Totals of the family's bills: all that was due, what is still unpaid, what was paid. */
    private JsonElement familyStatistic(StubServer.Req req) throws StubServer.Fail {
        server.session(req);
        Family family = needFamily(req.lng("familyId"));
        bill(family);
        double due = 0, owed = 0;
        for (JsonObject bill : family.bills) {
            due += bill.get("dueAmount").getAsDouble();
            owed += bill.get("waitPayAmount").getAsDouble();
        }
        return obj("totalDueAmount", due, "totalOweAmount", owed, "totalPaidAmount", due - owed);
    }

    // ---- organizations ----

    private Organization office(Community community) {
        for (Organization organization : organizations) {
            if (organization.community == community) {
                return organization;
            }
        }
        return null;
    }

    /** The organizations the account is a member of, each as its OrganizationDTO. */
    List<JsonObject> organizationsOf(StubServer.Account account) {
        List<JsonObject> list = new ArrayList<>();
        for (Organization organization : organizations) {
            if (account.organizations.contains(organization.id)) {
                list.add(obj("id", organization.id, "name", organization.name, "communityId", organization.community.id,
                        "communityName", organization.community.name, "memberStatus", ACTIVE));
            }
        }
        return list;
    }

    private JsonElement organizationsByEmail(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        String email = req.need("email", "your work email");
        String domain = email.substring(email.indexOf('@') + 1).toLowerCase();
        Long communityId = req.lng("communityId");
        List<JsonElement> list = new ArrayList<>();
        for (Organization organization : organizations) {
            if (organization.domain.equals(domain) && (communityId == null || communityId == organization.community.id)) {
                list.add(obj("id", organization.id, "name", organization.name,
                        "communityId", organization.community.id, "communityName", organization.community.name,
                        "memberStatus", account.organizations.contains(organization.id) ? Byte.valueOf(ACTIVE)
                                : organization.applicants.contains(account.id) ? Byte.valueOf(WAITING_FOR_APPROVAL) : null));
            }
        }
        return arr(list);
    }

    /**
     * An application to join an organization with an e-mail of its domain; it then waits for
     * approval, which the link "mailed" to that address gives (its token printed and kept for
     * lastCode(email), as the mail would bring it).
     */
    private JsonElement applyByEmail(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        String email = req.need("email", "your work email");
        Long id = req.lng("organizationId");
        for (Organization organization : organizations) {
            if (id != null && organization.id == id) {
                if (!email.toLowerCase().endsWith("@" + organization.domain)) {
                    throw new StubServer.Fail(ERROR, "This email does not belong to " + organization.name);
                }
                if (account.organizations.contains(id) || !organization.applicants.add(account.id)) {
                    throw new StubServer.Fail(ERROR, "You have already applied to " + organization.name);
                }
                String verifyToken = server.newToken();
                organization.verifyTokens.put(verifyToken, account.id);
                server.codes.put(email, verifyToken);
                System.out.println("[StubServer] Mail to " + email + ": confirm that you work at " + organization.name
                        + " with the link token " + verifyToken);
                return null;
            }
        }
        throw new StubServer.Fail(ERROR, "No such organization");
    }

    /** The mailed link's call: its applicant becomes a member of the organization. */
    private JsonElement verifyEnterpriseContact(StubServer.Req req) throws StubServer.Fail {
        String verifyToken = req.need("verifyToken", "the link of the mail");
        for (Organization organization : organizations) {
            Long uid = organization.verifyTokens.remove(verifyToken);
            if (uid != null && organization.applicants.remove(uid)) {
                server.accounts.get(uid).organizations.add(organization.id);
                return null;
            }
        }
        throw new StubServer.Fail(ERROR, "This link is not valid any more");
    }

    /** The organization's contacts and then its members, by name or phone. */
    private JsonElement organizationContacts(StubServer.Req req) throws StubServer.Fail {
        server.session(req);
        Long id = req.lng("organizationId");
        Long size = req.lng("pageSize");
        for (Organization organization : organizations) {
            if (id != null && organization.id == id) {
                List<JsonElement> list = new ArrayList<>();
                long contactId = organization.id * 10;
                for (Map.Entry<String, String> contact : organization.contacts.entrySet()) {
                    contactId++;
                    if (matches(contact.getKey(), req.str("keywords")) && (size == null || list.size() < size)) {
                        list.add(obj("id", contactId, "contactName", contact.getKey(), "contactToken", contact.getValue()));
                    }
                }
                for (StubServer.Account member : server.accounts.values()) {
                    String name = member.nickName == null ? "" : member.nickName;
                    if (member.organizations.contains(id) && (matches(name, req.str("keywords"))
                            || matches(member.phone, req.str("keywords"))) && (size == null || list.size() < size)) {
                        list.add(obj("id", member.id, "contactName", member.nickName, "contactToken", member.phone));
                    }
                }
                return obj("members", arr(list));
            }
        }
        throw new StubServer.Fail(ERROR, "No such organization");
    }

    private JsonElement leaveEnterprise(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        if (!account.organizations.remove(req.lng("enterpriseId"))) {
            throw new StubServer.Fail(ERROR, "You are not a member of this organization");
        }
        return null;
    }

    // ---- parking ----

    private static String lot(StubServer.Req req) {
        return req.str("ownerType") + ":" + req.lng("ownerId") + ":" + req.lng("parkingLotId");
    }

    /** Queues a card request; its ranking is its place among the lot's requests. */
    private JsonElement requestParkingCard(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        String plate = req.need("plateNumber", "the plate number");
        int ranking = 1;
        for (JsonObject request : parkingRequests) {
            if (request.get("lot").getAsString().equals(lot(req))) {
                if (request.get("plateNumber").getAsString().equalsIgnoreCase(plate)) {
                    throw new StubServer.Fail(ERROR, "This car is already in the queue");
                }
                ranking++;
            }
        }
        JsonObject request = req.body.deepCopy();
        request.addProperty("id", server.nextId());
        request.addProperty("lot", lot(req));
        request.addProperty("requestorUid", account.id);
        request.addProperty("plateNumber", plate);
        request.addProperty("createTime", System.currentTimeMillis());
        request.addProperty("ranking", ranking);
        parkingRequests.add(request);
        return request;
    }

    private JsonElement listParkingCardRequests(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        String plate = req.str("plateNumber");
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject request : parkingRequests) {
            if (request.get("lot").getAsString().equals(lot(req)) && request.get("requestorUid").getAsLong() == account.id
                    && (plate == null || request.get("plateNumber").getAsString().equalsIgnoreCase(plate))) {
                list.add(request);
            }
        }
        return obj("requests", arr(list));
    }

    /**
     * Two lots per community: a north lot that queues card requests, takes temporary fees and
     * locks cars, with one card and one parked car for plate 京A12345; and a south lot that takes
     * no card requests, no temporary fees and locks nothing.
     */
    private void seedParking(Community community) {
        long now = System.currentTimeMillis();
        JsonObject north = obj("id", server.nextId(), "name", community.name + " North Lot", "ownerType", "community",
                "ownerId", community.id, "flowMode", 2, "lockCarFlag", 1, "tempfeeFlag", 1);
        JsonObject south = obj("id", server.nextId(), "name", community.name + " South Lot", "ownerType", "community",
                "ownerId", community.id, "flowMode", 1, "lockCarFlag", 0, "tempfeeFlag", 0);
        parkingLots.add(north);
        parkingLots.add(south);
        long lotId = north.get("id").getAsLong();
        parkingCards.add(obj("parkingLotId", lotId, "parkingLotName", north.get("name").getAsString(),
                "plateNumber", "京A12345", "plateOwnerName", "Li Wei", "cardNumber", "C" + server.nextId(),
                "endTime", now + 30L * 24 * 3600 * 1000));
        parkedCars.add(obj("parkingLotId", lotId, "plateNumber", "京A12345", "lockStatus", 0,
                "entryTime", now - 2L * 3600 * 1000));
    }

    private JsonElement listParkingLots(StubServer.Req req) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject lot : parkingLots) {
            if (lot.get("ownerType").getAsString().equals(req.str("ownerType"))
                    && lot.get("ownerId").getAsLong() == (req.lng("ownerId") == null ? -1 : req.lng("ownerId"))) {
                list.add(lot);
            }
        }
        return arr(list);
    }

    static boolean samePlate(JsonObject o, StubServer.Req req) {
        return req.lng("parkingLotId") != null && o.get("parkingLotId").getAsLong() == req.lng("parkingLotId")
                && o.get("plateNumber").getAsString().equalsIgnoreCase(req.str("plateNumber"));
    }

    private JsonElement listParkingCards(StubServer.Req req) throws StubServer.Fail {
        server.session(req);
        req.need("plateNumber", "the plate number");
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject card : parkingCards) {
            if (samePlate(card, req)) {
                list.add(card);
            }
        }
        return arr(list);
    }

    /** The car's lock info while it is in the lot, else null. */
    private JsonElement parkingCarLockInfo(StubServer.Req req) throws StubServer.Fail {
        server.session(req);
        req.need("plateNumber", "the plate number");
        for (JsonObject car : parkedCars) {
            if (samePlate(car, req)) {
                return car;
            }
        }
        return null;
    }

    // ---- park enterprises ----

    private static final int ENTERPRISE_PAGE_SIZE = 10;

    /** Four enterprises in each building of the community. */
    private void seedEnterprises(Community community) {
        int n = 0;
        for (String building : community.buildings.values()) {
            for (int i = 1; i <= 4; i++) {
                n++;
                enterprises.add(obj("id", server.nextId(), "enterpriseName", community.name + " Company " + n,
                        "contactPhone", "0755-8800" + (1000 + (communities.indexOf(community) + 1) * 100 + n),
                        "address", building + ", Room " + (100 * i + 1),
                        "communityId", community.id, "buildingName", building));
            }
        }
    }

    /** A page of the community's enterprises (of one building when buildingName is given). */
    private JsonElement listEnterpriseDetails(StubServer.Req req) throws StubServer.Fail {
        Community community = needCommunity(req.lng("communityId"));
        String building = req.str("buildingName");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject enterprise : enterprises) {
            if (enterprise.get("communityId").getAsLong() == community.id
                    && (building == null || enterprise.get("buildingName").getAsString().equals(building))) {
                all.add(enterprise);
            }
        }
        int from = req.lng("pageAnchor") == null ? 0 : req.lng("pageAnchor").intValue();
        int to = Math.min(all.size(), from + ENTERPRISE_PAGE_SIZE);
        List<JsonElement> page = new ArrayList<>();
        for (int i = from; i < to; i++) {
            JsonObject dto = all.get(i).deepCopy();
            dto.remove("communityId");
            dto.remove("buildingName");
            page.add(dto);
        }
        return obj("details", arr(page), "nextPageAnchor", to < all.size() ? (long) to : null);
    }

    // ---- versions ----

    /** The latest version when it is newer than the app's, else the app's own: no upgrade. */
    private JsonElement upgradeInfo(StubServer.Req req) {
        JsonObject current = req.has("currentVersion") ? req.body.getAsJsonObject("currentVersion") : new JsonObject();
        int[] mine = {number(current, "major"), number(current, "minor"), number(current, "revision")};
        int[] latest = {server.latestMajor, server.latestMinor, server.latestRevision};
        if (compare(latest, mine) <= 0) {
            return obj("targetVersion", current, "forceFlag", 0);
        }
        return obj("targetVersion", obj("major", latest[0], "minor", latest[1], "revision", latest[2]),
                "forceFlag", server.forceUpgrade ? 1 : 0);
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return a[i] > b[i] ? 1 : -1;
            }
        }
        return 0;
    }

    private static int number(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private JsonElement versionUrls(StubServer.Req req) {
        JsonObject v = req.has("currentVersion") ? req.body.getAsJsonObject("currentVersion") : new JsonObject();
        String name = number(v, "major") + "." + number(v, "minor") + "." + number(v, "revision");
        return obj("infoUrl", server.baseUrl() + "/version.html", "downloadUrl", server.baseUrl() + "/download/app-" + name + ".apk");
    }

    // ---- types ----

    static class Community {
        long id;
        String name;
        long cityId;
        String cityName;
        /** Building id to name. */
        final Map<Long, String> buildings = new LinkedHashMap<>();

        /** Its entity JSON names the forum of the community's posts; the stub gives it the community's id. */
        JsonObject dto() {
            return obj("id", id, "name", name, "cityId", cityId, "cityName", cityName, "defaultForumId", id);
        }
    }

    /** The family living at one apartment; members are uid to membership status. */
    static class Family {
        long id;
        long addressId;
        Community community;
        String building;
        String apartment;
        final Map<Long, Byte> members = new LinkedHashMap<>();
        /** The uploaded uri of the proof each member sent for the review. */
        final Map<Long, String> proofs = new LinkedHashMap<>();
        /** The property office's bills, newest first. */
        final List<JsonObject> bills = new ArrayList<>();

        String displayName() {
            return building + " - " + apartment;
        }
    }

    private static class Organization {
        long id;
        String name;
        Community community;
        String domain;
        /** Contact name to phone. */
        final Map<String, String> contacts = new LinkedHashMap<>();
        /** Accounts that applied by e-mail and wait for approval. */
        final Set<Long> applicants = new HashSet<>();
        /** The token of each applicant's mailed link, to its uid. */
        final Map<String, Long> verifyTokens = new LinkedHashMap<>();
    }
}
