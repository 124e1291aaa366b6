/*
 * Caches GroupDTOs in one provider table, one column per DTO field, with JSON used in both
 * directions. build turns a cursor row into a JsonObject keyed by field name and lets GsonHelper
 * make the DTO. toContentValues serializes the DTO, parses it back to a tree and copies each field
 * into its column. COLUMNS is the single column-to-field map, so its order is also the projection
 * order that build's indexes rely on.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.GroupPrivacy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Groups the user has seen, in table_neighbor_group through CacheUri.CONTENT_NGROUP. Each column
 * holds one GroupDTO field (COLUMNS pairs them); a row goes to and from the DTO through its JSON
 * form.
 */
public class GroupCacheSupport {
    private static final String KEY_GROUP_ID = "group_id";
    private static final String KEY_PRIVATE_FLAG = "private_flag";
    private static final String KEY_MEMBER_STATUS = "member_status";

    /**
     * Column name, GroupDTO field name.
     */
    private static final String[][] COLUMNS = {
            {KEY_GROUP_ID, "id"},
            {"owning_forum_id", "owningForumId"},
            {"name", "name"},
            {"avatar", "avatar"},
            {"avatar_url", "avatarUrl"},
            {"description", "description"},
            {"creator_uid", "creatorUid"},
            {"create_time", "createTime"},
            {KEY_PRIVATE_FLAG, "privateFlag"},
            {"join_policy", "joinPolicy"},
            {"member_count", "memberCount"},
            {"tag", "tag"},
            {"category_id", "categoryId"},
            {"category_name", "categoryName"},
            {KEY_MEMBER_STATUS, "memberStatus"},
            {"member_nick_name", "memberNickName"},
            {"member_role", "memberRole"},
            {"phone_private_flag", "phonePrivateFlag"},
            {"mute_notification_flag", "muteNotificationFlag"},
            {"discriminator", "discriminator"},
    };

    private static String[] getProjection() {
        // The projection keeps the order of COLUMNS, so cursor index i holds the column
        // COLUMNS[i].
        String[] projection = new String[COLUMNS.length];
        for (int i = 0; i < COLUMNS.length; i++) {
            projection[i] = COLUMNS[i][0];
        }
        return projection;
    }

    private static GroupDTO build(Cursor cursor) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < COLUMNS.length; i++) {
            // Null cells, and any cell that is neither an integer nor a string (such as a float or
            // a blob), are left out of the JSON, so the DTO field gets no value from this row.
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    json.addProperty(COLUMNS[i][1], cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    json.addProperty(COLUMNS[i][1], cursor.getString(i));
                    break;
                default:
                    break;
            }
        }
        // GsonHelper turns the JSON text into a GroupDTO; property names come from COLUMNS[i][1].
        return GsonHelper.fromJson(json.toString(), GroupDTO.class);
    }

    private static ContentValues toContentValues(GroupDTO groupDTO) {
        // Serializing first gives one uniform tree to read by field name, whatever the field types
        // are.
        JsonObject json = new JsonParser().parse(GsonHelper.toJson(groupDTO)).getAsJsonObject();
        ContentValues values = new ContentValues();
        for (String[] column : COLUMNS) {
            JsonElement element = json.get(column[1]);
            // A field that is absent from the JSON or null becomes SQL NULL.
            if (element == null || element.isJsonNull()) {
                values.putNull(column[0]);
            } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
                // Numbers are stored as long, and getAsLong drops any fraction, so 2.7 is stored
                // as 2.
                values.put(column[0], element.getAsLong());
            } else if (element.isJsonPrimitive()) {
                // The other primitives are strings and booleans; a boolean is stored as the text
                // true or false.
                values.put(column[0], element.getAsString());
            } else {
                // Objects and arrays are kept as their JSON text.
                values.put(column[0], element.toString());
            }
        }
        return values;
    }

    /**
     * Replaces the cached copy of the group. A group without an id is ignored.
     */
    public static void update(Context context, GroupDTO groupDTO) {
        // The id is the key of the replace, so without it there is nothing to match.
        if (groupDTO == null || groupDTO.getId() == null) {
            return;
        }
        ContentValues values = toContentValues(groupDTO);
        // In CacheUtil's replace job, rows with this group_id are deleted before the one new row
        // is inserted.
        context.getContentResolver().call(CacheProvider.CacheUri.CONTENT_NGROUP, CacheProvider.FUNCTION_CACHE, null,
                CacheUtil.toBundle(CacheProvider.CacheUri.CONTENT_NGROUP, KEY_GROUP_ID + " = ?",
                        new String[]{String.valueOf(groupDTO.getId())}, new ContentValues[]{values}));
    }

    public static GroupDTO getByGroupId(Context context, long groupId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONTENT_NGROUP, getProjection(),
                    KEY_GROUP_ID + " = ?", new String[]{String.valueOf(groupId)}, null);
            // Only the first matching row is read.
            if (cursor != null && cursor.moveToFirst()) {
                return build(cursor);
            }
        } finally {
            Utils.close(cursor);
        }
        // Returns null when the group is not cached or the query gave no cursor.
        return null;
    }

    /**
     * Groups of the given privacy in which the user is an ACTIVE member.
     */
    public static Collection<GroupDTO> getActiveGroup(Context context, GroupPrivacy privacy) {
        List<GroupDTO> groups = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows match on the codes of privacy and ACTIVE and are ordered by _id.
            cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONTENT_NGROUP, getProjection(),
                    KEY_PRIVATE_FLAG + " = ? AND " + KEY_MEMBER_STATUS + " = ?",
                    new String[]{String.valueOf(privacy.getCode()), String.valueOf(GroupMemberStatus.ACTIVE.getCode())},
                    "_id");
            // Each matching row becomes its own DTO; if none match, the list is empty.
            while (cursor != null && cursor.moveToNext()) {
                groups.add(build(cursor));
            }
        } finally {
            Utils.close(cursor);
        }
        return groups;
    }
}
