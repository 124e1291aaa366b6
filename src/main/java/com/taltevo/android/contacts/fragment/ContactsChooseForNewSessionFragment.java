/*
 * Screen that lets the user choose one contact of the current scene to start a chat with.
 * actionActivity opens it inside FragmentLaunch. onViewCreated registers on the EventBus and sends
 * ListContactsBySceneRequest for the current scene token. onRestComplete keeps contacts that have
 * a user id, groups them with ContactsUtil and posts the map, which onListContactMapEvent hands to
 * the widget. A tap opens the conversation and closes the host activity.
 */
package com.taltevo.android.contacts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.ContactsUtil;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.rest.user.ListContactsBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.ListContactBySceneRespose;
import com.taltevo.rest.ui.user.ListContactsBySceneCommand;
import com.taltevo.rest.ui.user.UserListContactsBySceneRestResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Contact picker for a new chat session: the registered contacts of the current scene, in
 * sections; picking one opens the chat with that user.
 */
public class ContactsChooseForNewSessionFragment extends BaseFragment implements RestCallback {

    private ContactWidget mContactWidget;

    public static void actionActivity(Activity activity) {
        // The fragment class name and the title travel to FragmentLaunch as extras.
        Intent intent = new Intent(activity, FragmentLaunch.class);
        intent.putExtra("fragmentName", ContactsChooseForNewSessionFragment.class.getName());
        intent.putExtra("displayName", activity.getString(R.string.title_new_session));
        activity.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Single-choice mode with the index bar shown suits the lettered sections that
        // ContactsUtil builds.
        mContactWidget = new ContactWidget(getActivity(), ContactViewType.SINGLE_CHOOSE);
        mContactWidget.setIndexBarVisibility(true);
        mContactWidget.setOnItemListener(new ContactWidget.OnItemListener() {
            @Override
            public void onItemCheck(int type, Contact item, boolean isChecked) {
            }

            @Override
            public void onItemClick(int type, long position, Contact item) {
                // The item id is a user id, since only contacts with a non-zero id reach the list;
                // finishing the activity keeps the picker out of the back stack.
                ConversationActivity.actionConversation(getActivity(), ConversationActivity.CHANNEL_TYPE_USER, item.getId());
                getActivity().finish();
            }

            @Override
            public void onItemLongClick(int type, long position, Contact item) {
            }
        });
        return mContactWidget.getView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration comes before the request so the map posted from onRestComplete has a
        // subscriber; onDestroyView undoes it.
        EventBus.getDefault().register(this);
        ListContactsBySceneCommand cmd = new ListContactsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        ListContactsBySceneRequest request = new ListContactsBySceneRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onDestroyView() {
        // Unregistering with the view means no later event reaches mContactWidget once the view is
        // gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Contact lists arrive as a map posted on the bus: section to its contacts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListContactMapEvent(Map event) {
        // The bus matches by type, so any Map posted on the default bus while this view exists
        // lands here; MAIN delivery keeps setData on the main thread whatever thread posted it.
        mContactWidget.setData(event);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A null response body is passed on as a null contact list.
        ListContactBySceneRespose data = ((UserListContactsBySceneRestResponse) response).getResponse();
        List<Contact> contacts = new ArrayList<>();
        for (Contact contact : Contact.toContacts(data == null ? null : data.getContacts())) {
            // Only registered people can be written to.
            if (contact.getId() != null && contact.getId() != 0) {
                // Example: ids 12, 0 and null keep only the contact with id 12.
                contacts.add(contact);
            }
        }
        // The grouped map goes through the bus rather than straight to the widget, and reaches it
        // in onListContactMapEvent.
        EventBus.getDefault().post(ContactsUtil.parseContactBySection(contacts));
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // On error nothing is posted, so the widget keeps whatever data it already had.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
