package com.taltevo.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.taltevo.rest.launchpad.ActionType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns an action (a type and its JSON data, as launch-pad items, pushes and menus carry them)
 * into a route for com.taltevo.android.router.Router: the route path of the action type, with
 * the top-level values of the JSON as query parameters, plus "displayName".
 */
public class Action2Router {
    private static final String SCHEME = "zl://";

    /** Route path of each action type that has a screen in the app. */
    private static final Map<ActionType, String> PATHS = new HashMap<>();

    static {
        PATHS.put(ActionType.POST_NEW, "post/new");
        PATHS.put(ActionType.FAMILY_DETAILS, "family/details");
        PATHS.put(ActionType.FORUM, "forum/list");
        PATHS.put(ActionType.PARKING, "parking/query");
        PATHS.put(ActionType.PARKING_RECHARGE, "park-service/parking-recharge");
        PATHS.put(ActionType.PARK_ENTERPRISES, "park-service/enterprises");
        PATHS.put(ActionType.BROWSER, "browser/i");
        PATHS.put(ActionType.EXTERNAL_BROWSER, "browser/e");
        PATHS.put(ActionType.PROPERTY_BILL, "property/bills");
        PATHS.put(ActionType.COMMUNICATION_HALL, "communication-hall");
        PATHS.put(ActionType.ENTERPRISE_SETTLED, "park-service/enterprise-settled");
        PATHS.put(ActionType.MY_TOPICS, "post/mine");
        PATHS.put(ActionType.MY_FAVORITES, "post/favorites");
        PATHS.put(ActionType.POSTS_IN_CATEGORY, "post/category");
        PATHS.put(ActionType.PRIVATE_GROUPS, "group/private");
        PATHS.put(ActionType.ENTERPRISE_MEMBERS, "enterprise/members");
    }

    /**
     * E.g. POST_NEW with {"forumId":1,"contentCategory":1} and "Topic" gives
     * "zl://post/new?forumId=1&contentCategory=1&displayName=Topic". An action type without a path
     * gives "zl://action/<code>", which no target answers, so Router reports it as not found.
     * Values that are null or JSON objects or arrays are left out.
     */
    public static String action(byte actionType, String actionData, String displayName) {
        ActionType type = ActionType.fromCode(actionType);
        String path = null == type ? null : PATHS.get(type);
        if (null == path) {
            return SCHEME + "action/" + actionType;
        }

        Uri.Builder builder = Uri.parse(SCHEME + path).buildUpon();
        boolean hasDisplayName = false;
        if (!TextUtils.isEmpty(actionData)) {
            try {
                JSONObject data = new JSONObject(actionData);
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = data.get(key);
                    if (value == JSONObject.NULL || value instanceof JSONObject || value instanceof org.json.JSONArray) {
                        continue;
                    }
                    builder.appendQueryParameter(key, String.valueOf(value));
                    hasDisplayName |= "displayName".equals(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!hasDisplayName && !TextUtils.isEmpty(displayName)) {
            builder.appendQueryParameter("displayName", displayName);
        }
        return builder.build().toString();
    }
}
