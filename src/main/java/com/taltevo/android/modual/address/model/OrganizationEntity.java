package com.taltevo.android.modual.address.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * A company the user belongs to, as the address list shows it: the cached entity's id and type
 * plus its JSON (an organization), from which the company's group id is read.
 */
public class OrganizationEntity {
    private Long entityId;
    private String entityType;
    private String entityJson;
    private Long groupId;

    public static OrganizationEntity wrap(Long entityId, String entityType, String entityJson) {
        OrganizationEntity entity = new OrganizationEntity();
        entity.entityId = entityId;
        entity.entityType = entityType;
        entity.entityJson = entityJson;
        entity.groupId = readGroupId(entityJson);
        return entity;
    }

    /**
     * The "groupId" field of the organization JSON; null when the JSON has none.
     */
    private static Long readGroupId(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        JsonElement element = new JsonParser().parse(json);
        if (!element.isJsonObject()) {
            return null;
        }
        JsonElement groupId = element.getAsJsonObject().get("groupId");
        return groupId == null || groupId.isJsonNull() ? null : groupId.getAsLong();
    }

    public Long getEntityId() {
        return entityId;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getEntityJson() {
        return entityJson;
    }

    public Long getGroupId() {
        return groupId;
    }
}
