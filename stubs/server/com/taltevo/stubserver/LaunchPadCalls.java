/*
 * Stand-in for the app's REST server, which can't be had here: its launch-pad calls (layouts by
 * name and version, items per scene and item location, a user's deletes and order) and the
 * administration calls that put layouts and items in.
 */
package com.taltevo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.taltevo.stubserver.StubServer.ERROR;
import static com.taltevo.stubserver.StubServer.arr;
import static com.taltevo.stubserver.StubServer.obj;

/**
 * Layouts are kept by name, every version; the app gets the newest. An item belongs to a scene
 * (or, without a scene token, to every scene), an item location and an item group. Each user may
 * delete items from a scene and order them there; that touches only the user's own view.
 */
class LaunchPadCalls {
    private final StubServer server;
    private final List<Layout> layouts = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();
    /** "uid/sceneToken" to the ids of the items that user deleted there. */
    private final Map<String, Set<Long>> deleted = new HashMap<>();
    /** "uid/sceneToken" to item id and the order that user gave it there. */
    private final Map<String, Map<Long, Integer>> orders = new HashMap<>();

    LaunchPadCalls(StubServer server) {
        this.server = server;
    }

    void register(Map<String, StubServer.Call> routes) {
        routes.put("/launchpad/getLastLaunchPadLayoutByVersionCode", this::lastLayout);
        routes.put("/launchpad/getLaunchPadItemsByScene", this::itemsByScene);
        routes.put("/launchpad/deleteLaunchPadItemByScene", this::deleteItem);
        routes.put("/launchpad/reorderLaunchPadItemByScene", this::reorder);
        routes.put("/admin/launchpad/createLaunchPadLayout", this::createLayout);
        routes.put("/admin/launchpad/createLaunchPadItem", this::createItem);
    }

    // ---- the app's calls ----

    /** The newest version of the named layout; null when the server holds none by that name. */
    private JsonElement lastLayout(StubServer.Req req) {
        Layout last = null;
        for (Layout layout : layouts) {
            if (layout.name.equals(req.str("name")) && (last == null || layout.versionCode > last.versionCode)) {
                last = layout;
            }
        }
        return last == null ? null : obj("name", last.name, "versionCode", last.versionCode, "layoutJson", last.layoutJson);
    }

    private JsonElement itemsByScene(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        List<Item> list = visible(account, req.str("sceneToken"), req.str("itemLocation"), req.str("itemGroup"));
        JsonArray array = new JsonArray();
        for (Item item : list) {
            array.add(obj("id", item.id, "actionType", item.actionType, "itemLabel", item.label,
                    "actionData", item.actionData, "iconUrl", server.urlOf(item.iconUri),
                    "defaultOrder", order(account, req.str("sceneToken"), item)));
        }
        return obj("launchPadItems", array);
    }

    private JsonElement deleteItem(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        String scene = req.str("sceneToken");
        Item item = item(req.lng("id"));
        if (item == null || !item.inScene(scene) || deletedIn(account, scene).contains(item.id)) {
            throw new StubServer.Fail(ERROR, "This item is not on your launch pad");
        }
        deletedIn(account, scene).add(item.id);
        return null;
    }

    private JsonElement reorder(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        String scene = req.str("sceneToken");
        JsonArray sorts = req.has("sorts") ? req.body.getAsJsonArray("sorts") : new JsonArray();
        Map<Long, Integer> order = orders.computeIfAbsent(account.id + "/" + scene, k -> new HashMap<>());
        for (JsonElement element : sorts) {
            JsonObject sort = element.getAsJsonObject();
            Item item = item(sort.get("id").getAsLong());
            if (item == null || !item.inScene(scene)) {
                throw new StubServer.Fail(ERROR, "This item is not on your launch pad");
            }
            order.put(item.id, sort.get("defaultOrder").getAsInt());
        }
        return null;
    }

    // ---- administration ----

    /** name, versionCode, layoutJson (the text the app gets: layoutName, displayName, groups). */
    private JsonElement createLayout(StubServer.Req req) throws StubServer.Fail {
        Layout layout = new Layout();
        layout.name = req.need("name", "the layout's name");
        layout.versionCode = req.lng("versionCode") == null ? 1 : req.lng("versionCode");
        layout.layoutJson = req.need("layoutJson", "the layout");
        layouts.add(layout);
        return obj("name", layout.name, "versionCode", layout.versionCode);
    }

    /** sceneToken (none: every scene), itemLocation, itemGroup, itemLabel, iconUri, actionType, actionData, defaultOrder. */
    private JsonElement createItem(StubServer.Req req) throws StubServer.Fail {
        Item item = new Item();
        item.id = server.nextId();
        item.sceneToken = req.str("sceneToken");
        item.location = req.need("itemLocation", "the item's location");
        item.group = req.str("itemGroup");
        item.label = req.need("itemLabel", "the item's label");
        item.iconUri = req.str("iconUri");
        item.actionType = req.lng("actionType") == null ? 0 : req.lng("actionType").byteValue();
        item.actionData = req.str("actionData");
        item.defaultOrder = req.lng("defaultOrder") == null ? items.size() : req.lng("defaultOrder").intValue();
        items.add(item);
        return obj("id", item.id);
    }

    // ---- helpers ----

    /** The items the user sees in a scene's location and group, in the user's order. */
    private List<Item> visible(StubServer.Account account, String scene, String location, String group) {
        List<Item> list = new ArrayList<>();
        Set<Long> gone = deletedIn(account, scene);
        for (Item item : items) {
            if (item.inScene(scene) && item.location.equals(location)
                    && (group == null || item.group == null || group.equals(item.group)) && !gone.contains(item.id)) {
                list.add(item);
            }
        }
        list.sort((a, b) -> Integer.compare(order(account, scene, a), order(account, scene, b)));
        return list;
    }

    private int order(StubServer.Account account, String scene, Item item) {
        Map<Long, Integer> order = orders.get(account.id + "/" + scene);
        return order != null && order.containsKey(item.id) ? order.get(item.id) : item.defaultOrder;
    }

    private Set<Long> deletedIn(StubServer.Account account, String scene) {
        return deleted.computeIfAbsent(account.id + "/" + scene, k -> new HashSet<>());
    }

    private Item item(Long id) {
        for (Item item : items) {
            if (id != null && item.id == id) {
                return item;
            }
        }
        return null;
    }

    private static class Layout {
        String name;
        long versionCode;
        String layoutJson;
    }

    private static class Item {
        long id;
        /** Null: the item is in every scene. */
        String sceneToken;
        String location;
        String group;
        String label;
        String iconUri;
        byte actionType;
        String actionData;
        int defaultOrder;

        boolean inScene(String scene) {
            return sceneToken == null || sceneToken.equals(scene);
        }
    }
}
