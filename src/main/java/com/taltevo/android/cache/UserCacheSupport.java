package com.taltevo.android.cache;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.UserInfo;

/**
 * The logged-on user's own info, kept as JSON in the local preferences under a key per uid, so
 * another account on the device never reads it.
 */
public class UserCacheSupport {
    private static final String PREF_KEY_USER_INFO = "pref_key_user_info_";

    /**
     * Null until the info of the current uid has been saved.
     */
    public static UserInfo get(Context context) {
        String json = LocalPreferences.getString(context, PREF_KEY_USER_INFO + LocalPreferences.getUid(context), "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonHelper.fromJson(json, UserInfo.class);
    }

    public static void update(Context context, UserInfo userInfo) {
        LocalPreferences.saveString(context, PREF_KEY_USER_INFO + LocalPreferences.getUid(context),
                userInfo == null ? "" : GsonHelper.toJson(userInfo));
    }
}
