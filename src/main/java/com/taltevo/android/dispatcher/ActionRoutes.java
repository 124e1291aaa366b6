package com.taltevo.android.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.enterprisecontact.EnterpriseMemberFragment;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.family.FamilyMemberFragment;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.fragment.ForumFragment;
import com.taltevo.android.forum.fragment.PostShotsFragment;
import com.taltevo.android.forum.fragment.PostShotsInCategoryFragment;
import com.taltevo.android.group.fragment.PrivateGroupListFragment;
import com.taltevo.android.modual.bill.PropertyBillFragment;
import com.taltevo.android.vendor.modual.communicationhall.CommunicationHallFragment;
import com.taltevo.android.vendor.modual.enterprisesettled.fragment.EnterpriseSettledFragment;

/**
 * Router targets of the screens that an action (launch-pad item, QR code, push) opens and that
 * have no route of their own: each hands the route's parameters to the screen's own starter, or
 * hosts the fragment its newInstance builds in FragmentLaunch. "displayName" is the title.
 */
public class ActionRoutes {

    /** The family QR code: the family's screen; a launch-pad item without a family: the current scene's. */
    @Router(value = "family/details", longParams = {"familyId", "inviterId"})
    public static void familyDetails(Context context, Bundle params) {
        FamilyMemberFragment.actionActivity(context, params.getLong("familyId", EntityHelper.getEntityContextId()));
    }

    /** The forum of the current scene, or the one given. */
    @Router(value = "forum/list", longParams = {"forumId"}, stringParams = {"displayName"})
    public static void forum(Context context, Bundle params) {
        host(context, ForumFragment.newInstance(params.getLong("forumId", ForumHelper.getDefaultForumId())), params);
    }

    @Router(value = "property/bills", stringParams = {"displayName"})
    public static void propertyBills(Context context, Bundle params) {
        PropertyBillFragment.actionActivity(context, params.getString("displayName"));
    }

    @Router(value = "communication-hall", stringParams = {"tag", "displayName"}, longParams = {"categoryId"})
    public static void communicationHall(Context context, Bundle params) {
        host(context, CommunicationHallFragment.newInstance(params.getString("tag"), params.getLong("categoryId")), params);
    }

    @Router(value = "park-service/enterprise-settled", stringParams = {"rentType", "displayName"},
            byteParams = {"rentAmountFlag", "isLeaseIssuerFlag", "areaSearchFlag"})
    public static void enterpriseSettled(Context context, Bundle params) {
        host(context, EnterpriseSettledFragment.newInstance(params.getString("rentType"), flag(params, "rentAmountFlag"),
                flag(params, "isLeaseIssuerFlag"), flag(params, "areaSearchFlag")), params);
    }

    @Router(value = "post/mine", stringParams = {"displayName"})
    public static void myTopics(Context context, Bundle params) {
        host(context, PostShotsFragment.newInstance(PostShotsFragment.ACTION_TYPE_MINE), params);
    }

    @Router(value = "post/favorites", stringParams = {"displayName"})
    public static void myFavorites(Context context, Bundle params) {
        host(context, PostShotsFragment.newInstance(PostShotsFragment.ACTION_TYPE_FAVORITE), params);
    }

    /** The topics of a forum (the current scene's unless given) in a category. */
    @Router(value = "post/category", stringParams = {"entityTag", "displayName", "emptyHint"},
            longParams = {"forumId", "regionId", "contentCategory", "actionCategory"}, byteParams = {"regionType"})
    public static void postsInCategory(Context context, Bundle params) {
        PostShotsInCategoryFragment.actionActivity(context, params.getString("entityTag"),
                params.getLong("forumId", ForumHelper.getDefaultForumId()), params.getByte("regionType"),
                params.getLong("regionId"), params.getLong("contentCategory"), params.getLong("actionCategory"),
                params.getString("displayName"), params.getString("emptyHint"));
    }

    @Router(value = "group/private", longParams = {"type"})
    public static void privateGroups(Context context, Bundle params) {
        PrivateGroupListFragment.actionActivity(context, (int) params.getLong("type", PrivateGroupListFragment.TYPE_NC));
    }

    /** The members of the company given, or of the current scene's company. */
    @Router(value = "enterprise/members", longParams = {"organizationId"})
    public static void enterpriseMembers(Context context, Bundle params) {
        EnterpriseMemberFragment.actionActivity(context, params.getLong("organizationId", EntityHelper.getEntityContextId()));
    }

    private static Byte flag(Bundle params, String key) {
        return params.containsKey(key) ? params.getByte(key) : null;
    }

    /** FragmentLaunch shows the fragment with its arguments, and the route's parameters beside them. */
    private static void host(Context context, Fragment fragment, Bundle params) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtras(params);
        intent.putExtras(fragment.getArguments());
        intent.putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, fragment.getClass().getName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
