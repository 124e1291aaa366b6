package com.taltevo.android.modual.launchpad;

import com.android.everhomes.compat.launchpad.LaunchPadLayoutGroupDTO;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

/**
 * Reads a layout group's instance config, the free-form settings the layout gives each widget
 * (its position, its item group and the like).
 */
public class LaunchPadLayoutUtils {

    /**
     * The config as JSON text, or null when the group has none. The text also keys the items
     * cache, so equal configs give equal text.
     */
    public static String getInstanceConfigString(LaunchPadLayoutGroupDTO group) {
        if (group == null || group.getInstanceConfig() == null) {
            return null;
        }
        Object config = group.getInstanceConfig();
        return config instanceof String ? (String) config : GsonHelper.toJson(config);
    }

    /**
     * The config parsed into the given type, or null when the group has none.
     */
    public static <T> T getInstanceConfig(LaunchPadLayoutGroupDTO group, Class<T> clazz) {
        String json = getInstanceConfigString(group);
        if (json == null) {
            return null;
        }
        return GsonHelper.fromJson(json, clazz);
    }
}
