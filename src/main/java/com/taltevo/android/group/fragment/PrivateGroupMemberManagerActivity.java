/*
 * Adds member invitations to the group chat's detail screen. The inherited action button opens the
 * contact multi-picker under REQUEST_CODE_INVITE. Its result arrives as JSON, which is turned into
 * user ids and sent as one invite for the group in targetId. A success sets RESULT_OK, and results
 * for any other request code go to ConversationDetailActivity.
 */
package com.taltevo.android.group.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.taltevo.android.R;
import com.taltevo.android.contacts.groups.ContactsMultiChooseActivity;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.ui.ConversationDetailActivity;
import com.taltevo.android.rest.group.InviteToJoinRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.InviteToJoinGroupCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of a private group chat. Members can invite more contacts; after an invitation the
 * result is RESULT_OK, so the chat refreshes its member info.
 */
public class PrivateGroupMemberManagerActivity extends ConversationDetailActivity implements RestCallback {
    /**
     * The only request code handled here; every other result goes to the parent class.
     */
    private static final int REQUEST_CODE_INVITE = 1;

    /**
     * The caller's requestCode is how the caller later receives the RESULT_OK set after a
     * successful invite.
     */
    public static void actionActivityForResult(Activity activity, int requestCode, String sessionIdentifier, long groupId) {
        activity.startActivityForResult(newIntent(activity, PrivateGroupMemberManagerActivity.class, sessionIdentifier, groupId), requestCode);
    }

    @Override
    protected String getTargetKind() {
        return "group";
    }

    @Override
    protected int getActionTextId() {
        return R.string.nc_invite_members;
    }

    @Override
    protected void onAction() {
        ContactsMultiChooseActivity.actionActivityForResult(this, REQUEST_CODE_INVITE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_INVITE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // If the picker was cancelled or returned no data, nothing is sent.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String json = data.getStringExtra(ContactsMultiChooseActivity.KEY_CONTACT_CHOOSE_LIST);
        // Missing or empty JSON gives null. Otherwise the JSON is read as an ArrayList of Contact.
        List<Contact> contacts = TextUtils.isEmpty(json) ? null
                : GsonHelper.newGson().<List<Contact>>fromJson(json, new TypeToken<ArrayList<Contact>>() {}.getType());
        List<Long> userIds = new ArrayList<>();
        if (contacts != null) {
            // Null contacts and contacts without an id are skipped. For example, contacts with ids
            // 7 and null give userIds [7].
            for (Contact contact : contacts) {
                if (contact != null && contact.getId() != null) {
                    userIds.add(contact.getId());
                }
            }
        }
        // When no ids are left, no request is sent and no progress is shown.
        if (userIds.isEmpty()) {
            return;
        }
        InviteToJoinGroupCommand cmd = new InviteToJoinGroupCommand();
        // targetId is inherited from ConversationDetailActivity and holds the group passed to
        // newIntent.
        cmd.setGroupId(targetId);
        cmd.setInvitationText(getString(R.string.ng_invite_join));
        cmd.setUserIds(userIds);
        InviteToJoinRequest request = new InviteToJoinRequest(this, cmd);
        request.setRestCallback(this);
        showProgress();
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ToastManager.showToastShort(this, R.string.toast_do_success);
        // Only the result is set here. The activity stays open, and the caller gets RESULT_OK once
        // the activity finishes.
        setResult(RESULT_OK);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Hides the progress shown before the invite, once the request reaches DONE or QUIT.
        if (state == RestRequestBase.RestState.DONE || state == RestRequestBase.RestState.QUIT) {
            hideProgress();
        }
    }
}
