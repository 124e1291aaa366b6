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
    /** Appeals against an address review: familyId, uid, content. */
    final List<JsonObject> complaints = new ArrayList<>();
    /** Proofs sent for a family's review: "familyId/uid" to the uploaded uri. */
    private final Map<String, String> proofs = new HashMap<>();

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
        routes.put("/address/complainAddress", this::complainAddress);
        routes.put("/family/uploadFamilyProof", this::uploadFamilyProof);
    }

    // ---- address reviews ----

    /** An appeal puts the user's claim of the address under review again. */
    private JsonElement complainAddress(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        String content = req.need("content", "the reason of your appeal");
        for (PlaceCalls.Family family : server.places().families) {
            if (req.has("addressId") && family.addressId == req.lng("addressId") && family.members.containsKey(account.id)) {
                complaints.add(obj("familyId", family.id, "uid", account.id, "content", content));
                family.members.put(account.id, PlaceCalls.WAITING_FOR_APPROVAL);
                return familyDto(family, account);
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
        proofs.put(family.id + "/" + account.id, uri);
        return familyDto(family, account);
    }

    private JsonObject familyDto(PlaceCalls.Family family, StubServer.Account account) {
        JsonObject dto = server.places().familyDto(family, account);
        String proof = proofs.get(family.id + "/" + account.id);
        if (proof != null) {
            dto.addProperty("proofResourceUrl", server.urlOf(proof));
        }
        return dto;
    }
}
