/*
 * Shows one of the user's companies, with its name, its community and up to 50 of its contacts.
 * actionActivity opens FragmentLaunch and passes it this class, a title, and the entity id and
 * type. onViewCreated finds the matching entity in EntityCache and parses its JSON as an
 * OrganizationDTO. It then fills the header text and sends a contacts request with this fragment
 * as callback. onRestComplete fills the list, and onRestStateChanged shows or hides progress. If
 * no cached entity matches, no request is sent and the list stays empty.
 */
package com.taltevo.android.enterprise.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.plugin.propertyrepair.rest.ListOrganizationContactRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.ListOrganizationContactCommand;
import com.taltevo.rest.organization.OrganizationContactDTO;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.organization.admin.OrgListOrganizationPersonnelsRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail page of one company the user belongs to: its name and community (from the user's
 * cached companies) and its contacts.
 */
public class EnterpriseDetailFragment2 extends BaseFragment implements RestCallback {

    /**
     * Extra keys that actionActivity writes and that onViewCreated reads back from the arguments.
     */
    public static final String KEY_ENTITY_ID = "key_entity_id";
    public static final String KEY_ENTITY_TYPE = "key_entity_type";
    /** Contacts listed at most. */
    private static final int CONTACTS_PAGE_SIZE = 50;

    private ArrayAdapter<String> mAdapter;

    /**
     * The "fragmentName" extra names the class FragmentLaunch hosts, and "displayName" is the
     * screen title.
     */
    public static void actionActivity(Activity activity, long entityId, String entityType) {
        Intent intent = new Intent(activity, FragmentLaunch.class);
        intent.putExtra("fragmentName", EnterpriseDetailFragment2.class.getName());
        intent.putExtra("displayName", activity.getString(R.string.title_enterprise_detail));
        intent.putExtra(KEY_ENTITY_ID, entityId);
        intent.putExtra(KEY_ENTITY_TYPE, entityType);
        activity.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_park_action, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout is borrowed from another screen, and its submit button is hidden because this
        // page only displays data.
        view.findViewById(R.id.btn_submit).setVisibility(View.GONE);
        ListView listView = (ListView) view.findViewById(R.id.list);
        // The adapter starts empty, and onRestComplete fills it later.
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);

        // A missing id reads as 0, the Bundle default.
        long entityId = getArguments().getLong(KEY_ENTITY_ID);
        OrganizationDTO organization = null;
        for (Entity entity : EntityCache.getByEntityType(getActivity(), getArguments().getString(KEY_ENTITY_TYPE))) {
            // The null check must come before the comparison, because comparing the boxed Long
            // with a long unboxes it. The loop does not break, so if two cached entities share the
            // id, the later one wins.
            if (entity.getId() != null && entity.getId() == entityId) {
                organization = GsonHelper.fromJson(entity.getEntityJson(), OrganizationDTO.class);
            }
        }
        // Returning here skips the contacts request, so the header and the list stay blank.
        if (organization == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.tv_plain)).setText(getString(R.string.enterprise_detail,
                organization.getName(), organization.getCommunityName() == null ? "" : organization.getCommunityName()));
        ListOrganizationContactCommand cmd = new ListOrganizationContactCommand();
        cmd.setOrganizationId(organization.getId());
        // The server returns one page of at most 50 contacts, and the page does not ask for more.
        cmd.setPageSize(CONTACTS_PAGE_SIZE);
        ListOrganizationContactRequest request = new ListOrganizationContactRequest(getActivity(), cmd);
        // The callback is set before call() so that the RUNNING state already reaches
        // onRestStateChanged.
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The list is cleared first so a repeated completion does not add rows twice.
        mAdapter.clear();
        List<OrganizationContactDTO> members = ((OrgListOrganizationPersonnelsRestResponse) response).getResponse().getMembers();
        if (members != null) {
            for (OrganizationContactDTO member : members) {
                // Each row is the contact's name and token joined by one space.
                mAdapter.add(member.getContactName() + " " + member.getContactToken());
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Returning false means this page adds no error handling of its own.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress shows while RUNNING, and both DONE and QUIT hide it. Other states are ignored.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }
}
