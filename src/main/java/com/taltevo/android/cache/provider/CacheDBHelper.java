/*
 * Keeps one SQLite cache database for the app and defines its whole schema of cache tables, each
 * of which carries a login_account and a table_version column. A fresh database gets its schema
 * from createTables. On a version increase, onUpgrade renames each table listed in keepTables to
 * an underscore-prefixed copy and drops every other schema object. It then rebuilds the schema,
 * copies the columns that each old and new table share back into the new table, and drops the
 * copies. On a version decrease every object is dropped and recreated empty, and a single helper
 * is shared process-wide through getInstance.
 */
package com.taltevo.android.cache.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.tools.Utils;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper opens the database lazily, so the create, upgrade and downgrade callbacks below
 * run on the first getReadableDatabase or getWritableDatabase call, not in the constructor.
 */
public class CacheDBHelper extends SQLiteOpenHelper{
	private static final String TAG = CacheDBHelper.class.getSimpleName();
    /**
     * Column name used in every table created here, although table_draft spells it as a literal.
     * During an upgrade only columns whose names match in the old and new table are copied, so
     * renaming this would leave the old values behind in kept tables.
     */
    public static final String KEY_LOGIN_ACCOUNT = "login_account";
    /**
     * The table_version column appears in every table; this class declares it but never reads or
     * writes it.
     */
    public static final String KEY_TABLE_VERSION = "table_version";
	private static final String DATABASE_NAME_TALTEVO = "taltevo.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a higher value runs
     * onUpgrade, a lower one runs onDowngrade. It must go up whenever a table definition changes,
     * because createTables uses IF NOT EXISTS and never alters an existing table.
     */
    public static final int DATABASE_VERSION = 70;
	/**
	 * The shared helper, created by the first getInstance call and returned by every later one.
	 */
	private static CacheDBHelper mInstance = null;
	
	/**
	 * Private, so instances come only from getInstance; the context goes to SQLiteOpenHelper,
	 * which uses it to locate the database file.
	 */
	private CacheDBHelper(Context context) {
		super(context, DATABASE_NAME_TALTEVO, null, DATABASE_VERSION);
	}
	
	/**
	 * Double-checked creation: the outer test skips the lock once the helper exists, and the inner
	 * test under the class lock keeps two threads that both saw null from each building a helper.
	 * Only the first call's context is used; later calls ignore their argument.
	 */
	public static CacheDBHelper getInstance(Context context) {
		if(mInstance == null){
			synchronized (CacheDBHelper.class) {
			    if(mInstance == null){
			    	mInstance = new CacheDBHelper(context);
			    }
            }
		}
		return mInstance;
	}
	
	/**
	 * Closes the connection held by the shared helper and returns at once if no helper was ever
	 * created. mInstance keeps its reference, so a later getInstance returns the same helper,
	 * which reopens the database on its next request.
	 */
	public synchronized static void destroyInstance() {  
		if(mInstance == null){
			return;
		}
		mInstance.close();
    }
		
	/**
	 * Runs only when the database file has no schema yet, and builds every table and index at the
	 * current version.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
        ELog.d(TAG, "onCreate");

        createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // SQLiteOpenHelper calls onUpgrade only with a higher new version, so the else branch is a
	    // fallback that only adds missing tables and leaves existing data alone.
	    if (oldVersion < newVersion){
        // Move the kept tables aside, rebuild the schema, then copy the kept data back
        createTemporaryTables(db);
        // After the renames, every object whose name does not start with an underscore is dropped.
        // This includes the indexes of the kept tables, because a renamed table keeps its indexes
        // under their old names.
        dropUnkeepTable(db);

        // Recreates all tables with the current column layout, including empty new versions of the
        // kept tables under their original names.
        createTables(db);

        // Must run after createTables so the destination tables exist. If a table is in keepTables
        // but not in createTables, the copy does nothing and its rows are lost with the temporary
        // table.
        insertDatas(db);

        // Removes the underscore copies, so any column or row not copied in the previous step is
        // gone after this.
        deleteTemTables(db);
		}else{
		    createTables(db);
		}
	}

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table, index and other object except the two bookkeeping tables, so a
        // downgrade loses all cached rows; the schema is then rebuilt empty.
        clearAllTableInfo(db);
        createTables(db);
    }

    /**
     * Copies each kept table back from its underscore copy, for example _table_scene into
     * table_scene.
     */
    private void insertDatas(SQLiteDatabase db) {
        for (String tableName : keepTables) {
            insertDatas(db, tableName, "_"+tableName);
        }
    }

    private void insertDatas(SQLiteDatabase db, String dstTableName, String srcTableName) {
        ArrayList<String> columns = getColumnNames(db, srcTableName);
        // 1.判断两个表共有的列字段
        //2.insert into table1 select columns from table2;
        {
            ArrayList<String> newTableColumns = getColumnNames(db, dstTableName);// 新表的所有列
            // The source column list is null only when getColumnNames could not query the table or
            // found no name column; in that case nothing is copied.
            if (columns == null){
                return;
            }
            // retainAll keeps the source list's order, and that one order is used for both the
            // insert and the select lists, so values line up by name. For example, source (_id,
            // id, json, old_col) and destination (_id, id, json, community) give _id, id, json.
            columns.retainAll(newTableColumns);// 获取两个表的共有的列字段
            if (columns.isEmpty()){
                return;
            }

            // Appends a comma after each column, so for [_id, id, json] the buffer reads
            // "_id,id,json," before the trailing comma is removed below.
            StringBuffer buffer = new StringBuffer();
            for (String column : columns){
                buffer.append(column);
                buffer.append(",");
            }

            // Strips only a trailing comma, so "a,b," becomes "a,b". When no columns are shared,
            // the method has already returned before this point.
            if (buffer.lastIndexOf(",") == buffer.length() - 1){
                buffer.deleteCharAt(buffer.lastIndexOf(","));
            }
            String columnString = buffer.toString();

            // For example "INSERT INTO table_scene(_id,name) SELECT _id,name FROM _table_scene".
            // _id is copied too, so rows keep their old ids.
            db.execSQL("INSERT INTO " + dstTableName + "(" + columnString + ") SELECT " + columnString + " FROM " + srcTableName);
        }
    }

    /**
     * Works like clearAllTableInfo but spares names that begin with an underscore, which after
     * createTemporaryTables are the renamed kept tables.
     */
    private void dropUnkeepTable(SQLiteDatabase db){
        String[] dropList = null;

        // sqlite_master lists tables, indexes, views and triggers. The type column is reused in
        // the DROP statement, so a row (index, draft_index) becomes "DROP index IF EXISTS
        // draft_index".
        Cursor cursor = db.rawQuery("SELECT type,name FROM sqlite_master", null);
        if(null != cursor){
            // The array is sized to every row; skipped rows leave null slots, which the run loop
            // below passes over.
            dropList = new String[cursor.getCount()];
            int k = 0;
            while(cursor.moveToNext()){
                String type = cursor.getString(0);
                String name = cursor.getString(1);

                // Temporary copies of kept tables start with "_"
                if (name.startsWith("_")) {
                    continue;
                }

                // android_metadata is kept by Android's SQLite wrapper and sqlite_sequence by
                // SQLite for AUTOINCREMENT counters; both stay in place.
                if(name.equals("android_metadata")){
                    continue;
                }
                if(name.equals("sqlite_sequence")){
                    continue;
                }
                dropList[k++] = String.format("DROP %s IF EXISTS %s", type, name);
            }
        }
        // The statements run only after the cursor is closed, so the schema is not changed while
        // sqlite_master is still being read. IF EXISTS matters because dropping a table also
        // removes its indexes, which may come later in the list.
        Utils.close(cursor);

        if(null != dropList){
            for (String sql: dropList) {
                if(null == sql){
                    continue;
                }
                db.execSQL(sql);
            }
        }
    }

    /**
     * Every statement uses IF NOT EXISTS, so on an existing database this only adds missing tables
     * and indexes, and existing tables keep their old columns. Most tables are caches holding a
     * json or text payload next to login_account.
     */
    public void createTables(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_NEIGHBOR_GROUP);
        // CREATE INDEX IF NOT EXISTS checks only the index name, so changing this column list has
        // no effect on a database that already has the index, unless the upgrade path dropped it
        // first.
        db.execSQL("CREATE INDEX IF NOT EXISTS neighbor_account_index on " + TableNames.TABLE_NEIGHBOR_GROUP + "(" + CacheDBHelper.KEY_LOGIN_ACCOUNT +");");

        db.execSQL(CREATE_TABLE_DRAFT);
        // The draft table spells login_account as a literal, so this index relies on that literal
        // matching KEY_LOGIN_ACCOUNT.
        db.execSQL("CREATE INDEX IF NOT EXISTS draft_index on " + TableNames.TABLE_DRAFT + "(" + KEY_LOGIN_ACCOUNT + ", cache_main_key, cache_sub_key);");

        String CREATE_TABLE_BASE_MESSAGE = "create table if not exists "
            + "table_base_message ( "
            + "_id integer primary key autoincrement, "
            + KEY_LOGIN_ACCOUNT + " bigint, "
            + KEY_TABLE_VERSION + " integer, "
            + "app_id bigint, "
            + "store_sequence bigint, "
            + "json text "
            + ");";
        db.execSQL(CREATE_TABLE_BASE_MESSAGE);

        String CREATE_TABLE_NEIGHBOR_APT = "create table if not exists "
            + "table_neighbor_apt ("
            + "_id integer primary key autoincrement, "
            + "community_id bigint, "
            + "building text, "
            + "count integer, "
            + "bundles text, "
            + KEY_LOGIN_ACCOUNT + " bigint, "
            + KEY_TABLE_VERSION + " integer"
            + "); ";
        db.execSQL(CREATE_TABLE_NEIGHBOR_APT);

        String CREATE_TABLE_POST_CACHE = "create table if not exists "
                + "table_post_cache ("
                + "_id integer primary key autoincrement, "
                + "api_key text, "
                + "post_id bigint, "
                + "parent_post_id bigint, "
                + "forum_id bigint, "
                + "community_id bigint, "
                + "creator_uid bigint, "
                + "crator_display_name text, "
                + "creator_avatar_uri text, "
                + "creator_avatar_url text, "
                + "creator_admin_flag integer, "
                + "creator_tag text, "
                + "target_tag text, "
                + "content_category bigint, "
                + "action_category bigint, "
                + "visible_region_type integer, "
                + "visible_region_id bigint, "
                + "longitude text, "
                + "latitude text, "
                + "subject text, "
                + "content_type bigint, "
                + "content text, "
                + "embedded_appid bigint, "
                + "embedded_id bigint, "
                + "embedded_json text, "
                + "is_forwarded integer, "
                + "child_count integer, "
                + "foward_count integer, "
                + "like_count bigint, "
                + "dislike_count bigint, "
                + "update_time text, "
                + "create_time text, "
                + "attachments text, "
                + "assigned_flag integer, "
                + "forum_name text, "
                + "like_flag integer, "
                + "share_url text, "
                + "view_type bigint, "
                + "content_view_type int, "
                + "embed_view_type int, "
                + "favorite_flag int, "
                + "floor_number bigint, "
                + "private_flag integer, "
                + "media_display_flag integer, "
                + KEY_LOGIN_ACCOUNT + " bigint, "
                + KEY_TABLE_VERSION + " integer"
                + "); ";
        db.execSQL(CREATE_TABLE_POST_CACHE);

        db.execSQL(CREATE_TABLE_GROUP_MANAGER_APPLY);

        db.execSQL(CREATE_TABLE_GROUP_MEMBER_APPLY);

        String CREATE_TABLE_CONVERSATION_MESSAGE = "create table if not exists "
            + "table_conversation_message ( "
            + "_id integer primary key autoincrement, "
            + KEY_LOGIN_ACCOUNT + " bigint, "
            + KEY_TABLE_VERSION + " integer, "
            + "session_identifier text, "
            + "sender bigint, "
            + "body_type text, "
            + "store_sequence bigint, "
            + "create_time bigint, "
            + "is_remote integer, "
            + "state integer, "
            + "is_read integer, "
            + "json text "
            + ");";
        db.execSQL(CREATE_TABLE_CONVERSATION_MESSAGE);
        // Led by account and then session identifier, so lookups that filter on both columns in
        // that order can use it.
        db.execSQL("CREATE INDEX IF NOT EXISTS conversation_message_index on table_conversation_message(" + KEY_LOGIN_ACCOUNT + ",session_identifier);");

        String CREATE_TABLE_SESSION_STORE = "create table if not exists "
            + "table_session_store ( "
            + "_id integer primary key autoincrement, "
            + KEY_LOGIN_ACCOUNT + " bigint, "
            + KEY_TABLE_VERSION + " integer, "
            + "session_identifier text, "
            + "json text "
            + ");";
        db.execSQL(CREATE_TABLE_SESSION_STORE);
        db.execSQL("CREATE INDEX IF NOT EXISTS session_store_index on table_session_store(" + KEY_LOGIN_ACCOUNT + ",session_identifier);");

        String CREATE_TABLE_MESSAGE_SNAPSHOT = "create table if not exists "
            + "table_message_snapshot ( "
            + "_id integer primary key autoincrement, "
            + KEY_LOGIN_ACCOUNT + " bigint, "
            + KEY_TABLE_VERSION + " integer, "
            + "title text, "
            + "content text, "
            + "state integer, "
            + "icon text, "
            + "icon_background integer, "
            + "unread_count integer, "
            + "time bigint, "
            + "weight integer, "
            + "type integer, "
            + "key text, "
            + "object text, "
            + "peer_channel_token bigint, "
            + "is_mute int, "
            + "message_type text  "
            + ");";
        db.execSQL(CREATE_TABLE_MESSAGE_SNAPSHOT);
        // Covers account, type and key together; a query filtering on type and key without account
        // cannot use it as a leading prefix.
        db.execSQL("CREATE INDEX IF NOT EXISTS message_snapshot_index on table_message_snapshot(" + KEY_LOGIN_ACCOUNT + ",type,key);");

        String CREATE_TABLE_ASSIST_INFO = "create table if not exists "
            + "table_assist_info ( "
            + "_id integer primary key autoincrement, "
            + KEY_LOGIN_ACCOUNT + " bigint, "
            + KEY_TABLE_VERSION + " integer, "
            + "short_key text, "
            + "session_identifier text, "
            + "tag_key text, "
            + "tag_value text "
            + ");";
        db.execSQL(CREATE_TABLE_ASSIST_INFO);
        db.execSQL("CREATE INDEX IF NOT EXISTS assist_info_index on table_assist_info(" + KEY_LOGIN_ACCOUNT + ",short_key);");
        // A second index on table_assist_info, also led by login_account, serving lookups by
        // session identifier rather than short_key.
        db.execSQL("CREATE INDEX IF NOT EXISTS assist_info_index2 on table_assist_info(" + KEY_LOGIN_ACCOUNT + ",session_identifier);");

        String CREATE_TABLE_LAUNCHPAD_LAYOUT = "create table if not exists "
            + "table_launchpad_layout ("
            + "_id integer primary key autoincrement, "
            + "scene_token text, "
            + "version_code bigint, "
            + "layout_name text, "
            + "group_json text, "
            + "display_name text, "
            + KEY_LOGIN_ACCOUNT + " bigint, "
            + KEY_TABLE_VERSION + " integer"
            + ");";
        db.execSQL(CREATE_TABLE_LAUNCHPAD_LAYOUT);
        // Unlike most indexes here, this one does not include login_account.
        db.execSQL("CREATE INDEX IF NOT EXISTS layout_name_index on table_launchpad_layout(layout_name);");

        String CREATE_TABLE_LAUNCHPAD_ITEMS = "create table if not exists "
            + "table_launchpad_items ("
            + "_id integer primary key autoincrement, "
            + "scene_token text, "
            + "path text, "
            + "instance_config text, "
            + "json text, "
            + KEY_LOGIN_ACCOUNT + " bigint, "
            + KEY_TABLE_VERSION + " integer"
            + ");";
        db.execSQL(CREATE_TABLE_LAUNCHPAD_ITEMS);
        // Keyed on scene, path and instance configuration only, without login_account.
        db.execSQL("CREATE INDEX IF NOT EXISTS launchpad_items_index on table_launchpad_items(scene_token,path,instance_config);");

        String CREATE_TABLE_BANNERS = "create table if not exists "
            + "table_banners ("
            + "_id integer primary key autoincrement, "
            + "scene_token text, "
            + "path text, "
            + "item_group text, "
            + "json text, "
            + KEY_LOGIN_ACCOUNT + " bigint, "
            + KEY_TABLE_VERSION + " integer"
            + ");";
        db.execSQL(CREATE_TABLE_BANNERS);

		String CREATE_TABLE_RECOMMENDS = "create table if not exists "
			+ "table_recommends ("
            + "_id integer primary key autoincrement, "
            + "type integer, "
			+ "id bigint, "
			+ "json_string text, "
			+ KEY_LOGIN_ACCOUNT + " bigint, "
			+ KEY_TABLE_VERSION + " integer"
			+ "); ";

		db.execSQL(CREATE_TABLE_RECOMMENDS);

        String CREATE_TABLE_PATH_CONFIG = "create table if not exists "
            + "table_path_config ( "
            + "_id integer primary key autoincrement, "
            + "namespace text, "
            + "type integer, "
            + "version integer, "
            + "path text, "
            + "name text, "
            + "icon text, "
            + "remark text, "
            + KEY_LOGIN_ACCOUNT + " integer, "
            + KEY_TABLE_VERSION + " integer "
            + ");";
        // login_account is declared integer here and bigint elsewhere; SQLite gives both integer
        // affinity, so values are stored the same way.
        db.execSQL(CREATE_TABLE_PATH_CONFIG);

        String CREATE_TABLE_QRCODE = "CREATE TABLE IF NOT EXISTS " +
                "table_qrcode(" +
                "_id integer primary key autoincrement" + ", " +
                "qrid text" + ", " +
                "logoUri text" + ", " +
                "logoUrl text" + ", " +
                "description text" + ", " +
                "expireTime bigint" + ", " +
                "actionType text" + ", " +
                "actionData text" + ", " +
                "status text" + ", " +
                "createTime bigint" + ", " +
                "url text" + ", " +
                KEY_LOGIN_ACCOUNT + " bigint" + ", " +
                KEY_TABLE_VERSION + " integer" +
                ");";
        db.execSQL(CREATE_TABLE_QRCODE);

        String CREATE_TABLE_ENTITY = "create table if not exists table_entity (" +
                "_id integer primary key autoincrement, " +
                "id bigint, " +
                "entity_type text, " +
                "avatar text, " +
                "display_name text, " +
                "json text, " +

                "community_type integer, " +
                "community text, " +
                "community_id bigint, " +
                "region text, " +
                "region_id bigint, " +
                "default_forum_id bigint, " +
                "feedback_forum_id bigint, " +
                KEY_LOGIN_ACCOUNT + " bigint, " +
                KEY_TABLE_VERSION + " integer" +
                "); ";
        db.execSQL(CREATE_TABLE_ENTITY);

        String CREATE_TABLE_YELLOW_PAGE = "create table if not exists table_yellow_page (" +
                "_id integer primary key autoincrement, " +
                "id bigint, " +
                "entity_type integer, " +
                "json text, " +
                KEY_LOGIN_ACCOUNT + " bigint, " +
                KEY_TABLE_VERSION + " integer" +
                "); ";
        db.execSQL(CREATE_TABLE_YELLOW_PAGE);

        String CREATE_TABLE_SCENE = "create table if not exists table_scene (" +
                "_id integer primary key autoincrement, " +
                "scene_token text, " +
                "scene_type text, " +
                "entity_type text, " +
                "entity_content text, " +
                "name text, " +
                "alias text, " +
                "avatar_uri text, " +
                "avatar_url text, " +
                KEY_LOGIN_ACCOUNT + " bigint, " +
                KEY_TABLE_VERSION + " integer" +
                "); ";
        db.execSQL(CREATE_TABLE_SCENE);

        String CREATE_TABLE_CONTACT = "CREATE TABLE IF NOT EXISTS table_contact(" +
                "_id integer" + " primary key autoincrement" + ", " +
                "id bigint" + ", " +
                "user_id bigint" + ", " +
                "api_key text" + ", " +
                "section text" + ", " +
                "order_key text" + ", " +
                "avatar text" + ", " +
                "display_name text" + ", " +
                "subname text" + ", " +
                "description text" + ", " +
                "phone text" + ", " +
                "contact_json text" + ", " +
                KEY_LOGIN_ACCOUNT + " bigint" + ", " +
                KEY_TABLE_VERSION + " integer" +
                "); ";
        db.execSQL(CREATE_TABLE_CONTACT);

        String CREATE_TABLE_TOPIC_QUERY_FILTER = "create table if not exists table_topic_query_filter (" +
                "_id integer primary key autoincrement, " +
                "id bigint, " +
                "parent_id bigint, " +
                "name text, " +
                "description text, " +

                "avatar text, " +
                "avatar_url text, " +
                "action_url text, " +

                "default_flag integer, " +
                "leaf_flag integer, " +

                "scene_token text, " +

                KEY_LOGIN_ACCOUNT + " bigint, " +
                KEY_TABLE_VERSION + " integer" +
                "); ";
        db.execSQL(CREATE_TABLE_TOPIC_QUERY_FILTER);

        String CREATE_TABLE_TOPIC_SEND_SCOPE = "create table if not exists table_topic_send_scope (" +
                "_id integer primary key autoincrement, " +
                "id bigint, " +
                "parent_id bigint, " +
                "name text, " +

                "avatar text, " +
                "avatar_url text, " +
                "description text, " +

                "scene_token text, " +

                "forum_id bigint, " +
                "target_tag text, " +
                "leaf_flag integer, " +
                KEY_LOGIN_ACCOUNT + " bigint, " +
                KEY_TABLE_VERSION + " integer" +
                "); ";
        db.execSQL(CREATE_TABLE_TOPIC_SEND_SCOPE);

        String CREATE_TABLE_BULLETIN_FILTER = "create table if not exists table_bulletin_filter_cache (" +
            "_id integer primary key autoincrement, " +
            "api_key text, " +
            "id bigint, " +
            "name text, " +
            "json text, " +
            KEY_LOGIN_ACCOUNT + " bigint, " +
            KEY_TABLE_VERSION + " integer" +
            ");";
        db.execSQL(CREATE_TABLE_BULLETIN_FILTER);

        String CREATE_TABLE_ACTIVITY = "create table if not exists table_activity (" +
            "_id integer primary key autoincrement, " +
            "api_key text, " +
            "json text, " +
            "activity_id bigint, " +
            "post_id bigint, " +
            KEY_LOGIN_ACCOUNT + " bigint, " +
            KEY_TABLE_VERSION + " integer" +
            ");";
        db.execSQL(CREATE_TABLE_ACTIVITY);

        String CREATE_TABLE_WIFI_SETTING_LIST_CACHE = "create table if not exists "
            + "table_wifi_setting_list_cache ("
            + "_id integer primary key autoincrement, "

            + "id bigint, "
            + "owner_type text, "
            + "owner_id bigint, "
            + "ssid text, "
            + "creator_uid bigint, "
            + "delete_uid bigint, "
            + "key_create_time bigint, "

            + KEY_LOGIN_ACCOUNT + " bigint, "
            + KEY_TABLE_VERSION + " integer"
            + ");";
        db.execSQL(CREATE_TABLE_WIFI_SETTING_LIST_CACHE);

        String CREATE_TABLE_NEWS_CACHE = "create table if not exists table_news_cache (" +
            "_id integer primary key autoincrement, " +
            "api_key text, " +
            "tag text, " +
            "token text, " +
            "title text, " +
            "release_time text, " +
            "author text, " +
            "source text, " +

            "cover_url text, " +
            "content_abstract text, " +
            "like_count integer, " +
            "child_count integer, " +
            "top_flag integer, " +
            "like_flag integer, " +
            "source_url text, " +
            "content_url text, " +
            "content text, " +
            "view_count integer, " +
            KEY_LOGIN_ACCOUNT + " bigint, " +
            KEY_TABLE_VERSION + " integer" +
            "); ";
        db.execSQL(CREATE_TABLE_NEWS_CACHE);

        String CREATE_TABLE_ACLINK_LOG = "create table if not exists table_aclink_log (" +
            "_id integer primary key autoincrement, " +
            "user_id bigint, " +
            "door_id bigint, " +
            "key_id bigint, " +

            "auth_id bigint, " +
            "namespace_id integer, " +
            "log_time bigint, " +
            "event_type bigint, " +
            "remark text, " +
            KEY_LOGIN_ACCOUNT + " bigint, " +
            KEY_TABLE_VERSION + " integer" +
            ");";
        db.execSQL(CREATE_TABLE_ACLINK_LOG);

        String CREATE_TABLE_ACTIVITY_CATEGORY = "create table if not exists table_activity_category (" +
            "_id integer primary key autoincrement, " +
            "api_key text, " +
            "json text, " +
            KEY_LOGIN_ACCOUNT + " bigint, " +
            KEY_TABLE_VERSION + " integer" +
            ");";
        db.execSQL(CREATE_TABLE_ACTIVITY_CATEGORY);

        String CREATE_TABLE_SERVICE_ALLIANCE = "create table if not exists table_service_alliance (" +
            "_id integer primary key autoincrement, " +
            "api_key text, " +
            "json text, " +
            KEY_LOGIN_ACCOUNT + " bigint, " +
            KEY_TABLE_VERSION + " integer" +
            ");";
        db.execSQL(CREATE_TABLE_SERVICE_ALLIANCE);

        String CREATE_TABLE_ACTIVITY_PROMOTION_ENTITY = "create table if not exists table_activity_promotion_entity (" +
            "_id integer primary key autoincrement, " +
            "api_key text, " +
            "json text, " +
            KEY_LOGIN_ACCOUNT + " bigint, " +
            KEY_TABLE_VERSION + " integer" +
            ");";
        db.execSQL(CREATE_TABLE_ACTIVITY_PROMOTION_ENTITY);

        String CREATE_TABLE_BIZ_PROMOTION_ENTITY = "create table if not exists table_biz_promotion_entity (" +
            "_id integer primary key autoincrement, " +
            "api_key text, " +
            "json text, " +
            KEY_LOGIN_ACCOUNT + " bigint, " +
            KEY_TABLE_VERSION + " integer" +
            ");";
        db.execSQL(CREATE_TABLE_BIZ_PROMOTION_ENTITY);

        String CREATE_TABLE_APARTMENT = "create table if not exists table_apartment (" +
            "_id integer primary key autoincrement, " +
            "api_key text, " +
            "json text, " +
            "keyword text, " +
            KEY_LOGIN_ACCOUNT + " bigint, " +
            KEY_TABLE_VERSION + " integer" +
            ");";
        db.execSQL(CREATE_TABLE_APARTMENT);
    }

    /**
     * Drops every schema object except android_metadata and sqlite_sequence, gathering the
     * statements first and running them after the cursor closes, as dropUnkeepTable does. All
     * cached data is lost, and createTables must run before the tables are used again.
     */
    public void clearAllTableInfo(SQLiteDatabase db) {
        String[] dropList = null;

        Cursor cursor = db.rawQuery("SELECT type,name FROM sqlite_master", null);
        if(null != cursor){
            dropList = new String[cursor.getCount()];
            int k = 0;
            while(cursor.moveToNext()){
                String type = cursor.getString(0);
                String name = cursor.getString(1);

                if(name.equals("android_metadata")){
                    continue;
                }
                if(name.equals("sqlite_sequence")){
                    continue;
                }
                dropList[k++] = String.format("DROP %s IF EXISTS %s", type, name);
            }
        }
        Utils.close(cursor);

        if(null != dropList){
            for (String sql: dropList) {
                if(null == sql){
                    continue;
                }
                db.execSQL(sql);
            }
        }
    }

    // Tables whose data survives a database upgrade
    private static String[] keepTables = {
        TableNames.TABLE_GROUP_MANAGER_APPLY,

        "table_conversation_message",
        "table_session_store",
        "table_message_snapshot",
        "table_base_message",
        "table_assist_info",

        "table_path_config",
        "table_entity",
        "table_scene",
    };

    /**
     * Renames each kept table that currently exists to the same name with an underscore in front,
     * so table_entity becomes _table_entity. Absent tables are skipped, so later steps must
     * tolerate missing copies.
     */
    private void createTemporaryTables(SQLiteDatabase db) {
        for (String tableName : keepTables) {
            // Returns a row only when a table, not an index or view, with exactly this name
            // exists.
            String sql = "SELECT type,name FROM sqlite_master where type='table' AND name='" + tableName + "'";
            Cursor cursor = db.rawQuery(sql, null);
            if(null == cursor){
                continue;
            }

            // A kept table may be absent from an older database that never had it; renaming it
            // would fail, so it is skipped.
            if(cursor.getCount() == 0) {
                Utils.close(cursor);
                continue;
            }

            db.execSQL("ALTER TABLE " + tableName + " RENAME TO _" + tableName);
            Utils.close(cursor);
        }
    }

    protected ArrayList<String> getColumnNames(SQLiteDatabase db, String tableName) {
        ArrayList<String> columnNames = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        sb.append("PRAGMA table_info(");
        sb.append(tableName);
        sb.append(")");

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sb.toString(), null);
            if (cursor == null)
                return null;

            int index = cursor.getColumnIndex("name");
            if (-1 != index) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    columnNames.add(cursor.getString(index));
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early null returns, so the cursor is always
            // released.
            Utils.close(cursor);
        }
        return columnNames;
    }

    /**
     * IF EXISTS is needed because a kept table that was absent before the upgrade never got an
     * underscore copy.
     */
    private void deleteTemTables(SQLiteDatabase db) {
        for (String tableName : keepTables) {
            db.execSQL("DROP TABLE IF EXISTS _" + tableName);
        }
    }

    /**
     * Uses literal login_account and table_version instead of the KEY_ constants, so the draft
     * index in createTables and these literals must stay in step.
     */
    private static final String CREATE_TABLE_DRAFT = "CREATE TABLE IF NOT EXISTS table_draft ("
	    	+ "_id integer primary key autoincrement, "
				+ "cache_main_key integer, "
				+ "cache_sub_key integer, "
				+ "cache_main_key_text text, "
				+ "cache_sub_key_text text, "
				+ "cache_content text, "
				+ "login_account bigint, " 
				+ "table_version integer" + "); ";

    /**
     * member_of defaults to 0, so rows inserted without it read as 0 rather than null. This table
     * is not in keepTables, so its rows are dropped on every version increase.
     */
    private static final String CREATE_TABLE_NEIGHBOR_GROUP = "create table if not exists "
            + TableNames.TABLE_NEIGHBOR_GROUP + " ("
            + "_id integer primary key autoincrement, "
            + "group_id bigint, "
            + "owning_forum_id bigint, "
            + "name text, "
            + "avatar text, "
            + "avatar_url  text, "
            + "description text, "
            + "creator_uid bigint, "
            + "create_time text, "
            + "private_flag integer, "
            + "join_policy integer, "
            + "member_count bigint, "
            + "tag text, "
            + "category_id bigint, "
            + "category_name text, "

            + "member_of integer default 0, "
            + "member_status integer, "
            + "member_nick_name text, "
            + "member_role bigint, "
            + "phone_private_flag integer, "
            + "mute_notification_flag integer, "
            + "member_group_privileges text, "
            + "member_forum_privileges text, "

            + "discriminator text, "
            + KEY_LOGIN_ACCOUNT + " bigint, "
            + KEY_TABLE_VERSION + " integer"
            + "); ";

    /**
     * The only group table in keepTables, so its rows are copied across upgrades through its
     * shared columns.
     */
    private static final String CREATE_TABLE_GROUP_MANAGER_APPLY = "create table if not exists "
            + TableNames.TABLE_GROUP_MANAGER_APPLY + " ("
            + "_id integer primary key autoincrement, "
            + "op_request_id bigint, "
            + "group_id bigint, "
            + "group_name text, "
            + "requestor_uid bigint, "
            + "requestor_name text, "
            + "requestor_avatar text, "
            + "requestor_avatar_url text, "
            + "requestor_comment text, "
            + "operation_type text, "
            + "status text, "
            + "operator_uid bigint, "
            + "process_message text, "
            + "create_time text, "
            + "process_time text, "
            + KEY_LOGIN_ACCOUNT + " bigint, "
            + KEY_TABLE_VERSION + " integer"
            + "); ";

    /**
     * Not in keepTables, so its rows are dropped on every version increase.
     */
    private static final String CREATE_TABLE_GROUP_MEMBER_APPLY = "create table if not exists "
            + TableNames.TABLE_GROUP_MEMBER_APPLY + " ("
            + "_id integer primary key autoincrement, "

            + "id bigint, "

            + "group_id bigint, "
            + "group_name text, "

            + "member_type text, "
            + "member_id bigint, "
            + "member_role bigint, "
            + "member_nickname text, "
            + "member_avatar text, "
            + "member_avatar_url text, "
            + "member_status int, "

            + "inviter_uid bigint, "
            + "inviter_nickname text, "
            + "inviter_avatar text, "
            + "inviter_avatar_url text, "
            + "invite_time bigint, "

            + "create_time bigint, "
            + "approve_time bigint, "

            + "phone_private_flag int, "
            + "cell_phone text, "
            + "mute_notification_flag int, "

            + KEY_LOGIN_ACCOUNT + " bigint, "
            + KEY_TABLE_VERSION + " integer"
            + "); ";

    /**
     * Public table-name constants; four of them name tables built by this class: neighbor group,
     * draft, group manager apply and group member apply.
     */
    public static final class TableNames{
        public static final String TABLE_NEIGHBOR_GROUP = "table_neighbor_group";
	    public static final String TABLE_DOORPLATE = "table_doorplate";
	    public static final String TABLE_ASSESSMENT = "table_assessment";
        public static final String TABLE_FORUM_COMMENT = "table_forum_comment";
        public static final String TABLE_FORUM_TOPIC = "table_forum_topic";
        public static final String TABLE_FORUM_MEDIA = "table_forum_media";
        public static final String TABLE_NEIGHBOR = "table_neighbor";
        public static final String TABLE_SERVICE_CATEGORY_CACHE = "table_service_category_cache";
        public static final String TABLE_YELLOW_PAGE_CACHE = "yellow_page_cache";
        public static final String TABLE_SERVICE_LAUNCHPAD = "table_service_launchpad";
        public static final String TABLE_SEARCH_HISTORY = "table_search_history";
        public static final String TABLE_PUSH_RECORD = "table_push_record";
        public static final String VIEW_APPLY_AND_USER_FAMILY = "view_apply_and_user";
        public static final String TABLE_DRAFT = "table_draft";
        public static final String TABLE_GROUP_MANAGER_APPLY = "table_group_manager_apply";
        public static final String TABLE_GROUP_MEMBER_APPLY = "table_group_member_apply";
    }
}
