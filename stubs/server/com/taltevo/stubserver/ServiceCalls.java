/*
 * Stand-in for the app's REST server, which can't be had here: the calls of the screens the app
 * opens with their data (phone region codes, address appeals and proofs, parking card settings,
 * locks, recharges and temporary fees, company certification applications, rents, leases and
 * viewings), on state kept in memory.
 */
package com.taltevo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.taltevo.stubserver.StubServer.ERROR;
import static com.taltevo.stubserver.StubServer.arr;
import static com.taltevo.stubserver.StubServer.obj;

/**
 * The service screens' calls.
 */
class ServiceCalls {
    /** A claim the property office refused. */
    static final byte REJECT = 5;
    private final StubServer server;
    /** The phone regions the server serves: name, calling code. */
    private final JsonArray regionCodes = new JsonArray();
    /** Each lot's card-application settings, by lot id. */
    private final Map<Long, JsonObject> cardSettings = new HashMap<>();
    /** Each lot's recharge rates, by lot id. */
    private final Map<Long, JsonArray> rechargeRates = new HashMap<>();
    /** Monthly-card recharge orders, oldest first; rechargeStatus 0 until paid. */
    final List<JsonObject> rechargeOrders = new ArrayList<>();
    /** Companies users asked the offices to certify: communityId, enterpriseName, address, applicantUid. */
    final List<JsonObject> certificateApplications = new ArrayList<>();
    /** Requests to view a space for rent: sourceId, applicantUid, the space, company, phone, status 1 until handled. */
    final List<JsonObject> applyEntries = new ArrayList<>();
    /** Spaces offered for rent (lease promotions), oldest first. */
    final List<JsonObject> rents = new ArrayList<>();

    ServiceCalls(StubServer server) {
        this.server = server;
        seedParking();
        seedRents();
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
        routes.put("/address/complainAddress", this::complainAddress);
        routes.put("/family/uploadFamilyProof", this::uploadFamilyProof);
        routes.put("/parking/getParkingRequestCardConfig", this::cardSettings);
        routes.put("/parking/lockParkingCar", this::lockParkingCar);
        routes.put("/parking/listParkingRechargeRates", this::rechargeRates);
        routes.put("/parking/createParkingRechargeOrder", this::createRechargeOrder);
        routes.put("/parking/listParkingRechargeOrders", this::rechargeOrders);
        routes.put("/parking/getParkingTempFee", this::tempFee);
        routes.put("/org/createEnterpriseCertificateApplication", this::certificateApplication);
        routes.put("/techpark/entry/listForRents", this::listForRents);
        routes.put("/techpark/entry/getLeasePromotion", this::getRent);
        routes.put("/techpark/entry/createLeasePromotion", this::createRent);
        routes.put("/techpark/entry/applyEntry", this::applyEntry);
        routes.put("/techpark/entry/listApplyEntries", this::applyEntries);
    }

    // ---- companies ----

    /** Keeps a company's certification application; one a user already sent is refused. */
    private JsonElement certificateApplication(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        PlaceCalls.Community community = server.places().community(req.lng("communityId"));
        if (community == null) {
            throw new StubServer.Fail(ERROR, "Please choose a community from the list");
        }
        String name = req.need("enterpriseName", "the company's name");
        for (JsonObject application : certificateApplications) {
            if (application.get("communityId").getAsLong() == community.id
                    && application.get("enterpriseName").getAsString().equalsIgnoreCase(name)) {
                throw new StubServer.Fail(ERROR, "This company is already waiting for certification");
            }
        }
        JsonObject application = obj("id", server.nextId(), "communityId", community.id, "enterpriseName", name,
                "address", req.str("address"), "contactPhone", req.str("contactPhone"), "applicantUid", account.id);
        certificateApplications.add(application);
        return null;
    }

    // ---- rents ----

    private static final int RENT_PAGE_SIZE = 10;

    /** Two offices for rent in the first community's first two buildings, published by its office. */
    private void seedRents() {
        PlaceCalls.Community community = server.places().communities.get(0);
        int n = 0;
        for (Map.Entry<Long, String> building : community.buildings.entrySet()) {
            if (++n > 2) {
                break;
            }
            rents.add(obj("id", server.nextId(), "communityId", community.id, "buildingId", building.getKey(),
                    "buildingName", building.getValue(), "apartmentName", n + "0" + n, "rentAreas", String.valueOf(100 * n),
                    "rentAmount", 5000 * n, "unit", "/月", "description", "Bright office, " + (100 * n) + " m2",
                    "status", 1, "createUid", 0));
        }
    }

    /** A page of the community's rents still offered, with the list's filters. */
    private JsonElement listForRents(StubServer.Req req) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject rent : rents) {
            if (same(rent, "communityId", req.lng("communityId")) && (!req.has("buildingId") || same(rent, "buildingId", req.lng("buildingId")))
                    && (!req.has("userId") || same(rent, "createUid", req.lng("userId")))
                    && within(rent.get("rentAreas"), req, "startRentArea", "endRentArea")
                    && within(rent.get("rentAmount"), req, "startRentAmount", "endRentAmount")) {
                all.add(rent);
            }
        }
        int from = req.lng("pageAnchor") == null ? 0 : req.lng("pageAnchor").intValue();
        int to = Math.min(all.size(), from + RENT_PAGE_SIZE);
        return obj("dtos", arr(all.subList(Math.min(from, to), to)), "nextPageAnchor", to < all.size() ? (long) to : null);
    }

    private static boolean same(JsonObject o, String key, Long value) {
        return value != null && o.get(key).getAsLong() == value;
    }

    /** Within the bounds the command gives; a rent without the value (no rent asked) passes no bound. */
    private static boolean within(JsonElement value, StubServer.Req req, String low, String high) {
        if (value == null) {
            return !req.has(low) && !req.has(high);
        }
        return (!req.has(low) || value.getAsDouble() >= req.body.get(low).getAsDouble())
                && (!req.has(high) || value.getAsDouble() <= req.body.get(high).getAsDouble());
    }

    private JsonElement getRent(StubServer.Req req) throws StubServer.Fail {
        return getRent(req.lng("id"));
    }

    private JsonObject getRent(Long id) throws StubServer.Fail {
        for (JsonObject rent : rents) {
            if (same(rent, "id", id)) {
                return rent;
            }
        }
        throw new StubServer.Fail(ERROR, "This space is no longer offered");
    }

    /** Publishes a space for rent in one of the community's buildings. */
    private JsonElement createRent(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        PlaceCalls.Community community = server.places().community(req.lng("communityId"));
        String building = req.need("buildingName", "the building");
        Long buildingId = null;
        for (Map.Entry<Long, String> b : community == null ? new HashMap<Long, String>().entrySet() : community.buildings.entrySet()) {
            if (b.getValue().equalsIgnoreCase(building)) {
                buildingId = b.getKey();
                building = b.getValue();
            }
        }
        if (buildingId == null) {
            throw new StubServer.Fail(ERROR, "There is no such building in the community");
        }
        String area = req.need("rentAreas", "the area");
        if (!area.matches("\\d+(\\.\\d+)?")) {
            throw new StubServer.Fail(ERROR, "The area is a number of square meters");
        }
        JsonObject rent = obj("id", server.nextId(), "communityId", community.id, "buildingId", buildingId,
                "buildingName", building, "apartmentName", req.need("apartmentName", "the room"),
                "rentAreas", area, "rentAmount", req.has("rentAmount") ? req.body.get("rentAmount") : null,
                "unit", "/月", "description", req.str("description"), "status", 1, "createUid", account.id);
        rents.add(rent);
        return rent;
    }

    // ---- parking ----

    /**
     * Settings and rates of the lots PlaceCalls made: the north lot (queue) shows a tip and an
     * agreement, the south lot (no applications) neither; each community also gets an east lot
     * whose applications are checked by hand (semi-automatic) with the owner's ID, once the
     * applicant has agreed to its agreement. Every lot takes the same three rates.
     */
    private void seedParking() {
        for (JsonObject lot : new ArrayList<>(server.places().parkingLots)) {
            long id = lot.get("id").getAsLong();
            if (lot.get("flowMode").getAsInt() == 2) {
                cardSettings.put(id, obj("cardRequestTipFlag", 1, "cardRequestTip", "Cards are given in the order of the queue.",
                        "cardAgreementFlag", 1, "cardAgreementUrl", "/parking-agreement.html"));
                String name = lot.get("name").getAsString().replace(" North Lot", " East Lot");
                JsonObject east = obj("id", server.nextId(), "name", name, "ownerType", "community",
                        "ownerId", lot.get("ownerId"), "flowMode", 3, "lockCarFlag", 0, "tempfeeFlag", 0);
                server.places().parkingLots.add(east);
                cardSettings.put(east.get("id").getAsLong(), obj("cardRequestTipFlag", 1,
                        "cardRequestTip", "Please upload the owner's ID card.", "cardAgreementFlag", 1,
                        "cardAgreementUrl", "/parking-agreement.html"));
            } else {
                cardSettings.put(id, obj("cardRequestTipFlag", 0, "cardAgreementFlag", 0));
            }
        }
        // A visitor's car without a card, parked in the first north lot for two and a half hours.
        for (JsonObject lot : server.places().parkingLots) {
            if (lot.get("flowMode").getAsInt() == 2) {
                server.places().parkedCars.add(obj("parkingLotId", lot.get("id"), "plateNumber", "京A67890", "lockStatus", 0,
                        "entryTime", System.currentTimeMillis() - 150L * 60 * 1000));
                break;
            }
        }
        for (JsonObject lot : server.places().parkingLots) {
            JsonArray rates = new JsonArray();
            rates.add(obj("rateToken", "r1-" + lot.get("id"), "rateName", "1个月", "monthCount", 1, "price", 300));
            rates.add(obj("rateToken", "r3-" + lot.get("id"), "rateName", "3个月", "monthCount", 3, "price", 850));
            rates.add(obj("rateToken", "r12-" + lot.get("id"), "rateName", "12个月", "monthCount", 12, "price", 3000));
            rechargeRates.put(lot.get("id").getAsLong(), rates);
        }
    }

    private JsonElement cardSettings(StubServer.Req req) throws StubServer.Fail {
        JsonObject settings = cardSettings.get(req.lng("parkingLotId"));
        if (settings == null) {
            throw new StubServer.Fail(ERROR, "No such parking lot");
        }
        JsonObject answer = settings.deepCopy();
        if (answer.has("cardAgreementUrl")) {
            answer.addProperty("cardAgreementUrl", server.baseUrl() + answer.get("cardAgreementUrl").getAsString());
        }
        return answer;
    }

    private JsonElement lockParkingCar(StubServer.Req req) throws StubServer.Fail {
        server.session(req);
        req.need("plateNumber", "the plate number");
        for (JsonObject car : server.places().parkedCars) {
            if (PlaceCalls.samePlate(car, req)) {
                car.addProperty("lockStatus", "1".equals(req.str("lockStatus")) ? 1 : 0);
                return car;
            }
        }
        throw new StubServer.Fail(ERROR, "This car is not in the lot");
    }

    /** A temporary fee of 5 for each hour begun, for a car in the lot. */
    private JsonElement tempFee(StubServer.Req req) throws StubServer.Fail {
        server.session(req);
        req.need("plateNumber", "the plate number");
        for (JsonObject car : server.places().parkedCars) {
            if (PlaceCalls.samePlate(car, req)) {
                long minutes = (System.currentTimeMillis() - car.get("entryTime").getAsLong()) / 60000;
                return obj("plateNumber", car.get("plateNumber"), "entryTime", car.get("entryTime"),
                        "parkingMinutes", minutes, "price", 5 * ((minutes + 59) / 60));
            }
        }
        throw new StubServer.Fail(ERROR, "This car is not in the lot");
    }

    private JsonElement rechargeRates(StubServer.Req req) throws StubServer.Fail {
        JsonArray rates = rechargeRates.get(req.lng("parkingLotId"));
        if (rates == null) {
            throw new StubServer.Fail(ERROR, "No such parking lot");
        }
        return rates;
    }

    /** An unpaid order for a card of the lot at one of its rates. */
    private JsonElement createRechargeOrder(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        JsonObject card = null;
        for (JsonObject c : server.places().parkingCards) {
            if (PlaceCalls.samePlate(c, req)) {
                card = c;
            }
        }
        if (card == null) {
            throw new StubServer.Fail(ERROR, "This car has no card in the lot");
        }
        JsonObject rate = null;
        JsonArray rates = rechargeRates.get(req.lng("parkingLotId"));
        for (int i = 0; rates != null && i < rates.size(); i++) {
            if (rates.get(i).getAsJsonObject().get("rateToken").getAsString().equals(req.str("rateToken"))) {
                rate = rates.get(i).getAsJsonObject();
            }
        }
        if (rate == null) {
            throw new StubServer.Fail(ERROR, "Please choose a rate");
        }
        JsonObject order = obj("id", server.nextId(), "parkingLotId", card.get("parkingLotId"), "plateNumber", card.get("plateNumber"),
                "cardNumber", card.get("cardNumber"), "rateName", rate.get("rateName"), "monthCount", rate.get("monthCount"),
                "price", rate.get("price"), "createTime", System.currentTimeMillis(), "rechargeStatus", 0, "payerUid", account.id);
        rechargeOrders.add(order);
        return order;
    }

    private JsonElement rechargeOrders(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject order : rechargeOrders) {
            if (order.get("payerUid").getAsLong() == account.id && req.lng("parkingLotId") != null
                    && order.get("parkingLotId").getAsLong() == req.lng("parkingLotId")) {
                list.add(0, order);
            }
        }
        return obj("orders", arr(list));
    }

    // ---- address reviews ----

    /** An appeal puts the user's claim of the address under review again. */
    private JsonElement complainAddress(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        req.need("content", "the reason of your appeal");
        for (PlaceCalls.Family family : server.places().families) {
            if (req.has("addressId") && family.addressId == req.lng("addressId") && family.members.containsKey(account.id)) {
                family.members.put(account.id, PlaceCalls.WAITING_FOR_APPROVAL);
                return server.places().familyDto(family, account);
            }
        }
        throw new StubServer.Fail(ERROR, "You have not claimed this address");
    }

    /** A proof is taken for a claim under review only. */
    private JsonElement uploadFamilyProof(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        String uri = req.need("proofResourceUri", "a proof");
        PlaceCalls.Family family = server.places().family(req.lng("familyId"));
        if (family == null || !Byte.valueOf(PlaceCalls.WAITING_FOR_APPROVAL).equals(family.members.get(account.id))) {
            throw new StubServer.Fail(ERROR, "This address is not under review");
        }
        family.proofs.put(account.id, uri);
        return server.places().familyDto(family, account);
    }

    /** A request to view a space; one per user and space. */
    private JsonElement applyEntry(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        JsonObject rent = getRent(req.lng("sourceId"));
        for (JsonObject entry : applyEntries) {
            if (entry.get("sourceId").getAsLong() == rent.get("id").getAsLong() && entry.get("applicantUid").getAsLong() == account.id) {
                throw new StubServer.Fail(ERROR, "You have asked to view this space already");
            }
        }
        applyEntries.add(obj("id", server.nextId(), "sourceId", rent.get("id"), "applicantUid", account.id,
                "buildingName", rent.get("buildingName"), "apartmentName", rent.get("apartmentName"), "status", 1,
                "enterpriseName", req.str("enterpriseName"), "applyContact", req.str("applyContact"),
                "createTime", System.currentTimeMillis()));
        return null;
    }

    private JsonElement applyEntries(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject entry : applyEntries) {
            if (entry.get("applicantUid").getAsLong() == account.id) {
                list.add(0, entry);
            }
        }
        return arr(list);
    }
}
