package com.taltevo.android.message.conversation.ui;

import android.app.Activity;

/**
 * Details of a group chat (family, organization or enterprise group): the group's name and
 * avatar.
 */
public class GroupConversationDetailActivity extends ConversationDetailActivity {

    public static void actionActivity(Activity activity, String sessionIdentifier, long groupId) {
        activity.startActivity(newIntent(activity, GroupConversationDetailActivity.class, sessionIdentifier, groupId));
    }

    @Override
    protected String getTargetKind() {
        return "group";
    }

    @Override
    protected int getActionTextId() {
        return 0;
    }

    @Override
    protected void onAction() {
    }
}
