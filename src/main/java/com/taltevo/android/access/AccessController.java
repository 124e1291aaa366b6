package com.taltevo.android.access;

import android.app.Activity;

import com.taltevo.android.access.strategyImpl.EnterpriseCommunityServiceAccessStrategy;
import com.taltevo.android.access.strategyImpl.ResidentCommunityForumAccessStrategy;
import com.taltevo.android.access.strategyImpl.ResidentCommunityServiceAccessStrategy;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.rest.user.UserCurrentEntityType;

/**
 * Checks what an action requires, in the order given, and stops at the first requirement that
 * fails (whose strategy has then told the user or taken them on):
 * <ul>
 * <li>AUTH: a signed-in user; otherwise the sign-in form opens.</li>
 * <li>SERVICE: in an enterprise or organization the enterprise member check, otherwise the
 * resident one.</li>
 * <li>FORUM: for residents the member check of the default forum; the redundancy is the id of
 * the forum, the default forum when none is given. Enterprises and organizations pass.</li>
 * </ul>
 */
public class AccessController {

    public static boolean verify(Activity activity, Access... accesses) {
        return verify(activity, accesses, null);
    }

    public static boolean verify(Activity activity, Access[] accesses, String redundancy) {
        for (Access access : accesses) {
            if (!strategyOf(activity, access, redundancy).accessStrategy()) {
                return false;
            }
        }
        return true;
    }

    private static IAccessStrategy strategyOf(final Activity activity, Access access, String redundancy) {
        switch (access) {
            case AUTH:
                return new AccessStrategyBase(activity, redundancy) {
                    @Override
                    public boolean accessStrategy() {
                        if (LocalPreferences.isLoggedIn(context)) {
                            return true;
                        }
                        LogonActivity.fromTourist(context);
                        return false;
                    }
                };
            case SERVICE:
                if (isEnterprise()) {
                    return new EnterpriseCommunityServiceAccessStrategy(activity, redundancy);
                }
                return new ResidentCommunityServiceAccessStrategy(activity, redundancy);
            case FORUM:
                if (isEnterprise()) {
                    return new AccessStrategyBase(activity, redundancy) {
                        @Override
                        public boolean accessStrategy() {
                            return true;
                        }
                    };
                }
                String forumId = null == redundancy ? String.valueOf(ForumHelper.getDefaultForumId()) : redundancy;
                return new ResidentCommunityForumAccessStrategy(activity, forumId);
            default:
                throw new IllegalArgumentException("unknown access " + access);
        }
    }

    private static boolean isEnterprise() {
        UserCurrentEntityType type = UserCurrentEntityType.fromCode(EntityHelper.getEntityType());
        return UserCurrentEntityType.ENTERPRISE == type || UserCurrentEntityType.ORGANIZATION == type;
    }
}
