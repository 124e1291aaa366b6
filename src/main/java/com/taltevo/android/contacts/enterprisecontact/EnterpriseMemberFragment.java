/*
 * Shows the members of one organization as a contact list with an index bar. actionActivity opens
 * it through FragmentLaunch with the organization id. onViewCreated then builds the ContactWidget,
 * reads the id back from the arguments and sends a ListContactsBySceneRequest. The reply reaches
 * onRestComplete, which converts the contacts, groups them into sections with ContactsUtil and
 * hands them to the widget. Tapping a row opens the user profile, but only for contacts whose id
 * is neither null nor zero.
 */
package com.taltevo.android.contacts.enterprisecontact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.ContactsUtil;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.user.ListContactsBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.ListContactBySceneRespose;
import com.taltevo.rest.ui.user.ListContactsBySceneCommand;
import com.taltevo.rest.ui.user.SceneContactDTO;
import com.taltevo.rest.ui.user.UserListContactsBySceneRestResponse;

import java.util.List;
import java.util.Map;

public class EnterpriseMemberFragment extends BaseFragment implements RestCallback {

    private static final String KEY_ORGANIZATION_ID = "key_organization_id";

    /**
     * Request id set on the contacts request and matched in onRestComplete to tell which call
     * answered.
     */
    private static final int CONTACTS = 1;

    private ContactWidget mContactWidget;
    private ContactWidget.OnItemListener mOnItemListener;

    private LinearLayout mContainer;

    /**
     * Stays 0 until initData reads the argument; actionActivity never launches the fragment with
     * 0.
     */
    private long mOrganizationId = 0L;

    public EnterpriseMemberFragment() {
        // Built in the constructor so the listener already exists when initViews attaches it to
        // the widget.
        mOnItemListener = new ContactWidget.OnItemListener() {

            @Override
            public void onItemCheck(int type, Contact item, boolean isChecked) {

            }

            @Override
            public void onItemClick(int type, long position, Contact item) {
                // 跳转到用户模块
                if(item != null){
                    // The null check must come before the zero comparison, because comparing a
                    // null reference with 0L would unbox it and throw. Both cases count as an
                    // unregistered user: a toast is shown and the profile is not opened.
                    if(item.getId() == null){
                        ToastManager.toast(getActivity(), R.string.enterprise_user_unregistered);
                        return;
                    }
                    if(item.getId() == 0L){
                        ToastManager.toast(getActivity(), R.string.enterprise_user_unregistered);
                        return;
                    }

                    UserInfoActivity.actionActivity(getActivity(),item.getId());
                }

            }

            @Override
            public void onItemLongClick(int type, long position, Contact item) {
                // do nothing
            }
        };
    }

    public static void actionActivity(Context context, long organizationId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        // FragmentLaunch uses the fragmentName extra to pick the fragment; the organization id
        // travels in the same intent.
        intent.putExtra("fragmentName", EnterpriseMemberFragment.class.getName());
        intent.putExtra(KEY_ORGANIZATION_ID, organizationId);
        // The intent is built first but only started when the id is nonzero, so a call with 0
        // silently does nothing.
        if(0 == organizationId){
            return;
        }
        context.startActivity(intent);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enterprise_member, container, false);
        setTitle(R.string.left_enterprise_member);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
    }

    private void initViews(View view) {
        mContainer = (LinearLayout) view.findViewById(R.id.container);
        // ENTERPRISECONTACT_WITH_CALL picks the widget's row style; the index bar lets the user
        // jump between sections.
        mContactWidget =
                new ContactWidget(getActivity(), ContactViewType.ENTERPRISECONTACT_WITH_CALL);
        mContactWidget.setOnItemListener(mOnItemListener);
        mContactWidget.setIndexBarVisibility(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The widget's view fills the container from the layout, taking its full width and height.
        mContainer.addView(mContactWidget.getView(), params);
    }

    private void initData() {
        // Bundle.getLong returns 0 when the key is missing, so the request would then be sent with
        // organization id 0.
        mOrganizationId = getArguments().getLong(KEY_ORGANIZATION_ID);
        listContactsByScene();
    }

    private void listContactsByScene(){
        ListContactsBySceneCommand cmd = new ListContactsBySceneCommand();
        // The server selects contacts by the current scene token together with the organization
        // id.
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setOrganizationId(mOrganizationId);

        ListContactsBySceneRequest request = new ListContactsBySceneRequest(getActivity(), cmd);
        request.setRestCallback(this);
        // This id is what the switch in onRestComplete reads back.
        request.setId(CONTACTS);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch(request.getId()){
            case CONTACTS:
                // The cast relies on the CONTACTS request always being answered with a
                // UserListContactsBySceneRestResponse.
                UserListContactsBySceneRestResponse listContactsBySceneRestResponse = (UserListContactsBySceneRestResponse) response;
                ListContactBySceneRespose data = listContactsBySceneRestResponse.getResponse();
                List<SceneContactDTO> sceneContactDTOList =  data.getContacts();
                List<Contact> contacts = Contact.toContacts(sceneContactDTOList);

                // Contacts are grouped into lists keyed by section name, which is the form setData
                // takes for the indexed list.
                Map<String, List<Contact>> mapList = ContactsUtil.parseContactBySection(contacts);

                mContactWidget.setData(mapList);
                break;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Errors are not handled, so the widget keeps whatever data it had before, which is none
        // on first load.
        return false;
    }


    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }
}
