/*
 * Fills in the base detail screen for one user: lookups use the "user" keys, and the action button
 * opens the profile of the id passed to actionActivity.
 */
package com.taltevo.android.message.conversation.ui;

import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.user.profile.UserInfoActivity;

/**
 * Details of a private chat: the other user, whose profile can be opened.
 */
public class PrivateConversationDetailActivity extends ConversationDetailActivity {

    public static void actionActivity(Activity activity, String sessionIdentifier, long userId) {
        activity.startActivity(newIntent(activity, PrivateConversationDetailActivity.class, sessionIdentifier, userId));
    }

    @Override
    protected String getTargetKind() {
        return "user";
    }

    @Override
    protected int getActionTextId() {
        return R.string.conversation_detail_view_profile;
    }

    @Override
    protected void onAction() {
        // targetId is the user id given to actionActivity, read back from the intent by the base
        // onCreate.
        UserInfoActivity.actionActivity(this, targetId);
    }
}
