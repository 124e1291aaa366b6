/*
 * Resolves a namespace to PathConfig routes and turns JSON launch requests into Intents. Routes
 * are read from the CacheProvider PATH_REFERENCE table, with type-1 rows kept only when they match
 * the current VersionController version, and are memoized in a static SparseArray. updateWebConfig
 * bulk-inserts type-1 rows built from server JSON, and clearWebHistoryVersion deletes older type-1
 * rows and empties the memo. buildIntent sends a request with a url, a lone arg, or a "web/"
 * namespace straight to EngineActivity. Other requests use the first stored route, whose type
 * picks EngineActivity (1), a named activity class (2), or a fragment hosted by FragmentLaunch
 * (3).
 */
package com.taltevo.android.browser;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.SparseArray;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;

import java.util.ArrayList;

public class PathManager {


    /**
     * Extra keys and values shared with launched screens: "arg" carries the JSON "object" payload
     * as text, and launch-mode "json" marks that format.
     */
    public static final String KEY_ARG = "arg";
    public static final String KEY_LAUNCH_MODE = "launch-mode";
    public static final String LAUNCH_MODE_JSON = "json";
    public static final String KEY_RESULT_JSON = "resultJson";
    public static final String KEY_FOR_RESULT = "for_result";

    private static final String TAG = PathManager.class.getSimpleName();
    private static final int MAX_CACHE_SIZE = 200;
    /**
     * Process-wide memo of findPath results, keyed by namespace.hashCode() rather than by the
     * namespace string itself.
     */
    private static SparseArray<ArrayList<PathConfig>> sCache = new SparseArray<ArrayList<PathConfig>>();

    private static ArrayList<PathConfig> findInCache(String namespace) {
        // Returns null on a miss; a null namespace throws NullPointerException.
        return sCache.get(namespace.hashCode());
    }

    private static void add2Cache(String namespace, ArrayList<PathConfig> arrayList) {
        // Once the memo holds 200 or more entries, removeAt is called for indices 0 through 99
        // before the new entry is put.
        if (sCache.size() >= MAX_CACHE_SIZE) {
            for (int i = 0; i < MAX_CACHE_SIZE / 2; i++) {
                sCache.removeAt(i);
            }
        }

        sCache.put(namespace.hashCode(), arrayList);
    }

    public static void clearWebHistoryVersion(Context context) {
        int version = VersionController.get(context).getCurrentVersion();

        // Example: with current version 5, type-1 rows of versions 1 to 4 are deleted and rows of
        // other types are kept; the memo is emptied only when at least one row was deleted.
        String selection = "type=1 AND version<" + version;
        int row = context.getContentResolver().delete(CacheProvider.CacheUri.PATH_REFERENCE, selection, null);
        if (row > 0) {
            sCache.clear();
        }
    }


    /**
     * <pre>
     *     1.根据namespace查找PathConfig
     *     2.type为1的PathConfig只保留当前版本
     * </pre>
     * @return 不为null，search result
     */
    public static ArrayList<PathConfig> findPath(Context context, String namespace) {

        // Read before the memo check but used only to filter type-1 rows from the database query.
        int version = VersionController.get(context).getCurrentVersion();

        // 1.从内存中查询
        ArrayList<PathConfig> arrayList = findInCache(namespace);
        // A hit returns the same list instance every caller shares, including an empty list
        // memoized for a namespace that had no rows, so that namespace is not queried again until
        // the memo is cleared.
        if (arrayList != null) {
            return arrayList;
        }

        arrayList = new ArrayList<PathConfig>();

        // 2.从本地缓存中查询
        String selection = "namespace=?";
        Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.PATH_REFERENCE, PathConfigBuilder.PROJECTION, selection, new String[]{namespace}, null);

        // A null cursor yields a fresh empty list that is not memoized, so the next call queries
        // again.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    PathConfig config = PathConfigBuilder.build(cursor);
                    switch(config.type) {
                        case 1:
                            // Example: with current version 5, a type-1 row stored with version 4
                            // is skipped, while a type-2 or type-3 row is kept whatever its
                            // version.
                            if (config.version != version) {
                                continue;
                            }
                            arrayList.add(config);
                            break;
                        default:
                            arrayList.add(config);
                            break;
                    }
                }

                // Memoized even when empty, but only after the cursor was read to the end.
                add2Cache(namespace, arrayList);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return arrayList;
    }

    public static boolean updateWebConfig(Context context, int version, JSONArray webConfig) {
        try {
            ArrayList<ContentValues> arrayList = new ArrayList<ContentValues>();
            JSONObject item;
            PathConfig config;
            String text;
            // Items without a namespace are skipped. Each stored row keeps the "config" object as
            // JSON text in path, and remark defaults to an empty string.
            int len = webConfig.length();
            for (int i = 0; i < len; i++) {
                item = (JSONObject) webConfig.get(i);
                if (null == (text = item.getString("namespace", null))) {
                    continue;
                }

                config = new PathConfig();
                config.type = 1;
                config.version = version;
                config.namespace = text;
                config.path = item.getJSONObject("config").toString();
                config.remark = item.getString("remark", "");
                arrayList.add(PathConfigBuilder.toContentValues(config));
            }
            if (arrayList.size() > 0) {
                ContentValues[] values = new ContentValues[arrayList.size()];
                arrayList.toArray(values);
                context.getContentResolver().bulkInsert(CacheProvider.CacheUri.PATH_REFERENCE, values);
            }
        } catch (JSONException e) {
            // A JSONException from any item aborts before bulkInsert, so no rows from the batch
            // are written and false is returned.
            return false;
        }

        return true;
    }

    public static boolean isMultiple(Context context, JSONObject jsonObject) {
        boolean isMultiple = false;
        String url = jsonObject.getString("url", null);
        // Mirrors buildIntent's direct EngineActivity cases: a request with a url, or with "arg"
        // as its only key, never counts as multiple.
        if (null != url
                || (jsonObject.length() == 1 && jsonObject.has(KEY_ARG))) {
            // WebApp or 音视频, 单条返回
            return false;
        }
        String namespace = jsonObject.getString("namespace", null);
        if (null == namespace) {
            return false;
        }

        // Example: a namespace with two usable routes returns true; one route or none returns
        // false.
        ArrayList<PathConfig> arrayList = PathManager.findPath(context, namespace);
        if(arrayList.size() > 1) {
            isMultiple = true;
        }
        return isMultiple;
    }

    public static Intent buildIntent(Context context,
                                     PathConfig config,
                                     boolean forResult,
                                     JSONObject jsonObject) {

        // A null context or config yields null; jsonObject must be non-null for types 1 to 3.
        if (null == context
                || null == config) {
            return null;
        }

        Intent intent = null;

        switch (config.type) {
            case 1:
                // Type 1 hands the whole request JSON to EngineActivity as "content" in smart
                // start mode.
                intent = new Intent(context, EngineActivity.class);
                intent.putExtra("start_mode", MyWebView.START_MODE_SMART);
                intent.putExtra("content", jsonObject.toString());
                intent.putExtra(PathManager.KEY_FOR_RESULT, forResult);
                break;
            case 2:

                // Loading the class by name first makes a path naming a class absent from the app
                // return null instead of an Intent that fails to start.
                ClassLoader classLoader = context.getClassLoader();
                try {
                    classLoader.loadClass(config.path);
                } catch (ClassNotFoundException e) {
                    ELog.w(TAG, "buildIntent, can't find class: " + config.path);
                    return null;
                }

                intent = new Intent();
                intent.setClassName(context, config.path);
                intent.putExtra(PathManager.KEY_LAUNCH_MODE, PathManager.LAUNCH_MODE_JSON);
                try {
                    // Only the "object" field is forwarded, as its JSON text; when it is absent,
                    // "{}" is sent.
                    if (jsonObject.has("object")) {
                        intent.putExtra(PathManager.KEY_ARG, jsonObject.get("object").toString());
                    } else {
                        intent.putExtra(PathManager.KEY_ARG, "{}");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                intent.putExtra(PathManager.KEY_FOR_RESULT, forResult);
                break;
            case 3:
                ClassLoader classLoader2 = context.getClassLoader();
                try {
                    classLoader2.loadClass(config.path);
                } catch (ClassNotFoundException e) {
                    ELog.w(TAG, "buildIntent, can't find class: " + config.path);
                    return null;
                }

                // Type 3 uses the same class check and extras as type 2, but starts FragmentLaunch
                // and passes the class name as the fragment to host.
                intent = new Intent(context, FragmentLaunch.class);
                intent.putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, config.path);
                intent.putExtra(PathManager.KEY_LAUNCH_MODE, PathManager.LAUNCH_MODE_JSON);
                try {
                    if (jsonObject.has("object")) {
                        intent.putExtra(PathManager.KEY_ARG, jsonObject.get("object").toString());
                    } else {
                        intent.putExtra(PathManager.KEY_ARG, "{}");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                intent.putExtra(PathManager.KEY_FOR_RESULT, forResult);
                break;
            default:
                // Unknown types return null after logging.
                ELog.w(TAG, "buildIntent unsupport PathConfig type: " + config.type);
                break;
        }

        return intent;
    }

    public static Intent buildIntent(Context context,
                                     boolean forResult,
                                     JSONObject jsonObject) {
        Intent intent = null;

        String url = jsonObject.getString("url", null);

        // Precedence is url first, then a lone "arg", then namespace.
        if (null != url) {
            intent = new Intent(context, EngineActivity.class);
            intent.putExtra("start_mode", MyWebView.START_MODE_SMART);
            intent.putExtra("content", jsonObject.toString());
            intent.putExtra(PathManager.KEY_FOR_RESULT, forResult);
        } else {

            String namespace = null;

            // Example: {"arg":"x"} has exactly one key, so EngineActivity starts in URL mode with
            // content "x"; {"arg":"x","namespace":"n"} has two keys and falls through to the
            // namespace path.
            if (jsonObject.length() == 1 && jsonObject.has(KEY_ARG)) {
                // 音视频
                intent = new Intent(context, EngineActivity.class);
                intent.putExtra("start_mode", MyWebView.START_MODE_URL);
                intent.putExtra("content", jsonObject.getString(KEY_ARG, ""));
                intent.putExtra(PathManager.KEY_FOR_RESULT, forResult);
            } else {
                namespace = jsonObject.getString("namespace", null);

                if (null == namespace) {
                    return null;
                }
                // "web/" namespaces skip the route lookup and go to EngineActivity in smart mode
                // with the full JSON.
                if (namespace.startsWith("web/")) {
                    intent = new Intent(context, EngineActivity.class);
                    intent.putExtra("start_mode", MyWebView.START_MODE_SMART);
                    intent.putExtra("content", jsonObject.toString());
                    intent.putExtra(PathManager.KEY_FOR_RESULT, forResult);
                } else {
                    ArrayList<PathConfig> arrayList = PathManager.findPath(context, namespace);

                    PathConfig config = null;

                    if (arrayList.size() <= 0) {
                        config = null;
                    } else {
                        // Only the first route is used even when several exist; its position is
                        // the order in which the provider returned the rows, since the query sets
                        // no sort order.
                        config = arrayList.get(0);
                    }

                    if (null != config) {
                        // The result stays null when no route exists or the config-based
                        // buildIntent rejects the route.
                        intent = PathManager.buildIntent(context, config, forResult, jsonObject);
                    }
                }
            }
        }

        return intent;
    }
}
