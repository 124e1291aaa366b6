/*
 * Caches the user's scene list and derives two more things from it: the entity cache and the
 * current scene. update turns each SceneDTO into a table row with toContentValues and, for family
 * and company scenes, into an Entity with toEntity. The rows go to CacheProvider in one call and
 * the entities to EntityCache. Last, the current scene is picked from the same list and handed to
 * SceneHelper.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's scenes in table_scene. Saving a scene list also refreshes the entity cache (the
 * families and companies the scenes stand for) and the current scene.
 */
public class SceneCache {
    public static final String KEY_SCENE_TOKEN = "scene_token";
    public static final String KEY_SCENE_TYPE = "scene_type";
    public static final String KEY_ENTITY_TYPE = "entity_type";
    public static final String KEY_ENTITY_CONTENT = "entity_content";
    public static final String KEY_NAME = "name";
    public static final String KEY_ALIAS = "alias";
    public static final String KEY_AVATAR_URI = "avatar_uri";
    public static final String KEY_AVATAR_URL = "avatar_url";

    /**
     * Replaces the cached scenes with scenes. The current scene stays if its token is still in the
     * list (taking the new copy); otherwise the first scene becomes current, or none for an empty
     * list.
     */
    public static void update(Context context, List<SceneDTO> scenes) {
        // A null list is handled as an empty one, which still runs the replace below and so clears
        // the stored scenes of the logged-on account.
        if (scenes == null) {
            scenes = new ArrayList<>();
        }
        // values lines up with scenes index by index, while entities can be shorter because scenes
        // without an entity add nothing to it.
        ContentValues[] values = new ContentValues[scenes.size()];
        List<Entity> entities = new ArrayList<>();
        for (int i = 0; i < scenes.size(); i++) {
            SceneDTO scene = scenes.get(i);
            values[i] = toContentValues(scene);
            Entity entity = toEntity(scene);
            if (entity != null) {
                entities.add(entity);
            }
        }
        // With a null selection, FUNCTION_CACHE deletes every row of the logged-on account in
        // table_scene and inserts values in the same transaction, so the table ends up holding
        // exactly this list.
        context.getContentResolver().call(CacheProvider.CacheUri.SCENE, CacheProvider.FUNCTION_CACHE, null,
                CacheUtil.toBundle(CacheProvider.CacheUri.SCENE, null, null, values));
        EntityCache.updateAll(context, entities);

        // Example: with stored token "b" and scenes a and b, the loop picks b; with token "z" or
        // no token nothing matches, so a becomes current.
        SceneDTO current = null;
        String token = SceneHelper.getToken();
        for (SceneDTO scene : scenes) {
            if (token != null && token.equals(scene.getSceneToken())) {
                current = scene;
                break;
            }
        }
        if (current == null && !scenes.isEmpty()) {
            current = scenes.get(0);
        }
        SceneHelper.reset(current);
    }

    private static ContentValues toContentValues(SceneDTO scene) {
        ContentValues values = new ContentValues();
        values.put(KEY_SCENE_TOKEN, scene.getSceneToken());
        values.put(KEY_SCENE_TYPE, scene.getSceneType());
        values.put(KEY_ENTITY_TYPE, scene.getEntityType());
        values.put(KEY_ENTITY_CONTENT, scene.getEntityContent());
        values.put(KEY_NAME, scene.getName());
        values.put(KEY_ALIAS, scene.getAliasName());
        values.put(KEY_AVATAR_URI, scene.getAvatar());
        values.put(KEY_AVATAR_URL, scene.getAvatarUrl());
        return values;
    }

    /**
     * A family or company scene stands for one entity; a community scene for none.
     */
    private static Entity toEntity(SceneDTO scene) {
        // An unknown entity type code or empty entity content yields no entity, before any JSON is
        // parsed.
        UserCurrentEntityType type = UserCurrentEntityType.fromCode(scene.getEntityType());
        if (type == null || TextUtils.isEmpty(scene.getEntityContent())) {
            return null;
        }
        switch (type) {
            case FAMILY:
                return Entity.toEntity(GsonHelper.fromJson(scene.getEntityContent(), FamilyDTO.class));
            case ORGANIZATION:
            // Both organization types share one path; the avatar comes from the scene, and the raw
            // scene JSON is kept as the entity JSON.
            case ENTERPRISE:
                OrganizationDTO organization = GsonHelper.fromJson(scene.getEntityContent(), OrganizationDTO.class);
                // A parse that yields null gives no entity rather than an empty one.
                if (organization == null) {
                    return null;
                }
                Entity entity = new Entity();
                entity.setId(organization.getId());
                entity.setEntityType(scene.getEntityType());
                entity.setDisplayName(organization.getName());
                entity.setAvatar(scene.getAvatar());
                entity.setEntityJson(scene.getEntityContent());
                entity.setCommunityId(organization.getCommunityId());
                entity.setCommunity(organization.getCommunityName());
                return entity;
            default:
                return null;
        }
    }
}
