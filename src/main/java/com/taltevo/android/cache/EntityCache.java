/*
 * Caches entities in one provider table and converts between a row and an Entity: build reads
 * columns by position from a PROJECTION cursor, and toContentValues writes them by name.
 * getByEntityType lists one type, while delete and update work on a single row keyed by type and
 * id. updateAll hands the whole list to the provider's FUNCTION_CACHE call as one replace job.
 * Every access goes through the content resolver with CacheProvider.CacheUri.ENTITY.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's families, organizations and enterprises, in table_entity through
 * CacheProvider.CacheUri.ENTITY. A row is keyed by entity_type and id.
 */
public class EntityCache {
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_ID = "id";
    public static final String KEY_ENTITY_TYPE = "entity_type";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_DISPLAY_NAME = "display_name";
    public static final String KEY_JSON = "json";
    public static final String KEY_COMMUNITY_ID = "community_id";
    public static final String KEY_COMMUNITY = "community";

    /**
     * Column order matches the indexes below; build reads by position.
     */
    public static final String[] PROJECTION = {KEY_MAIN_ID, KEY_ID, KEY_ENTITY_TYPE, KEY_AVATAR,
            KEY_DISPLAY_NAME, KEY_JSON, KEY_COMMUNITY_ID, KEY_COMMUNITY};

    /**
     * These are positions in PROJECTION; position 0, _id, is never read by build.
     */
    private static final int _ID = 1;
    private static final int _ENTITY_TYPE = 2;
    private static final int _AVATAR = 3;
    private static final int _DISPLAY_NAME = 4;
    private static final int _JSON = 5;
    private static final int _COMMUNITY_ID = 6;
    private static final int _COMMUNITY = 7;

    /**
     * Reads the row the cursor sits on; the cursor must come from a PROJECTION query.
     */
    public static Entity build(Cursor cursor) {
        Entity entity = new Entity();
        // isNull is checked so that an empty id or community id stays null instead of becoming a
        // number.
        entity.setId(cursor.isNull(_ID) ? null : cursor.getLong(_ID));
        entity.setEntityType(cursor.getString(_ENTITY_TYPE));
        entity.setAvatar(cursor.getString(_AVATAR));
        entity.setDisplayName(cursor.getString(_DISPLAY_NAME));
        entity.setEntityJson(cursor.getString(_JSON));
        entity.setCommunityId(cursor.isNull(_COMMUNITY_ID) ? null : cursor.getLong(_COMMUNITY_ID));
        entity.setCommunity(cursor.getString(_COMMUNITY));
        return entity;
    }

    public static ContentValues toContentValues(Entity entity) {
        ContentValues values = new ContentValues();
        // _id is left out; only the seven data columns are written.
        values.put(KEY_ID, entity.getId());
        values.put(KEY_ENTITY_TYPE, entity.getEntityType());
        values.put(KEY_AVATAR, entity.getAvatar());
        values.put(KEY_DISPLAY_NAME, entity.getDisplayName());
        values.put(KEY_JSON, entity.getEntityJson());
        values.put(KEY_COMMUNITY_ID, entity.getCommunityId());
        values.put(KEY_COMMUNITY, entity.getCommunity());
        return values;
    }

    public static List<Entity> getByEntityType(Context context, String entityType) {
        List<Entity> entities = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows come back ordered by _id, and a null cursor just yields an empty list.
            cursor = context.getContentResolver().query(CacheProvider.CacheUri.ENTITY, PROJECTION,
                    KEY_ENTITY_TYPE + " = ?", new String[]{String.valueOf(entityType)}, KEY_MAIN_ID);
            while (cursor != null && cursor.moveToNext()) {
                entities.add(build(cursor));
            }
        } finally {
            // The cursor is closed in finally, so it is released even if build throws.
            Utils.close(cursor);
        }
        return entities;
    }

    public static void delete(Context context, String entityType, Long id) {
        // String.valueOf turns a null type or id into the text "null" in the selection arguments.
        context.getContentResolver().delete(CacheProvider.CacheUri.ENTITY,
                KEY_ENTITY_TYPE + " = ? AND " + KEY_ID + " = ?",
                new String[]{String.valueOf(entityType), String.valueOf(id)});
    }

    /**
     * Replaces the row with the same type and id, or adds it. A null entity is ignored.
     */
    public static void update(Context context, Entity entity) {
        if (entity == null) {
            return;
        }
        // Deleting first keeps one row per type and id, so updating the same entity twice leaves
        // one row, not two.
        delete(context, entity.getEntityType(), entity.getId());
        context.getContentResolver().insert(CacheProvider.CacheUri.ENTITY, toContentValues(entity));
    }

    /**
     * Replaces every cached entity with the given list in one provider call.
     */
    public static void updateAll(Context context, List<Entity> entities) {
        // There is one ContentValues per entity, in list order; an empty list gives a zero-length
        // array.
        ContentValues[] values = new ContentValues[entities.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = toContentValues(entities.get(i));
        }
        // The URI and the bundle both name ENTITY; the null selection and args go into the bundle
        // unchanged.
        context.getContentResolver().call(CacheProvider.CacheUri.ENTITY, CacheProvider.FUNCTION_CACHE, null,
                CacheUtil.toBundle(CacheProvider.CacheUri.ENTITY, null, null, values));
    }
}
