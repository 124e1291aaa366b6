/*
 * Router builds a path-to-target table once, by reflection over the listed classes, and then
 * answers each open call from it. An exact path lookup comes first; only when it fails is a
 * "{name}" pattern tried, and then the matched segments are appended to the uri as query
 * parameters. The parameters become a typed Bundle that is handed to an Activity as extras or to a
 * static method as its argument. The callback hears exactly one of notFound or error, or
 * beforeOpen followed by afterOpen.
 */
package com.taltevo.android.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.developer.ELog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens routes "zl://path?params". The targets are the Activity classes and the static
 * (Context, Bundle) methods marked with @Router in the classes of TARGET_CLASSES; the path of a
 * uri is its host and path, e.g. "zl://post/new?forumId=1" goes to "post/new". An Activity gets
 * the parameters as extras, a method as its Bundle, typed as its annotation declares. A path
 * segment "{name}" of a target takes any one segment, handed on as the parameter name:
 * "activity/d/{activityId}" answers "zl://activity/d/12" with activityId 12.
 */
public class Router {
    private static final String TAG = Router.class.getSimpleName();

    /**
     * Classes holding @Router targets. A class that is not in the build is skipped.
     */
    private static final String[] TARGET_CLASSES = {
            "com.taltevo.android.browser.oauth.UrlHandler",
            "com.taltevo.android.ads.AdsPreloadService",
            "com.taltevo.android.forum.activity.PostEditorActivity",
            "com.taltevo.android.vendor.modual.park.ParkActivity",
            "com.taltevo.android.vendor.modual.communityenterprise.CommunityEnterprisesActivity",
            "com.taltevo.android.modual.activity.activity.ActivityDetailActivity",
            "com.taltevo.android.modual.activity.activity.ActivityQrCheckinActivity",
            "com.taltevo.android.dispatcher.ActionRoutes",
            "com.taltevo.android.ads.AdsActivity",
            "com.taltevo.android.ads.AdsVideoActivity",
    };

    /**
     * Maps a path or pattern to its target. It is filled once inside getTargets and not changed
     * afterwards, so readers outside the lock see a finished map.
     */
    private static Map<String, Target> sTargets;

    /** An Activity class or a static method, with the annotation that declares its parameters. */
    private static class Target {
        /**
         * Exactly one of activity and method is set, depending on whether the annotation sat on an
         * Activity class or on a static method.
         */
        final Class<?> activity;
        final Method method;
        final com.taltevo.android.annotation.Router declaration;

        Target(Class<?> activity, Method method, com.taltevo.android.annotation.Router declaration) {
            this.activity = activity;
            this.method = method;
            this.declaration = declaration;
        }
    }

    /**
     * With no callback, a missing target or a failure is only logged.
     */
    public static void open(Context context, String uri) {
        open(context, Uri.parse(uri), null);
    }

    public static void open(Route route) {
        open(route, null);
    }

    public static void open(Route route, RouterCallback callback) {
        open(route.getContext(), route.getUri(), callback);
    }

    private static void open(Context context, Uri uri, RouterCallback callback) {
        // Exact paths win, so "post/new" is looked up as it stands before any "{name}" pattern is
        // tried.
        Target target = getTargets().get(pathOf(uri));
        if (null == target) {
            String pattern = patternOf(pathOf(uri));
            if (null != pattern) {
                target = getTargets().get(pattern);
                uri = withSegmentParams(uri, pattern);
            }
        }
        if (null == target) {
            ELog.w(TAG, "no target for " + uri);
            if (null != callback) {
                callback.notFound(context, uri);
            }
            return;
        }

        try {
            // The bundle is built before beforeOpen, so a parameter that fails to parse goes to
            // error without beforeOpen having been called.
            Bundle bundle = buildBundle(uri, target.declaration);
            if (null != callback) {
                callback.beforeOpen(context, uri);
            }
            if (null != target.activity) {
                Intent intent = new Intent(context, target.activity);
                intent.putExtras(bundle);
                // A non-Activity context such as the application or a service needs
                // FLAG_ACTIVITY_NEW_TASK to start an Activity; from an Activity, the new screen
                // joins its task.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else {
                // The receiver is null because only static methods are registered. The method must
                // accept (Context, Bundle), or invoke throws and the error path runs.
                target.method.invoke(null, context, bundle);
            }
            if (null != callback) {
                callback.afterOpen(context, uri);
            }
        } catch (Exception e) {
            // Any exception, including one thrown inside the target method and wrapped by invoke,
            // ends here, so afterOpen is skipped.
            ELog.e(TAG, "open " + uri + " failed: " + e);
            if (null != callback) {
                callback.error(context, uri, e);
            }
        }
    }

    /**
     * "zl://internal/ads/preload" gives "internal/ads/preload".
     */
    private static String pathOf(Uri uri) {
        StringBuilder path = new StringBuilder();
        if (null != uri.getHost()) {
            path.append(uri.getHost());
        }
        if (null != uri.getPath()) {
            path.append(uri.getPath());
        }
        while (path.length() > 0 && path.charAt(path.length() - 1) == '/') {
            path.setLength(path.length() - 1);
        }
        return path.toString();
    }

    /**
     * The target path with "{name}" segments that path matches; null when none does.
     */
    private static String patternOf(String path) {
        // Only patterns with a "{" and the same number of segments are compared. Literal segments
        // must be equal, and "{...}" matches anything. The keys come from a HashMap, so when two
        // patterns fit, which one wins is not fixed.
        String[] segments = path.split("/");
        for (String pattern : getTargets().keySet()) {
            String[] parts = pattern.split("/");
            if (!pattern.contains("{") || parts.length != segments.length) {
                continue;
            }
            boolean matches = true;
            for (int i = 0; i < parts.length && matches; i++) {
                matches = parts[i].startsWith("{") || parts[i].equals(segments[i]);
            }
            if (matches) {
                return pattern;
            }
        }
        return null;
    }

    /**
     * The uri with the segments that stand at the pattern's "{name}" places added as parameters.
     */
    private static Uri withSegmentParams(Uri uri, String pattern) {
        // Splitting the same way as patternOf lines segments up with parts. Both have the same
        // length because patternOf only returns such patterns. The substring strips the braces:
        // "{activityId}" gives "activityId".
        String[] segments = pathOf(uri).split("/");
        String[] parts = pattern.split("/");
        Uri.Builder builder = uri.buildUpon();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].startsWith("{")) {
                builder.appendQueryParameter(parts[i].substring(1, parts[i].length() - 1), segments[i]);
            }
        }
        return builder.build();
    }

    private static Bundle buildBundle(Uri uri, com.taltevo.android.annotation.Router declaration) {
        Bundle bundle = new Bundle();
        // Each name is checked against longParams, then byteParams, and anything else is kept as a
        // String. For a repeated name, getQueryParameter gives the first value: with forumId in
        // longParams, "?forumId=1" becomes putLong("forumId", 1L).
        for (String key : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(key);
            if (Arrays.asList(declaration.longParams()).contains(key)) {
                // A declared number that does not parse, such as an empty value, throws
                // NumberFormatException, which reaches open's catch.
                bundle.putLong(key, Long.parseLong(value));
            } else if (Arrays.asList(declaration.byteParams()).contains(key)) {
                bundle.putByte(key, Byte.parseByte(value));
            } else {
                bundle.putString(key, value);
            }
        }
        return bundle;
    }

    /**
     * Synchronized and built once, so concurrent first calls do not scan twice. Classes are loaded
     * with initialize set to false, so their static initializers do not run during the scan.
     */
    private static synchronized Map<String, Target> getTargets() {
        if (null != sTargets) {
            return sTargets;
        }
        sTargets = new HashMap<>();
        for (String className : TARGET_CLASSES) {
            Class<?> clazz;
            try {
                clazz = Class.forName(className, false, Router.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            com.taltevo.android.annotation.Router onClass = clazz.getAnnotation(com.taltevo.android.annotation.Router.class);
            // A class-level annotation counts only on an Activity subclass. The class's static
            // methods are scanned either way.
            if (null != onClass && Activity.class.isAssignableFrom(clazz)) {
                for (String path : onClass.value()) {
                    sTargets.put(path, new Target(clazz, null, onClass));
                }
            }
            for (Method method : clazz.getDeclaredMethods()) {
                com.taltevo.android.annotation.Router onMethod = method.getAnnotation(com.taltevo.android.annotation.Router.class);
                // Annotated instance methods are skipped, since open invokes targets with a null
                // receiver.
                if (null == onMethod || !Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                for (String path : onMethod.value()) {
                    // A put on an existing path replaces it, so a method target overrides an
                    // earlier class target or an earlier class in TARGET_CLASSES. Among one
                    // class's methods, the getDeclaredMethods order decides.
                    sTargets.put(path, new Target(null, method, onMethod));
                }
            }
        }
        return sTargets;
    }
}
