/*
 * Maps forum posts between PostDTO objects and rows of a local post table reached through a
 * ContentResolver and the cache provider's post URI, with each row tagged by an api key so one
 * post id can be stored once per key. toContentValues flattens a DTO into a row: timestamps become
 * text, attachments become Gson JSON bytes and the two view types are taken from a Post wrapper.
 * build reverses this from a cursor opened with PROJECTION, whose column positions the private
 * index constants mirror. The write methods (item update, embedded-JSON patch, whole-set replace,
 * bulk insert, single insert) are static synchronized and so share the class lock; reads and
 * deletes take no lock.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.Post;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostDTO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state: every member is static, and every database access goes through the
 * ContentResolver of the Context passed in.
 */
public class PostCache {

    public static final String TABLE_NAME = "table_post_cache";
    public static final String KEY_MAIN_ID = "_id";
    /**
     * Every row-building path stores the caller's api key here, and the per-key reads, replaces
     * and deletes filter on it, so the same post id may appear in several rows with different
     * keys.
     */
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_POST_ID = "post_id";
    public static final String KEY_PARENT_POST_ID = "parent_post_id";
    public static final String KEY_FORUM_ID = "forum_id";
    public static final String KEY_COMMUNITY_ID = "community_id";
    public static final String KEY_CREATOR_UID = "creator_uid";
    public static final String KEY_CREATOR_DISPLAY_NAME = "crator_display_name";
    public static final String KEY_CREATOR_AVATAR_URI = "creator_avatar_uri";
    public static final String KEY_CREATOR_AVATAR_URL = "creator_avatar_url";
    public static final String KEY_CREATOR_ADMIN_FLAG = "creator_admin_flag";
    public static final String KEY_CREATOR_TAG = "creator_tag";
    public static final String KEY_TARGET_TAG = "target_tag";
    public static final String KEY_CONTENT_CATEGORY = "content_category";
    public static final String KEY_ACTION_CATEGORY = "action_category";
    public static final String KEY_VISIBLE_REGION_TYPE = "visible_region_type";
    public static final String KEY_VISIBLE_REGION_ID = "visible_region_id";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_SUBJECT = "subject";
    public static final String KEY_CONTENT_TYPE = "content_type";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_EMBEDDED_APPID = "embedded_appid";
    public static final String KEY_EMBEDDED_ID = "embedded_id";
    public static final String KEY_EMBEDDED_JSON = "embedded_json";
    public static final String KEY_IS_FORWARDED = "is_forwarded";
    public static final String KEY_CHILD_COUNT = "child_count";
    public static final String KEY_FORWARD_COUNT = "foward_count";
    public static final String KEY_LIKE_COUNT = "like_count";
    public static final String KEY_DISLIKE_COUNT = "dislike_count";
    public static final String KEY_UPDATE_TIME = "update_time";
    public static final String KEY_CREATE_TIME = "create_time";
    /**
     * Declared as text, but toContentValues puts a byte array and build reads it with getBlob;
     * SQLite keeps the stored value's own type, so the value round-trips as a blob.
     */
    public static final String KEY_ATTACHMENTS = "attachments";
    public static final String KEY_ASSIGNED_FLAG = "assigned_flag";
    public static final String KEY_FORUM_NAME = "forum_name";
    public static final String KEY_LIKE_FLAG = "like_flag";
    public static final String KEY_SHARE_URL = "share_url";
    public static final String KEY_CONTENT_VIEW_TYPE = "content_view_type";
    public static final String KEY_EMBED_VIEW_TYPE = "embed_view_type";
    public static final String KEY_VIEW_COUNT = "view_type";
    public static final String KEY_FAVOTIRE_FLAG = "favorite_flag";
    public static final String KEY_FLOOR_NUMBER = "floor_number";
    public static final String KEY_PRIVATE_FLAG = "private_flag";
    public static final String KEY_MEDIA_DISPLAY_FLAG = "media_display_flag";

    private static final String TAG = PostCache.class.getName();

    /**
     * "create table if not exists" leaves an existing table untouched, so a column added to this
     * string is absent from a table created before the change. The login_account and table_version
     * columns are neither written nor read by any method in this class.
     */
    public static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + " ("
            + KEY_MAIN_ID + " integer primary key autoincrement, "
            + KEY_API_KEY + " text, "

            + KEY_POST_ID + " bigint, "
            + KEY_PARENT_POST_ID + " bigint, "
            + KEY_FORUM_ID + " bigint, "
            + KEY_COMMUNITY_ID + " bigint, "
            + KEY_CREATOR_UID + " bigint, "
            + KEY_CREATOR_DISPLAY_NAME + " text, "
            + KEY_CREATOR_AVATAR_URI + " text, "
            + KEY_CREATOR_AVATAR_URL + " text, "
            + KEY_CREATOR_ADMIN_FLAG + " integer, "
            + KEY_CREATOR_TAG + " text, "

            + KEY_TARGET_TAG + " text, "
            + KEY_CONTENT_CATEGORY + " bigint, "
            + KEY_ACTION_CATEGORY + " bigint, "
            + KEY_VISIBLE_REGION_TYPE + " integer, "
            + KEY_VISIBLE_REGION_ID + " bigint, "
            + KEY_LONGITUDE + " text, "
            + KEY_LATITUDE + " text, "
            + KEY_SUBJECT + " text, "
            + KEY_CONTENT_TYPE + " bigint, "
            + KEY_CONTENT + " text, "
            + KEY_EMBEDDED_APPID + " bigint, "
            + KEY_EMBEDDED_ID + " bigint, "
            + KEY_EMBEDDED_JSON + " text, "
            + KEY_IS_FORWARDED + " integer, "
            + KEY_CHILD_COUNT + " integer, "
            + KEY_FORWARD_COUNT + " integer, "
            + KEY_LIKE_COUNT + " bigint, "
            + KEY_DISLIKE_COUNT + " bigint, "
            + KEY_UPDATE_TIME + " text, "
            + KEY_CREATE_TIME + " text, "
            + KEY_ATTACHMENTS + " text, "
            + KEY_ASSIGNED_FLAG + " integer, "
            + KEY_FORUM_NAME + " text, "
            + KEY_LIKE_FLAG + " integer, "
            + KEY_SHARE_URL + " text, "
            + KEY_VIEW_COUNT + " bigint, "
            + KEY_CONTENT_VIEW_TYPE + " int, "
            + KEY_EMBED_VIEW_TYPE + " int, "
            + KEY_FAVOTIRE_FLAG + " int, "
            + KEY_FLOOR_NUMBER + " bigint, "
            + KEY_PRIVATE_FLAG + " integer, "
            + KEY_MEDIA_DISPLAY_FLAG + " integer, "
            + "login_account bigint, "

            + "table_version integer); ";

    /**
     * Column order here, not the table's column order, fixes the cursor positions that build and
     * getPostId read; community_id, for example, is fifth in the table but 39th here.
     */
    public static final String[] PROJECTION = new String[] {
            "_id",
            "api_key",
            "post_id",
            "parent_post_id",
            "forum_id",
            "creator_uid",
            "crator_display_name",
            "creator_avatar_uri",
            "creator_avatar_url",
            "creator_admin_flag",
            "creator_tag",
            "target_tag",
            "content_category",
            "action_category",
            "visible_region_type",
            "visible_region_id",
            "longitude",
            "latitude",
            "subject",
            "content_type",
            "content",
            "embedded_appid",
            "embedded_id",
            "embedded_json",
            "is_forwarded",
            "child_count",
            "foward_count",
            "like_count",
            "dislike_count",
            "update_time",
            "create_time",
            "attachments",
            "assigned_flag",
            "forum_name",
            "like_flag",
            "share_url",
            "content_view_type",
            "embed_view_type",
            "community_id",
            "view_type",
            "favorite_flag",
            "floor_number",
            "private_flag",
            "media_display_flag"
    };

    /**
     * Each constant is a zero-based position in PROJECTION and must be kept in step with it when a
     * column is added, removed or moved.
     */
    private static final int _MAIN_ID = 0;
    private static final int _API_KEY = 1;
    private static final int _POST_ID = 2;
    private static final int _PARENT_POST_ID = 3;
    private static final int _FORUM_ID = 4;
    private static final int _CREATOR_ID = 5;
    private static final int _CREATOR_DISPLAY_NAME = 6;
    private static final int _CREATOR_AVATAR_URI = 7;
    private static final int _CREATOR_AVATAR_URL = 8;
    private static final int _CREATOR_ADMIN_FLAG = 9;
    private static final int _CREATOR_TAG = 10;
    private static final int _TARGET_TAG = 11;
    private static final int _CONTENT_CATEGORY = 12;
    private static final int _ACTION_CATEGORY = 13;
    private static final int _VISIBLE_REGION_TYPE = 14;
    private static final int _VISIBLE_REGION_ID = 15;
    private static final int _LONGITUDE = 16;
    private static final int _LATITUDE = 17;
    private static final int _SUBJECT = 18;
    private static final int _CONTENT_TYPE = 19;
    private static final int _CONTENT = 20;
    private static final int _EMBEDDED_APPID = 21;
    private static final int _EMBBEDDED_ID = 22;
    private static final int _EMBBEDDED_JSON = 23;
    private static final int _IS_FORWARDED = 24;
    private static final int _CHILD_COUNT = 25;
    private static final int _FORWARD_COUNT = 26;
    private static final int _LIKE_COUNT = 27;
    private static final int _DISLIKE_COUNT = 28;
    private static final int _UPDATE_TIME = 29;
    private static final int _CREATE_TIME = 30;
    private static final int _ATTACHMENTS = 31;
    private static final int _ASSIGNED_FLAG = 32;
    private static final int _FORUM_NAME = 33;
    private static final int _LIKE_FLAG = 34;
    private static final int _SHARE_URL = 35;
    private static final int _CONTENT_VIEW_TYPE = 36;
    private static final int _EMBED_VIEW_TYPE = 37;
    /**
     * Matches "community_id" at position 38 of PROJECTION, after the two view-type columns, rather
     * than its place in CREATE_TABLE.
     */
    private static final int _COMMUNITY_ID = 38;
    private static final int _VIEW_COUNT = 39;
    private static final int _FAVORITE_FLAG = 40;
    private static final int _FLOOR_NUMBER = 41;
    private static final int _PRIVATE_FLAG = 42;
    private static final int _MEDIA_DISPLAY_FLAG = 43;

    /**
     * Reads position 2, so the cursor must be opened with PROJECTION (or another projection with
     * post_id third) and already positioned on a row; a null cursor yields 0 rather than an
     * exception.
     */
    public static long getPostId(Cursor cursor) {
        return cursor == null ? 0 : cursor.getLong(_POST_ID);
    }

    /**
     * 必须先调用cursor.movoToNext();
     */
    public static Post build(Cursor cursor) {
        // A null cursor gives a null Post. The cursor is not moved or closed here, so the caller
        // keeps ownership of it and of its position.
        if (null == cursor)
            return null;
        Post post = new Post();
        PostDTO postDTO = new PostDTO();
        // A fresh Gson is built on each call and is only used to decode the attachments JSON
        // below.
        Gson gson = GsonHelper.newGson();
        postDTO.setId(cursor.getLong(_POST_ID));
        postDTO.setParentPostId(cursor.getLong(_PARENT_POST_ID));
        postDTO.setForumId(cursor.getLong(_FORUM_ID));
        postDTO.setForumName(cursor.getString(_FORUM_NAME));
        postDTO.setCommunityId(cursor.getLong(_COMMUNITY_ID));
        postDTO.setCreatorUid(cursor.getLong(_CREATOR_ID));
        postDTO.setCreatorNickName(cursor.getString(_CREATOR_DISPLAY_NAME));
        postDTO.setCreatorAvatar(cursor.getString(_CREATOR_AVATAR_URI));
        postDTO.setCreatorAvatarUrl(cursor.getString(_CREATOR_AVATAR_URL));
        // The int is narrowed to a byte, so stored values outside -128..127 wrap, e.g. 200 reads
        // back as -56; toContentValues writes these flags from byte getters, so values it wrote
        // fit.
        postDTO.setCreatorAdminFlag((byte) cursor.getInt(_CREATOR_ADMIN_FLAG));
        postDTO.setCreatorTag(cursor.getString(_CREATOR_TAG));
        postDTO.setTargetTag(cursor.getString(_TARGET_TAG));
        postDTO.setContentCategory(cursor.getLong(_CONTENT_CATEGORY));
        postDTO.setActionCategory(cursor.getLong(_ACTION_CATEGORY));
        postDTO.setVisibleRegionType((byte) cursor.getInt(_VISIBLE_REGION_TYPE));
        postDTO.setVisibleRegionId(cursor.getLong(_VISIBLE_REGION_ID));
        // Coordinates are stored in a text column and parsed back with Double.valueOf, e.g.
        // "120.5" gives 120.5; a null column leaves the DTO's field unset, and text that is not a
        // number would throw NumberFormatException.
        if (cursor.getString(_LONGITUDE) != null) {
            postDTO.setLongitude(Double.valueOf(cursor.getString(_LONGITUDE)));
        }
        if (cursor.getString(_LATITUDE) != null) {
            postDTO.setLatitude(Double.valueOf(cursor.getString(_LATITUDE)));
        }
        postDTO.setSubject(cursor.getString(_SUBJECT));
        postDTO.setContentCategory(cursor.getLong(_CONTENT_TYPE));
        postDTO.setContent(cursor.getString(_CONTENT));
        postDTO.setEmbeddedAppId(cursor.getLong(_EMBEDDED_APPID));
        postDTO.setEmbeddedId(cursor.getLong(_EMBBEDDED_ID));
        postDTO.setEmbeddedJson(cursor.getString(_EMBBEDDED_JSON));
        postDTO.setIsForwarded((byte) cursor.getInt(_IS_FORWARDED));
        postDTO.setChildCount(cursor.getLong(_CHILD_COUNT));
        postDTO.setForwardCount(cursor.getLong(_FORWARD_COUNT));
        postDTO.setLikeCount(cursor.getLong(_LIKE_COUNT));
        postDTO.setDislikeCount(cursor.getLong(_DISLIKE_COUNT));
        postDTO.setLikeFlag((byte) cursor.getInt(_LIKE_FLAG));
        postDTO.setShareUrl(cursor.getString(_SHARE_URL));
        postDTO.setViewCount(cursor.getLong(_VIEW_COUNT));
        // Timestamp.valueOf expects the form Timestamp.toString writes (yyyy-mm-dd hh:mm:ss with
        // optional fraction), which is what toContentValues stores; other text throws
        // IllegalArgumentException.
        if (cursor.getString(_UPDATE_TIME) != null) {
            postDTO.setUpdateTime(Timestamp.valueOf(cursor.getString(_UPDATE_TIME)));
        }
        if (cursor.getString(_CREATE_TIME) != null) {
            postDTO.setCreateTime(Timestamp.valueOf(cursor.getString(_CREATE_TIME)));
        }
        // The TypeToken subclass captures List<AttachmentDTO>, which erasure would otherwise lose,
        // so Gson builds AttachmentDTO elements; the bytes are decoded with the platform default
        // charset, the same one getBytes used when writing.
        if (cursor.getBlob(_ATTACHMENTS) != null) {
            Type type = new TypeToken<List<AttachmentDTO>>() {
            }.getType();
            postDTO.setAttachments(gson.fromJson(new String(cursor.getBlob(_ATTACHMENTS)), type));
        }
        postDTO.setAssignedFlag((byte) cursor.getInt(_ASSIGNED_FLAG));
        postDTO.setFavoriteFlag((byte) cursor.getInt(_FAVORITE_FLAG));
        postDTO.setFloorNumber(cursor.getLong(_FLOOR_NUMBER));
        postDTO.setPrivateFlag((byte) cursor.getInt(_PRIVATE_FLAG));
        postDTO.setMediaDisplayFlag((byte) cursor.getInt(_MEDIA_DISPLAY_FLAG));

        // The two view types are set on the Post wrapper rather than the DTO, reusing the values
        // toContentValues computed and stored.
        post.setPostDTO(postDTO);
        post.setContentViewType((byte)cursor.getInt(_CONTENT_VIEW_TYPE));
        post.setEmbedViewType((byte)cursor.getInt(_EMBED_VIEW_TYPE));

        return post;
    }

    /**
     * Builds a row for one DTO under the given api key; a null postDTO would throw at the first
     * getter. Timestamps and attachments that are null are left out of the row rather than put as
     * null, so an update keeps whatever those columns held and an insert leaves them NULL.
     */
    public static ContentValues toContentValues(PostDTO postDTO, String apiKey) {
        ContentValues values = new ContentValues();
        Gson gson = GsonHelper.newGson();
        values.put(KEY_API_KEY, apiKey);
        values.put(KEY_POST_ID, postDTO.getId());
        values.put(KEY_PARENT_POST_ID, postDTO.getParentPostId());
        values.put(KEY_FORUM_ID, postDTO.getForumId());
        values.put(KEY_FORUM_NAME, postDTO.getForumName());
        values.put(KEY_COMMUNITY_ID, postDTO.getCommunityId());
        values.put(KEY_CREATOR_UID, postDTO.getCreatorUid());
        values.put(KEY_CREATOR_DISPLAY_NAME, postDTO.getCreatorNickName());
        values.put(KEY_CREATOR_AVATAR_URI, postDTO.getCreatorAvatar());
        values.put(KEY_CREATOR_AVATAR_URL, postDTO.getCreatorAvatarUrl());
        values.put(KEY_CREATOR_ADMIN_FLAG, postDTO.getCreatorAdminFlag());
        values.put(KEY_CREATOR_TAG, postDTO.getCreatorTag());
        values.put(KEY_TARGET_TAG, postDTO.getTargetTag());
        values.put(KEY_CONTENT_CATEGORY, postDTO.getContentCategory());
        values.put(KEY_ACTION_CATEGORY, postDTO.getActionCategory());
        values.put(KEY_VISIBLE_REGION_TYPE, postDTO.getVisibleRegionType());
        values.put(KEY_VISIBLE_REGION_ID, postDTO.getVisibleRegionId());
        // A Double put into a text-affinity column is stored as text, which is why build reads
        // these two columns with getString and parses them.
        values.put(KEY_LONGITUDE, postDTO.getLongitude());
        values.put(KEY_LATITUDE, postDTO.getLatitude());
        values.put(KEY_SUBJECT, postDTO.getSubject());
        values.put(KEY_CONTENT_TYPE, postDTO.getContentCategory());
        // Non-null content is trimmed before storage, e.g. "  hello \n" is stored as "hello"; null
        // is stored as null.
        if (null == postDTO.getContent())
            values.put(KEY_CONTENT, postDTO.getContent());
        else
            values.put(KEY_CONTENT, postDTO.getContent().trim());
        values.put(KEY_EMBEDDED_APPID, postDTO.getEmbeddedAppId());
        values.put(KEY_EMBEDDED_ID, postDTO.getEmbeddedId());
        values.put(KEY_EMBEDDED_JSON, postDTO.getEmbeddedJson());
        values.put(KEY_IS_FORWARDED, postDTO.getIsForwarded());
        values.put(KEY_CHILD_COUNT, postDTO.getChildCount());
        values.put(KEY_FORWARD_COUNT, postDTO.getForwardCount());
        values.put(KEY_LIKE_COUNT, postDTO.getLikeCount());
        values.put(KEY_DISLIKE_COUNT, postDTO.getDislikeCount());
        values.put(KEY_LIKE_FLAG, postDTO.getLikeFlag());
        values.put(KEY_SHARE_URL, postDTO.getShareUrl());
        values.put(KEY_VIEW_COUNT, postDTO.getViewCount());
        // Timestamp.toString gives the text that Timestamp.valueOf in build parses back, and its
        // fixed-width date and time part makes text order in this column follow time order, which
        // getLatest relies on.
        if (postDTO.getUpdateTime() != null) {
            values.put(KEY_UPDATE_TIME, postDTO.getUpdateTime().toString());
        }
        if (postDTO.getCreateTime() != null) {
            values.put(KEY_CREATE_TIME, postDTO.getCreateTime().toString());
        }
        if (postDTO.getAttachments() != null) {
            // The attachment list becomes JSON text and then bytes, so it lands in the column as a
            // blob.
            values.put(KEY_ATTACHMENTS, gson.toJson(postDTO.getAttachments()).getBytes());
        }
        values.put(KEY_ASSIGNED_FLAG, postDTO.getAssignedFlag());
        values.put(KEY_FAVOTIRE_FLAG, postDTO.getFavoriteFlag());
        values.put(KEY_FLOOR_NUMBER, postDTO.getFloorNumber());
        values.put(KEY_PRIVATE_FLAG, postDTO.getPrivateFlag());
        values.put(KEY_MEDIA_DISPLAY_FLAG, postDTO.getMediaDisplayFlag());

        // The view types are computed by the Post wrapper from the DTO, not taken from the DTO's
        // fields, and are stored so build can restore them.
        Post post = Post.wrap(postDTO);
        values.put(KEY_CONTENT_VIEW_TYPE, post.getContentViewType());
        values.put(KEY_EMBED_VIEW_TYPE, post.getEmbedViewType());
        return values;
    }

    /**
     * Updates every cached copy of a post: it first reads the api key of each row with that post
     * id, then rewrites each row with values built under that row's own key, so the key column is
     * kept. A null DTO or null id returns without touching the database; a post with no cached
     * rows is not inserted.
     */
    public static synchronized void updateItem(Context context, PostDTO postDTO) {
        if (null == postDTO || null == postDTO.getId())
            return;

        ContentResolver cr = context.getContentResolver();
        String selection = KEY_POST_ID + " = " + postDTO.getId();
        Cursor cursor = null;
        try {
            // Only the api key column is fetched; the post id is already known from the DTO.
            cursor = cr.query(CacheProvider.CacheUri.CONTENT_POST, new String[]{KEY_API_KEY},
                    selection, null, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    // Two rows with the same post id and key would both match the per-row
                    // selection, so that pair is updated twice with identical values.
                    ContentValues values = toContentValues(postDTO, cursor.getString(0));
                    String itemSelection = KEY_POST_ID + " = " + postDTO.getId()
                            + " AND " + KEY_API_KEY + " = ?";
                    cr.update(CacheProvider.CacheUri.CONTENT_POST, values, itemSelection,
                            new String[]{String.valueOf(cursor.getString(0))});
                }
            }
        } finally {
            Utils.close(cursor);
        }
    }

    /**
     * Gives every cached post that embeds this object of this app (a poll, an activity) the
     * object's new JSON, under every api key.
     */
    public static synchronized void updateEmbeddedJson(Context context, long embeddedAppId, long embeddedId,
                                                       String embeddedJson) {
        ContentValues values = new ContentValues();
        values.put(KEY_EMBEDDED_JSON, embeddedJson);
        // The ids are bound as strings; SQLite applies the columns' integer affinity to the bound
        // text, so "42" matches a stored 42. Rows with any api key and any forum are changed, and
        // only the JSON column is written.
        context.getContentResolver().update(CacheProvider.CacheUri.CONTENT_POST, values,
                KEY_EMBEDDED_APPID + " = ? AND " + KEY_EMBEDDED_ID + " = ?",
                new String[]{String.valueOf(embeddedAppId), String.valueOf(embeddedId)});
    }

    /**
     * Returns every post cached under the key, newest update_time text first; rows with a null
     * update_time sort last under DESC. An empty list, never null, comes back when nothing matches
     * or the query returns no cursor.
     */
    public static List<PostDTO> getBulletins(Context context, String apiKey) {
        ContentResolver cr = context.getContentResolver();
        List<PostDTO> postDTOs = new ArrayList<PostDTO>();
        Post post = null;
        Cursor cursor = null;
        try {
            String selection = KEY_API_KEY + " = ?";
            // String.valueOf turns a null apiKey into the four-character text "null", which is the
            // value compared against the column.
            cursor = cr.query(CacheProvider.CacheUri.CONTENT_POST, PROJECTION,
                    selection, new String[]{String.valueOf(apiKey)}, KEY_UPDATE_TIME + " DESC");
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    // build returns non-null here because the cursor is non-null and already
                    // advanced, so getPostDTO is reached for each row.
                    post = build(cursor);
                    postDTOs.add(post.getPostDTO());
                }
            }
        } finally {
            Utils.close(cursor);
        }
        return postDTOs;
    }

    /**
     * A null or empty list deletes all rows for the key. Otherwise every DTO is converted with the
     * same key and the whole array, together with a selection for that key, is handed to the
     * provider's cache function in one call; what the provider does with them is decided there.
     */
    public static synchronized void updateAll(Context context, String apiKey,
                                              List<PostDTO> postDTOs) {
        ContentResolver cr = context.getContentResolver();

        if (null == postDTOs || 0 == postDTOs.size()) {
            cr.delete(CacheProvider.CacheUri.CONTENT_POST, KEY_API_KEY + " = ?",
                    new String[]{String.valueOf(apiKey)});

        } else {
            // Every row is built before the provider is called, so a DTO that fails conversion
            // throws before anything is sent.
            ContentValues[] values = new ContentValues[postDTOs.size()];
            for (int i = 0; i < postDTOs.size(); i++) {
                values[i] = toContentValues(postDTOs.get(i), apiKey);
            }

            // The selection travels inside the Bundle with null arguments, so the key is quoted
            // into the text itself, e.g. a'b becomes 'a''b'.
            String selection = KEY_API_KEY + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(apiKey));
            Bundle bundle = CacheUtil.toBundle(CacheProvider.CacheUri.CONTENT_POST, selection, null, values);
            cr.call(CacheProvider.CacheUri.CONTENT_POST, CacheProvider.FUNCTION_CACHE, null, bundle);
        }
    }

    /**
     * Adds rows for the given DTOs under the key through bulkInsert without deleting any existing
     * rows first; a null or empty list returns without touching the database.
     */
    public static synchronized void incrementUpdate(Context context, String apiKey,
                                                    List<PostDTO> postDTOs) {
        if (null == postDTOs || 0 == postDTOs.size())
            return;

        ContentResolver cr = context.getContentResolver();

        ContentValues[] values = new ContentValues[postDTOs.size()];
        for (int i = 0; i < postDTOs.size(); i++) {
            values[i] = toContentValues(postDTOs.get(i), apiKey);
        }

        cr.bulkInsert(CacheProvider.CacheUri.CONTENT_POST, values);
    }

    /**
     * Deletes only rows matching both the forum id and the post id, under every api key; the count
     * of deleted rows goes to the debug log.
     */
    public static void deleteItem(Context context, long forumId, long itemId) {
        ContentResolver cr = context.getContentResolver();
        String selection = KEY_FORUM_ID + " = " + forumId
                + " AND " + KEY_POST_ID + " = " + itemId;
        int count = cr.delete(CacheProvider.CacheUri.CONTENT_POST, selection, null);
        ELog.d(TAG, "deleteItem, count = " + count);
    }

    /**
     * Removes every cached post of the forum, whatever its api key or post id.
     */
    public static void deleteByForum(Context context, long forumId) {
        ContentResolver cr = context.getContentResolver();
        String selection = KEY_FORUM_ID + " = " + forumId;
        int count = cr.delete(CacheProvider.CacheUri.CONTENT_POST, selection, null);
        ELog.d(TAG, "deleteItem, count = " + count);
    }

    /**
     * Matches on post id and api key only, so the copy under one key goes away whatever its forum,
     * while copies under other keys stay.
     */
    public static void deleteItemBySence(Context context, String apiKey, long postId) {
        ContentResolver cr = context.getContentResolver();
        String selection = KEY_POST_ID + " = " + postId + " AND " + KEY_API_KEY + " = ?";
        cr.delete(CacheProvider.CacheUri.CONTENT_POST, selection, new String[]{String.valueOf(apiKey)});
    }

    /**
     * Inserts one new row under the key without checking for an existing row with the same post id
     * and key.
     */
    public static synchronized void cacheNew(Context context, String apiKey,
                                             PostDTO postDTO) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = toContentValues(postDTO, apiKey);
        cr.insert(CacheProvider.CacheUri.CONTENT_POST, values);

    }

    /**
     * A null id returns null without a query. The lookup spans every api key and passes no sort
     * order, so when several keys hold the post, which row's copy is returned is up to the
     * database.
     */
    public static PostDTO getById(Context context, Long postId) {
        if (postId == null)
            return null;

        ContentResolver cr = context.getContentResolver();
        String selection = PostCache.KEY_POST_ID + " = " + postId;
        Cursor cursor = null;

        try {
            cursor = cr.query(CacheProvider.CacheUri.CONTENT_POST, PROJECTION, selection, null,
                    null);

            // Only the first row is read; null is returned when the cursor is null or empty, after
            // the finally block closes it.
            if (null != cursor && cursor.moveToNext()) {
                return PostCache.build(cursor).getPostDTO();
            }
        } finally {
            Utils.close(cursor);
        }
        return null;
    }

    /**
     * Returns the newest cached create time in epoch milliseconds across all api keys and forums.
     */
    public static Long getLatest(Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;

        try {
            // The sort order carries LIMIT 1, so the query asks for the single row with the
            // greatest create_time text; under DESC, rows with a null create_time sort after those
            // with a value.
            cursor = cr.query(CacheProvider.CacheUri.CONTENT_POST, PROJECTION, null, null,
                    KEY_CREATE_TIME + " DESC LIMIT 1");

            if (null != cursor && cursor.moveToNext()) {
                // The whole row is decoded just to read its create time, so a malformed timestamp
                // or attachment value in that row throws here.
                Timestamp createTime = PostCache.build(cursor).getPostDTO().getCreateTime();
                if (createTime != null)
                    return createTime.getTime();
            }
        } finally {
            Utils.close(cursor);
        }
        // Reached when the query finds no row, or the row found has no create time.
        return 0L;
    }


}
