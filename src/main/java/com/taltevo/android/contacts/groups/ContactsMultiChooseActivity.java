/*
 * Lets the user tick several registered contacts of the current scene and hands them back to the
 * caller. onCreate builds a ContactWidget in MULTI_CHOOSE mode, fills the screen with it and sends
 * a contacts-by-scene request with this activity as the callback. onRestComplete keeps only the
 * contacts that have a user id and loads them into the widget by section. The widget keeps the
 * ticked contacts, and the done menu item reads them, sets RESULT_OK with both extras and
 * finishes.
 */
package com.taltevo.android.contacts.groups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.contacts.ContactsUtil;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.rest.user.ListContactsBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.ListContactBySceneRespose;
import com.taltevo.rest.ui.user.ListContactsBySceneCommand;
import com.taltevo.rest.ui.user.UserListContactsBySceneRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks several registered contacts of the current scene. "Done" returns them as JSON lists in
 * the result extras KEY_CONTACT_CHOOSE_LIST (contacts) and KEY_APARTMENT_CHOOSE_LIST (apartments;
 * none are offered here, so it is an empty list).
 */
public class ContactsMultiChooseActivity extends BaseFragmentActivity implements RestCallback {
    public static final String KEY_CONTACT_CHOOSE_LIST = "key_contact_choose_list";
    public static final String KEY_APARTMENT_CHOOSE_LIST = "key_apartment_choose_list";

    /**
     * Owns the list view and the checked list. It is created in onCreate before the request is
     * sent, so onRestComplete and the done item can use it.
     */
    private ContactWidget mContactWidget;

    /**
     * Starts the picker from a fragment, so the result comes back to that fragment's
     * onActivityResult with the given request code.
     */
    public static void actionActivityForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ContactsMultiChooseActivity.class), requestCode);
    }

    /**
     * Same, with the result going to the activity's onActivityResult.
     */
    public static void actionActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ContactsMultiChooseActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.contacts_choose_title));
        // MULTI_CHOOSE makes each tap toggle a check box and collect the contact in the widget's
        // checked list.
        mContactWidget = new ContactWidget(this, ContactViewType.MULTI_CHOOSE);
        mContactWidget.setIndexBarVisibility(true);
        // The widget's view is wrapped in a LinearLayout and matches its parent in both
        // directions.
        LinearLayout container = new LinearLayout(this);
        container.addView(mContactWidget.getView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(container);

        // The request is sent once per onCreate, and the list stays empty until onRestComplete
        // runs.
        ListContactsBySceneCommand cmd = new ListContactsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        ListContactsBySceneRequest request = new ListContactsBySceneRequest(this, cmd);
        // The response arrives in onRestComplete of this activity.
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_done) {
            Intent data = new Intent();
            // A copy of the checked list is serialized in the order the contacts were ticked. With
            // nothing ticked, an empty list is written.
            data.putExtra(KEY_CONTACT_CHOOSE_LIST, GsonHelper.toJson(new ArrayList<>(mContactWidget.getCheckedContacts())));
            data.putExtra(KEY_APARTMENT_CHOOSE_LIST, "[]");
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast relies on this activity sending only the contacts-by-scene request. A null
        // payload reaches toContacts as null and becomes an empty contact list.
        ListContactBySceneRespose data = ((UserListContactsBySceneRestResponse) response).getResponse();
        List<Contact> contacts = new ArrayList<>();
        // From contacts with user ids 12, null and 0, only the one with 12 is kept.
        for (Contact contact : Contact.toContacts(data == null ? null : data.getContacts())) {
            // Only registered people can join a group.
            if (contact.getId() != null && contact.getId() != 0) {
                contacts.add(contact);
            }
        }
        // The kept contacts are grouped into a section map, and setData shows that map in its own
        // order, replacing any earlier rows.
        mContactWidget.setData(ContactsUtil.parseContactBySection(contacts));
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
